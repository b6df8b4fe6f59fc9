/*
 * Shows a service agreement page in a WebView with JavaScript, DOM storage, an HTML5 database and
 * an app cache kept in private app directories. initData sets the fixed address and calls
 * initWebView, which configures the settings, attaches the two clients and loads the page. The
 * error client replaces a failed page with a plain network error message and refuses pages with
 * certificate errors. The chrome client grows the app cache quota on demand. The network callbacks
 * from the base class are empty, since this screen sends no requests.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrorio.pay.R;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.mr.http.error.MR_VolleyError;

import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class HtmlProtocolActivity extends CommonBaseActivity {

    /**
     * 显示协议网页
     */
    private WebView webView;
    private String protocolUrl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_register_protocol);
        webView = findView(R.id.mWebView);
    }

    @Override
    protected void initTitle() {
        setTitleText("示例服务协议");
        initBackButton();
    }

    @Override
    protected void initData() {
        protocolUrl = "https://agreement.example/mca/RegisterAgreement.html";
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置支持javascript
        settings.setAllowFileAccess(true);// 允许访问文件
        settings.setBuiltInZoomControls(false);// 不显示缩放按钮
        settings.setPluginState(WebSettings.PluginState.ON);// 设置支持插件
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setEnableSmoothTransition(true);// 设置是否开启滑动平滑过渡

        String appCachePath = context.getDir("netCache", MODE_PRIVATE)
                .getAbsolutePath();// 设置缓存路径
        settings.setAppCacheEnabled(true);// 设置是否开启H5缓存
        settings.setAppCachePath(appCachePath);// 设置H5缓存路径
        // 1024 * 1024 * 5 = 5,242,880 bytes, i.e. 5 MB.
        settings.setAppCacheMaxSize(1024 * 1024 * 5);// 设置H5缓存大小
        // Cached content is used whenever present, even if expired, and the network is used only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式,默认WebSettings.LOAD_DEFAULT

        settings.setDatabaseEnabled(true);// 设置是否开启HTML5SQL数据库缓存

        settings.setDomStorageEnabled(true);// 设置是否开启DOM存储
        settings.setDatabasePath(context.getDir("databases", MODE_PRIVATE)
                .getPath());// 设置数据库路径

        // The WebViewClient is attached before loadUrl, so load and certificate errors on the
        // first page already reach it.
        webView.setWebViewClient(new ErrorWebViewClient());
        webView.loadUrl(protocolUrl);
        webView.setWebChromeClient(new AppCacheChromeClient());
    }

    @Override
    protected void initListener() {


    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void onResponse(String methodName, JSONObject response, String tag) {
    }

    @Override
    public void onErrorResponse(String methodName, MR_VolleyError error,
                                String tag) {
    }

    private class ErrorWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Each step is wrapped on its own, so an exception while stopping or clearing does not
            // keep the error text from being shown.
            try {
                webView.stopLoading();
            } catch (Exception e) {
            }
            try {
                webView.clearView();
            } catch (Exception e) {
            }

            if (webView.canGoBack()) {
                webView.goBack();
            }

            // Loads the error text as inline HTML with no base URL, replacing whatever is on
            // screen.
            view.loadDataWithBaseURL(null, "网络异常,请稍后再试", "text/html", "utf-8", null);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel(); // 证书无效时不继续加载
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private class AppCacheChromeClient extends WebChromeClient {
        /**
         * For example, a request needing 6 MB raises the quota to 12 MB; totalUsedQuota is not
         * used.
         */
        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded,
                                             long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // 配额扩大为所需空间的两倍
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

    }
}
