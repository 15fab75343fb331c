package com.lantarex.activity;

/** Account binding and feedback. */
public class BoundActivity extends PlainScreenActivity {
    public BoundActivity() { super("绑定"); }
}
