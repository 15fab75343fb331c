package com.lantarex.utils;

import android.util.Log;

/**
 * Debug logging through android.util.Log; any object is logged as its string form.
 */
public class LogUtils {
    private static final String DEFAULT_TAG = "lantarex";

    public static void log(String tag, Object msg) {
        Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    public static void log(Object msg) {
        log(DEFAULT_TAG, msg);
    }
}
