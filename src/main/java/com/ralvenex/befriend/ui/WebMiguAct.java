/*
 * Hosts a WebView that opens the URL passed in the "originalUrl" extra and reports the outcome to
 * the caller through setResult. If the page navigates to the member-client prefix, the activity
 * finishes with RESULT_OK. If a console line contains the pay-failed marker, or the user presses
 * back, the WebView is stopped and hidden and the activity finishes with RESULT_CANCELED. Pages
 * under the result-URL prefix are stopped as soon as they start or finish loading. Non-HTTP
 * schemes are handed to other apps through ACTION_VIEW.
 */
package com.ralvenex.befriend.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.util.Logger;

public class WebMiguAct extends BaseObserverActivity{

    private WebView webView;

    private Intent intent;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Every
     * message it receives, whatever its content, triggers onBackPressed, so the console-failure
     * path cancels one second after the marker is logged.
     */
    private Handler backHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onBackPressed();
        }
    };

    @Override
    protected void onResume(){
        super.onResume();

    }

    /**
     * Subscribes to no events, which is why handleEvent below is empty.
     */
    @Override
    protected String[] getObservedEventNames(){
        return new String[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pay);
        webView = (WebView)findViewById(R.id.web_pay_wv);
        setupWebView();
        
        intent = getIntent();
        String originalUrl = intent.getStringExtra("originalUrl");
        intent.getBooleanExtra("isVip",false);
        webView.loadUrl(originalUrl);
    }

    @Override
    protected void onPause(){
        super.onPause();
    }
    
    /**
     * Called from both onPageStarted and onPageFinished, so a result page is halted as early as
     * its start callback. Any URL outside the prefix is left to load normally.
     */
    private void stopOnResultUrl(String url){
        if(url.startsWith("http://number.com/")){
            webView.stopLoading();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // The argument is a percentage: the page opens at 30% zoom, together with the wide
        // viewport set above.
        webView.setInitialScale(30);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 获取WebView焦点
        webView.requestFocus();
        webView.requestFocusFromTouch();
        WebViewClient client = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                stopOnResultUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                stopOnResultUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                // Any SSL error cancels the load, so a page with a certificate problem is never
                // shown.
                handler.cancel();
            }

            // The default implementation forwards to the String overload below, which is where the
            // redirect logic lives.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                Logger.debug("url="+url);
                // For HTTP(S), returning super lets the WebView load the page itself. A
                // member-client URL sets RESULT_OK and finishes, but still returns super, so the
                // load may continue until the activity is torn down.
                if(url.startsWith("http:") || url.startsWith("https:")){
                    if(url.startsWith("https://m.migudm.cn/menberClient/?content=")){
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }else{
                    // Other schemes go to whichever app handles them. If no app can, the exception
                    // is swallowed and the click does nothing. Both paths return true, so the
                    // WebView never tries to load the scheme itself.
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }catch(Exception e){
                        //不跳转
                    }
                    return true;
                }
            }
        };
        webView.setWebViewClient(client);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage){
                // Returning true marks the message as consumed. Every other console line falls
                // through to the default handling.
                if(consoleMessage.message().contains("[ERROR]: pay failed")){
                    backHandler.sendMessageDelayed(backHandler.obtainMessage(),1000);
                    return true;
                }else{
                    return super.onConsoleMessage(consoleMessage);
                }
            }
        });

    }

    @Override
    protected void handleEvent(Event event){

    }

    @Override
    public void onBackPressed(){
        // The null check covers a back press or a handler message arriving before onCreate has
        // assigned webView.
        if (webView != null){
            webView.stopLoading();
            webView.setVisibility(View.GONE);
        }
        // The cancel result is set before finish so the caller receives RESULT_CANCELED rather
        // than any earlier result.
        setResult(Activity.RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }
}
