/*
 * Passes its title to PlainScreenActivity, which shows it centred and as the window title.
 */
package com.lantarex.activity;

/** Browsing history. */
public class LiuLanZuJiActivity extends PlainScreenActivity {
    public LiuLanZuJiActivity() { super("浏览足迹"); }
}
