package com.lantarex.activity;

/** Shows the page named by the "isurl" extra, titled by the "title" extra. */
public class AliSdkWebViewProxyActivity extends WebPageActivity {
    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("isurl");
    }
}
