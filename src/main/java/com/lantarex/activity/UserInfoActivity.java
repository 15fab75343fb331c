/*
 * Passes its title to PlainScreenActivity, which shows it centred and as the window title.
 */
package com.lantarex.activity;

/** The user's profile. */
public class UserInfoActivity extends PlainScreenActivity {
    public UserInfoActivity() { super("个人资料"); }
}
