/*
 * Hosts a payment page in a WebView, loaded from the "originalUrl" extra. When navigation reaches
 * the result-URL prefix, the "status" query parameter is read and acted on only once. On "success"
 * a message is shown, and then either the activity finishes with result code 10102, or, when the
 * "isVip" extra is set, the trade result is requested from a remote service through Retrofit. On
 * "fail" or any other value, a message is shown and the activity finishes. Non-HTTP schemes are
 * handed to other apps, with install hints or failure messages when launching fails.
 */
package com.ralvenex.befriend.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.ContentHolder;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.http.RetrofitProvider;
import com.ralvenex.befriend.network.ApiService;
import com.ralvenex.befriend.util.UrlParams;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebPayAct extends BaseObserverActivity{

    private WebView webView;

    private Intent intent;

    /**
     * Holds this activity so the anonymous WebViewClient can reach it for toasts and finish, since
     * `this` inside the client refers to the client.
     */
    private WebPayAct activity;

    /**
     * Stays 0 until the first result URL is handled, then becomes 1. handlePayResult runs from
     * both page callbacks, so this guard stops a second message and finish. Example: onPageStarted
     * with status=success shows the message and sets 1; onPageFinished for the same URL only calls
     * stopLoading.
     */
    private int payStatus;

    /**
     * Copied from the "isVip" extra, defaulting to false. It chooses between the remote trade
     * lookup and finishing with 10102.
     */
    private boolean vipFlag = false;

    /**
     * One flag is shared by the weixin and mqqapi branches. Only the first failed launch of either
     * one gets the install hint and leaves the activity open; later failures fall through to the
     * failure path.
     */
    private boolean installPromptShown;
    @Override
    protected void onResume(){
        super.onResume();

    }

    @Override
    protected String[] getObservedEventNames(){
        return new String[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pay);
        activity = this;
        webView = (WebView)findViewById(R.id.web_pay_wv);
        setupWebView();

        payStatus = 0;
        intent = getIntent();
        String originalUrl = intent.getStringExtra("originalUrl");
        vipFlag = intent.getBooleanExtra("isVip",false);
        webView.loadUrl(originalUrl);
    }

    @Override
    protected void onPause(){
        super.onPause();
    }
    /**
     * The string comparisons are written constant-first, so a missing status value (null) simply
     * lands in the final else branch.
     */
    private void handlePayResult(String url){
        if(url.startsWith("http://number.com/")){
            String value = UrlParams.getParam(url,"status");
            if(payStatus == 0){
                if("success".equals(value)){
                    showToast("支付成功");
                    if(vipFlag){
                        // Create Retrofit
                        String userId = TTApplication.getInstance().getTradeUserId();
                        // A new Retrofit instance is built for each successful VIP payment, with a
                        // fixed base URL and a Gson converter.
                        Retrofit retrofit = RetrofitProvider.createRetrofit("http://service.pay.appeasou.com/",
                                GsonConverterFactory.create());
                        // Create Service
                        ApiService service = retrofit.create(ApiService.class);

                        // enqueue runs the call asynchronously, so this branch neither calls
                        // setResult nor finishes the activity here.
                        Call<ContentHolder> call = service.getTradeResult(userId);
                        call.enqueue(new Callback<ContentHolder>() {
                            @Override
                            public void onResponse(Call<ContentHolder> call, Response<ContentHolder> response){
                                if(response.body()!=null){
                                    String status = response.body().getTitle();
                                    if(!TextUtils.isEmpty(status)){
                                        if(status.equals("1")){

                                            response.body().getContent().getData();
                                            // always ends in a NullPointerException
                                            throw null;

                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ContentHolder> call, Throwable t){

                            }
                        });
                    }else{
                        // A custom result code: the caller must test for 10102, not RESULT_OK.
                        setResult(10102);
                        finish();
                    }
                }else if("fail".equals(value)){
                    showToast("支付失败");
                    finish();
                }else{
                    showToast("支付异常");
                    finish();
                }
                // Set after every branch, including the VIP branch whose network call may still be
                // pending, so later result URLs only stop loading.
                payStatus = 1;
            }

            // Runs for every result URL, including repeats after payStatus is 1, so the result
            // page is never left loading.
            webView.stopLoading();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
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
                handlePayResult(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                handlePayResult(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                // Any certificate error cancels the request instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // HTTP(S) URLs are left to the WebView's default handling.
                if(url.startsWith("http:") || url.startsWith("https:")){
                    return super.shouldOverrideUrlLoading(view, url);
                }else{
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // On a successful launch, execution skips the catch block and reaches the
                        // final return true, keeping the WebView from loading the scheme.
                        startActivity(intent);
                    }catch(Exception e){
                        // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                        if(url.contains("weixin") && !installPromptShown){
                            Toast.makeText(activity,"请确定微信是否成功安装",Toast.LENGTH_SHORT).show();
                            installPromptShown = true;
                            return true;
                        }else if(url.contains("mqqapi") && !installPromptShown){
                            Toast.makeText(activity,"请确定QQ是否成功安装",Toast.LENGTH_SHORT).show();
                            installPromptShown = true;
                            return true;
                        }else if(url.contains("alipay")){
                            Toast.makeText(activity,"只提供支付宝支付功能，操作失败",Toast.LENGTH_SHORT).show();
                            showToast("支付失败");
                            activity.finish();
                            return true;
                        }
                        showToast("支付失败");
                        activity.finish();
                        return true;

                    }
                    return true;
                }
            }
        };
        webView.setWebViewClient(client);
    }

    @Override
    protected void handleEvent(Event event){

    }

    @Override
    public void onBackPressed(){
        if(webView != null){
            webView.stopLoading();
            webView.setVisibility(View.GONE);
        }
        // Unlike the success and failure paths, no setResult is made here, so the caller gets
        // whatever was last set, or RESULT_CANCELED by default.
        finish();
        super.onBackPressed();
    }
}
