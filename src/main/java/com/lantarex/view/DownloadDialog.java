package com.lantarex.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The APK download's progress dialog. Progress is counted in percent, so the maximum is 100.
 */
public class DownloadDialog extends ProgressDialog {

    public DownloadDialog(Context context) {
        super(context);
        setMax(100);
    }
}
