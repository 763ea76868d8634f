/*
 * Shows a web page whose address comes from the "url" entry of the intent's "data" bundle, with
 * JavaScript and DOM storage enabled. Addresses starting with "http" load inside the view. Any
 * other scheme is handed to an outside activity through an ACTION_VIEW intent. The page title is
 * copied into the toolbar title. Back first walks the page history. When the activity is finally
 * left, by back or by the toolbar home button, it sets result 1000 if the launching bundle carried
 * type 100.
 */
package com.ralvenex.befriend.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.util.Logger;

/**
 * 显示网页
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.web)
    WebView webView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Stays 0 unless the bundle carries "type". Only the value 100 makes the exit paths set result
     * 1000.
     */
    private int requestType = 0;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {// 当webview不是处于第一页面时，返回上一个页面
            webView.goBack();
        } else {
            webView.stopLoading();
            webView = null;
            // Reached only when the page history is empty, so the result is set just before the
            // activity closes.
            if (requestType == 100) {
                setResult(1000);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, this starts the page at 30 percent scale.
        webView.setInitialScale(30);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollBarEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(webView.getSettings()
                    .getMixedContentMode());
        }
        // 为图片添加长按事件监听
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    // 处理长按事件
                    Logger.log("点击到图片了？下一步改怎么操作？" + result.getExtra());
                }
                // Returning false leaves the long press unconsumed; an image hit is only logged.
                return false;
            }
        });
        // 设置一些监听
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                if (!url.startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // With component and selector cleared, the intent resolves only by its
                        // action, category and data.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("未安装该应用，打开失败！");
                    }
                } else {
                    v.loadUrl(url);
                }
                // Always returns true, so the WebView never loads by itself. In-page navigation
                // happens only through the loadUrl call above.
                return true;
            }
        };
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        try {
            // A missing bundle or url makes this throw. The catch then prints the error, so no
            // page loads and requestType stays 0.
            String url = getIntent().getBundleExtra("data").getString("url");
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
            // Read after the load starts, so any failure earlier in this block also leaves the
            // type at 0.
            requestType = getIntent().getBundleExtra("data").getInt("type", 0);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            webView.stopLoading();
            // Same exit rule as the back key, except it finishes at once without walking the page
            // history.
            if (requestType == 100) {
                setResult(1000);
            }
            finish();
        }
        return true;
    }
}
