/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * the external one. getTotalCacheSize adds file sizes recursively and formats the sum in steps of
 * 1024; clearAllCache deletes depth-first so each directory is emptied before it is deleted.
 */
package com.lantarex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's caches: the internal cache directory and, when external storage
 * is mounted, the external one.
 */
public class CacheUtils {

    /** The caches' total size as text, e.g. "0K", "0.35K", "12.40K", "1.23MB". */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        // getExternalCacheDir can still answer null, which folderSize counts as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /** Deletes everything inside the caches; the cache directories themselves stay. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A null or missing path counts 0, a file its length, a directory the sum over its children;
     * an unreadable directory, whose listFiles is null, adds 0.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // File.delete removes a directory only when it is empty, so its children go first.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "0K";
        }
        String[] units = {"K", "MB", "GB", "TB"};
        // Dividing by 1024, a power of two, always ends exactly, so BigDecimal needs no rounding
        // context; e.g. 1,289,748 bytes gives 1259.52K, one more step gives 1.23MB, and 359 bytes
        // stays 0.35K.
        BigDecimal value = new BigDecimal(bytes).divide(new BigDecimal(1024));
        int unit = 0;
        while (unit < units.length - 1 && value.compareTo(new BigDecimal(1024)) >= 0) {
            value = value.divide(new BigDecimal(1024));
            unit++;
        }
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
