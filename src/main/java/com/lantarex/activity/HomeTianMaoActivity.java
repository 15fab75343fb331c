/*
 * Passes its title to PlainScreenActivity, which shows it centred and as the window title.
 */
package com.lantarex.activity;

/** Tmall entry. */
public class HomeTianMaoActivity extends PlainScreenActivity {
    public HomeTianMaoActivity() { super("天猫"); }
}
