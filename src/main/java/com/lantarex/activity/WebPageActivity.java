package com.lantarex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantarex.R;
import com.lantarex.utils.LogUtils;

/**
 * Shared base of the screens that show one web page. Subclasses say which URL to open; the title
 * comes from the "title" extra unless a subclass supplies its own.
 */
public abstract class WebPageActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in this view; other schemes (e.g. an app's own) go to the system.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    LogUtils.log("WebPageActivity", "no app for " + url);
                }
                return true;
            }
        });
        String title = getPageTitle();
        if (title != null) {
            setTitle(title);
        }
        String url = getPageUrl();
        if (TextUtils.isEmpty(url)) {
            LogUtils.log("WebPageActivity", getClass().getSimpleName() + " started without a page url");
        } else {
            webView.loadUrl(url);
        }
    }

    /** The page to show, or null when the intent names none. */
    protected abstract String getPageUrl();

    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
