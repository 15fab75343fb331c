/*
 * Records the dialog being built into activity.dialogFragment when NiceDialog converts its view,
 * so activity must be set before that happens.
 */
package com.lantarex.activity;

import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;

class ActivityDialogListener extends ViewConvertListener{
    BaseActivity activity;

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        activity.dialogFragment = dialog;
    }
}
