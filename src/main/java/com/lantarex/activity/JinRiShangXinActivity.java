/*
 * Passes its title to PlainScreenActivity, which shows it centred and as the window title.
 */
package com.lantarex.activity;

/** Today's new arrivals. */
public class JinRiShangXinActivity extends PlainScreenActivity {
    public JinRiShangXinActivity() { super("今日上新"); }
}
