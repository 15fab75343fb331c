package com.lantarex.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shared base of the simple screens: the content is one TextView, made in code, that shows the
 * screen's title. Each subclass passes its title to the constructor.
 */
public abstract class PlainScreenActivity extends BaseActivity {
    private final String screenTitle;
    protected TextView contentView;

    protected PlainScreenActivity(String screenTitle) {
        this.screenTitle = screenTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new TextView(this);
        contentView.setGravity(Gravity.CENTER);
        contentView.setText(getScreenText());
        setContentView(contentView);
        setTitle(screenTitle);
    }

    /** What the screen shows; the title unless a subclass adds to it. */
    protected CharSequence getScreenText() {
        return screenTitle;
    }
}
