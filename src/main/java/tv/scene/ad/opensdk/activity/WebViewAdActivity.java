/*
 * Shows an ad web page in a WebView taken from WebViewPool and loads the "url" extra. The WebView
 * is put into container on create and on each new intent. It is removed on stop and put back on
 * restart if it has no parent. The back key walks the page history first and only then falls back
 * to the default handling. If the pool returns no WebView, the activity finishes.
 */
package tv.scene.ad.opensdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import tv.scene.ad.R;

import webview.WebViewPool;

public class WebViewAdActivity extends Activity {
    /**
     * 放webview需要通过WebViewPool得到
     */
    public WebView webView;

    public LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_layout);
        container = findViewById(R.id.mainview);
        // Must run before loadUrl. If the pool gave nothing, loadUrl sees a null webView and does
        // nothing.
        this.attachWebView();
        String url = getIntent().getStringExtra("url");
        loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the page has history; otherwise the default behaviour
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Detaching leaves the WebView without a parent, which is the condition onRestart checks
        // before re-adding it.
        this.clearViews();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Adding a view that already has a parent throws IllegalStateException, so it is re-added
        // only when detached.
        if (webView != null && webView.getParent() == null) {
            container.addView(webView);
        }
    }

    public void clearViews() {
        // 清除容器上的view
        container.removeAllViews();
    }


    public final void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 把webview 添加到 Container上
     */
    public final void attachWebView() {
        webView = WebViewPool.getInstance(getApplicationContext()).obtainWebView();
        if (webView == null) {
            this.finish();
            return;
        }
        // false clears only the in-memory cache and keeps disk files.
        webView.clearCache(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // A pooled WebView may still sit in another parent, and addView would throw for it, so it
        // is detached first.
        if( webView.getParent()!=null){
            ((ViewGroup)webView.getParent()).removeView(webView);
        }
        container.addView(webView);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 重新加载
        this.attachWebView();
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }
}
