/*
 * Passes its title to PlainScreenActivity, which shows it centred and as the window title.
 */
package com.lantarex.activity;

/** Super coupons. */
public class SuperQuanActivity extends PlainScreenActivity {
    public SuperQuanActivity() { super("超级券"); }
}
