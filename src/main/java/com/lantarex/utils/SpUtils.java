package com.lantarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app, kept in one SharedPreferences file.
 */
public class SpUtils {
    private static final String FILE_NAME = "lantarex_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** A null value removes the key, so a later getString answers its default. */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
