package com.lantarex.update;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantarex.update.listener.UpdateCallback;
import com.lantarex.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a new APK of the app into the app's own files directory and hands it to the screen
 * to install. The screen hears about every step through its UpdateCallback on the main thread:
 * showDownloadDialog first, then updateProgress in percent, then installApk or onDownloadError.
 */
public class ApkUpdater {
    private static final String DEFAULT_FILE_NAME = "lantarex-update.apk";

    private final UpdateCallback callback;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Whether the screen has prepared its download dialog already.
    private boolean dialogPrepared;
    private volatile boolean released;
    private Call call;
    private File partFile;

    public ApkUpdater(UpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * Offers the update: the screen is asked to prepare its dialog, with the given text (e.g. the
     * new version). A later downloadApk then only reports progress.
     */
    public void startUpdate(final String version) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dialogPrepared = true;
                callback.showDownloadDialog(version);
            }
        });
    }

    /**
     * Downloads url into the app's files directory. A download under way is not started twice.
     */
    public void downloadApk(Context context, final String url) {
        if (call != null && !call.isCanceled()) {
            LogUtils.log("ApkUpdater", "download already under way");
            return;
        }
        released = false;
        if (!dialogPrepared) {
            dialogPrepared = true;
            callback.showDownloadDialog(url);
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            // A null, empty or non-http(s) address.
            deliverError("下载地址无效：" + url);
            return;
        }
        final File target = new File(context.getFilesDir(), fileName(url));
        final File part = new File(target.getPath() + ".part");
        partFile = part;
        deliverProgress(0);
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                part.delete();
                if (!c.isCanceled()) {
                    deliverError("下载失败：" + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError("下载失败：HTTP " + response.code());
                        return;
                    }
                    save(c, response.body(), part);
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot write " + target);
                    }
                    deliverProgress(100);
                    deliverInstall(target);
                } catch (IOException e) {
                    part.delete();
                    if (!c.isCanceled()) {
                        deliverError("下载失败：" + e.getMessage());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Cancels a download under way and deletes what it wrote so far; no more callbacks follow.
     */
    public void release(Context context) {
        released = true;
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (partFile != null) {
            partFile.delete();
        }
        if (context != null) {
            File[] files = context.getFilesDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(".apk.part")) {
                        file.delete();
                    }
                }
            }
        }
    }

    // Copies the body into the file, reporting each new whole percent when the length is known.
    private void save(Call c, ResponseBody body, File file) throws IOException {
        long total = body.contentLength();
        long done = 0;
        int lastPercent = 0;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (c.isCanceled()) {
                    throw new IOException("Canceled");
                }
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent > lastPercent && percent < 100) {
                        lastPercent = percent;
                        deliverProgress(percent);
                    }
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
    }

    // The last path segment when it names an APK, e.g. ".../app-2.1.apk" gives "app-2.1.apk".
    private static String fileName(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        if (!TextUtils.isEmpty(segment) && segment.toLowerCase().endsWith(".apk")
                && segment.matches("[A-Za-z0-9._-]+")) {
            return segment;
        }
        return DEFAULT_FILE_NAME;
    }

    private void deliverProgress(final int percent) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    callback.updateProgress(percent);
                }
            }
        });
    }

    private void deliverError(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                call = null;
                if (!released) {
                    callback.onDownloadError(msg);
                }
            }
        });
    }

    private void deliverInstall(final File file) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                call = null;
                if (!released) {
                    callback.installApk(file);
                }
            }
        });
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
