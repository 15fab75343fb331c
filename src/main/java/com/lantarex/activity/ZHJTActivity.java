package com.lantarex.activity;

/** Shows the page named by the "zhjturl" extra, titled by the "title" extra. */
public class ZHJTActivity extends WebPageActivity {
    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("zhjturl");
    }
}
