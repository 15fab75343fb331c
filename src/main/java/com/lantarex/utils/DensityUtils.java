package com.lantarex.utils;

import android.content.Context;

public class DensityUtils {

    /** dp to pixels on this screen, rounded, e.g. 10dp at density 3 gives 30. */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
