package com.lantarex.activity;

/** Recovery of a missing order. */
public class DIngDanFindActivity extends PlainScreenActivity {
    public DIngDanFindActivity() { super("订单找回"); }
}
