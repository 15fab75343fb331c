package com.lantarex.activity;

/** Payment choice for a partner level upgrade. */
public class PayStyleActivity extends PlainScreenActivity {
    public PayStyleActivity() { super("支付方式"); }
}
