/*
 * Shows a web page in an in-app WebView with a header title, a back button and a load progress
 * bar. Callers use start, which passes "url" and "title" as extras. initView reads those extras,
 * applies the WebView settings, attaches the two client classes and loads the page.
 * MyWebChromeClient passes load progress to the bar and the page title to the window.
 * MyWebViewClient shows and hides the bar for each page, cancels loads with SSL errors and keeps
 * http and https navigation inside the same WebView. onKeyDown steps back through the WebView
 * history before the key is handled further.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.base.BaseActivity;

public class WebActivity extends BaseActivity {
    WebView mWebView;
    ProgressBar mProgressBar;
    TextView title;
    LinearLayout back;

    /**
     * Returns without starting anything when url is null or empty, so the page never opens without
     * an address. The title may still be null.
     */
    public static void start(Context mContext, String url, String title) {
        if (url == null || url.equals("")) {
            return;
        }
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_web;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        mProgressBar = findViewById(R.id.pb_web_progress);
        mWebView = findViewById(R.id.wv_web_view);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        //隐藏滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        //初始化WebView设置
        WebSettings webSettings = mWebView.getSettings();
        //支持文件读取
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSavePassword(true);
        //站点允许使用js脚本
        webSettings.setJavaScriptEnabled(true);
        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        //dom缓存
        webSettings.setDomStorageEnabled(true);
        //API21及以上不允许 https 页面加载 http 的脚本和资源（混合内容）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Both clients must be set before loadUrl below, so the first page already gets progress
        // updates and the URL filtering.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        //传来的url

        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
        // The header TextView shows the caller's "title" extra. The page title from
        // MyWebChromeClient goes to the activity's window title and does not change this text.
        title.setText(getIntent().getStringExtra("title"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed is called directly and does not pass through onKeyDown. The
                // WebView history check there is therefore not applied to this button.
                onBackPressed();
            }
        });
    }

    @Override
    public void setListener() {
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // A null title is ignored, so the window title keeps its previous value.
            if (title != null) {
                WebActivity.this.setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // newProgress runs from 0 to 100 and is passed to the bar unchanged.
            mProgressBar.setProgress(newProgress);
        }


    }


    private class MyWebViewClient extends WebViewClient {


        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            // Redirect main-frame errors to the older callback
            if (webResourceRequest.isForMainFrame()) {

                onReceivedError(webView, webResourceError.getErrorCode(),
                        webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
            }
        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        }

        /**
         * 开始加载时显示进度条
         */
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // cancel() stops loading the page rather than proceeding past the certificate error.
            // The null check guards the handler argument.
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload delegates to the string overload, so both callback
            // versions share one scheme filter.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        /**
         * 留在本页面加载
         *
         * @param webView
         * @param url
         * @return
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // getScheme returns null for strings without a scheme, so the lowercase step is
            // guarded.
            String scheme = Uri.parse(url).getScheme();
            if (scheme != null) {
                scheme = scheme.toLowerCase();
            }
            // http and https links are reloaded in this WebView. Any other scheme, for example
            // tel: or mailto:, is neither loaded nor handed to another app.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                mWebView.loadUrl(url);
            }

            // Returning true marks every URL as handled here, so the WebView never navigates on
            // its own. Loading is only done by the explicit loadUrl above.
            return true;
        }
    }

    /**
     * 回退按钮监听
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, the back key moves one page back and consumes the event.
        // When canGoBack is false, the key falls through to super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
