/*
 * Passes its title to PlainScreenActivity, which shows it centred and as the window title.
 */
package com.lantarex.activity;

/** The user's orders. */
public class DingDanActivity extends PlainScreenActivity {
    public DingDanActivity() { super("我的订单"); }
}
