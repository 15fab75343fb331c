// Stand-in for NiceDialog (com.othershe.nicedialog), which no registry serves: a small replacement
// of its base dialog, a support DialogFragment that inflates a layout and lets a ViewConvertListener
// wire up the inflated views.
package com.othershe.nicedialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseNiceDialog extends DialogFragment {
    private static final String KEY_LAYOUT = "nice_layout";
    private static final String KEY_DIM = "nice_dim";
    private static final String KEY_WIDTH = "nice_width";
    private static final String KEY_BOTTOM = "nice_bottom";
    private static final String KEY_OUT_CANCEL = "nice_out_cancel";
    private static final String KEY_ANIM = "nice_anim";

    private int layoutId;
    private ViewConvertListener convertListener;
    private float dimAmount = 0.5f;
    private int width; // dp; 0 = as wide as the screen
    private boolean showBottom;
    private boolean outCancel = true;
    private int animStyle;

    public BaseNiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public BaseNiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    /** How much the screen behind the dialog is dimmed, 0 (not at all) to 1 (black). */
    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /** The dialog's width in dp; 0 makes it as wide as the screen. */
    public BaseNiceDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    /** Shows the dialog at the bottom of the screen instead of in its middle. */
    public BaseNiceDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    /** Whether a tap outside the dialog or the back key cancels it. */
    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /** The window animation style (R.style.x) of the dialog. */
    public BaseNiceDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /** Shows the dialog under a tag of its own, even after the host saved its state. */
    public BaseNiceDialog show(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (isAdded()) {
            transaction.remove(this);
        }
        transaction.add(this, String.valueOf(System.currentTimeMillis()));
        transaction.commitAllowingStateLoss();
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt(KEY_LAYOUT);
            dimAmount = savedInstanceState.getFloat(KEY_DIM);
            width = savedInstanceState.getInt(KEY_WIDTH);
            showBottom = savedInstanceState.getBoolean(KEY_BOTTOM);
            outCancel = savedInstanceState.getBoolean(KEY_OUT_CANCEL);
            animStyle = savedInstanceState.getInt(KEY_ANIM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        if (convertListener != null) {
            convertListener.convertView(new ViewHolder(view), this);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (convertListener == null) {
            // Recreated from saved state: the listener that wires the views is gone with the old
            // host, so the dialog would show dead buttons. Close it instead.
            dismissAllowingStateLoss();
            return;
        }
        setCancelable(outCancel);
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        if (showBottom) {
            params.gravity = Gravity.BOTTOM;
        }
        if (width > 0) {
            params.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                    getResources().getDisplayMetrics()));
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (animStyle != 0) {
            params.windowAnimations = animStyle;
        }
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAYOUT, layoutId);
        outState.putFloat(KEY_DIM, dimAmount);
        outState.putInt(KEY_WIDTH, width);
        outState.putBoolean(KEY_BOTTOM, showBottom);
        outState.putBoolean(KEY_OUT_CANCEL, outCancel);
        outState.putInt(KEY_ANIM, animStyle);
    }
}
