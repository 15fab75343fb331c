/*
 * Passes its title to PlainScreenActivity, which shows it centred and as the window title.
 */
package com.lantarex.activity;

/** Taobao entry. */
public class HomeTaoBaoActivity extends PlainScreenActivity {
    public HomeTaoBaoActivity() { super("淘宝"); }
}
