/*
 * Passes its title to PlainScreenActivity, which shows it centred and as the window title.
 */
package com.lantarex.activity;

/** The user's level. */
public class MyDengJiActivity extends PlainScreenActivity {
    public MyDengJiActivity() { super("我的等级"); }
}
