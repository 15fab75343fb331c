package com.lantarex.activity;

/** Application to become an alliance partner. */
public class ApplyAllianceActivity extends PlainScreenActivity {
    public ApplyAllianceActivity() { super("申请合伙人"); }
}
