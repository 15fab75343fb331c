package com.lantarex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantarex.R;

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
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        String title = getPageTitle();
        if (title != null) {
            setTitle(title);
        }
        String url = getPageUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** The page to show, or null when the intent names none. */
    protected abstract String getPageUrl();

    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }
}
