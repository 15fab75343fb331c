/*
 * Passes its title to PlainScreenActivity, which shows it centred and as the window title.
 */
package com.lantarex.activity;

/** Messages. */
public class MessageActivity extends PlainScreenActivity {
    public MessageActivity() { super("消息"); }
}
