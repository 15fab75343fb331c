/*
 * Passes its title to PlainScreenActivity, which shows it centred and as the window title.
 */
package com.lantarex.activity;

/** Search across platforms. */
public class AllSearchActivity extends PlainScreenActivity {
    public AllSearchActivity() { super("搜索"); }
}
