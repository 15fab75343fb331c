/*
 * Hands its title to PlainScreenActivity, which shows it centred and sets it as the screen title.
 */
package com.lantarex.activity;

/** Alliance partner centre. */
public class AlliancePartnerActivity extends PlainScreenActivity {
    public AlliancePartnerActivity() { super("联盟合伙人"); }
}
