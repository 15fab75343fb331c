package com.lantarex.utils;

import android.os.Handler;
import android.os.Looper;

public class DelayUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread after delayMillis milliseconds. */
    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
