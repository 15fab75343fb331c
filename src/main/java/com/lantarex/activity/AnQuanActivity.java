/*
 * Passes its title to PlainScreenActivity, which shows it centred and as the window title.
 */
package com.lantarex.activity;

/** Account security. */
public class AnQuanActivity extends PlainScreenActivity {
    public AnQuanActivity() { super("安全中心"); }
}
