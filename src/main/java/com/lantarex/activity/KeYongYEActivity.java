/*
 * Passes its title to PlainScreenActivity, which shows it centred; no balance is loaded.
 */
package com.lantarex.activity;

/** Available balance. */
public class KeYongYEActivity extends PlainScreenActivity {
    public KeYongYEActivity() { super("可用余额"); }
}
