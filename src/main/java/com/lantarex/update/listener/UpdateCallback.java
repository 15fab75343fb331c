package com.lantarex.update.listener;

import java.io.File;

/**
 * What ApkUpdater tells its screen. All calls arrive on the main thread.
 */
public interface UpdateCallback {
    /** An update is about to be offered or downloaded: prepare the progress dialog. */
    void showDownloadDialog(String url);

    /** Download progress in percent, 0 to 100. */
    void updateProgress(int progress);

    /** The download failed; msg says why. */
    void onDownloadError(String msg);

    /** The APK is downloaded completely into file. */
    void installApk(File file);
}
