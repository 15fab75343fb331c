/*
 * Passes its title to PlainScreenActivity; the screen holds no input fields, only that text.
 */
package com.lantarex.activity;

/** Sign-in. */
public class LoginActivity extends PlainScreenActivity {
    public LoginActivity() { super("登录"); }
}
