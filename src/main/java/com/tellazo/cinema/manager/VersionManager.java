/*
 * query fetches the version text on a worker thread and posts it to the subclass's
 * obtainRemoteVersionCode. comparetoDownLoad takes a VersionBean and compares its code with the
 * installed versionCode. When the server's is newer, it streams the package to a file on another
 * worker thread, then starts the installer on the main thread. Both share fetch for the HTTP
 * transfer and the main-thread Handler for posting back, and failures on the worker threads come
 * back through onResult.
 */
package com.tellazo.cinema.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tellazo.cinema.bean.responbody.VersionBean;
import com.tellazo.cinema.utils.NetWorkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the newest version and, when it is newer than the installed one, downloads
 * its package (saved as apkFileName) and asks the system to install it. onResult codes: 11 the
 * version could not be had, 12 already the newest, 13 no network.
 */
public abstract class VersionManager {

    static final int RESULT_ERROR = 11;
    static final int RESULT_LATEST = 12;
    static final int RESULT_NO_NETWORK = 13;

    private final Activity mActivity;
    private final String mApkFileName;
    /**
     * Bound to the main looper, so results produced on worker threads reach
     * obtainRemoteVersionCode and onResult on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public VersionManager(Activity activity, String apkFileName) {
        mActivity = activity;
        mApkFileName = apkFileName;
    }

    /** Gets the body of the version query; it arrives on the main thread. */
    public abstract void obtainRemoteVersionCode(String json);

    /** Asks for the storage permission the package download needs. */
    public abstract void verifyStoragePermissions();

    /**
     * Code 11 comes from worker failures and arrives on the main thread; 12 and 13 are reported on
     * whatever thread called comparetoDownLoad or query.
     */
    public abstract void onResult(int answerCode);

    /** Fetches the version JSON at url and hands it to obtainRemoteVersionCode. */
    public void query(final String url) {
        // Checked up front, so with no network onResult(13) comes back at once and no thread is
        // started.
        if (!NetWorkUtil.isNetworkConnected(mActivity)) {
            onResult(RESULT_NO_NETWORK);
            return;
        }
        // Network reads on the Android main thread are not allowed, so the transfer runs on its
        // own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    fetch(url, body);
                    final String json = body.toString("UTF-8");
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            obtainRemoteVersionCode(json);
                        }
                    });
                } catch (IOException e) {
                    Log.e("VersionManager", "query: " + e);
                    postResult(RESULT_ERROR);
                }
            }
        }).start();
    }

    /** Newer than the installed version: download and install it; otherwise report 12. */
    public void comparetoDownLoad(final VersionBean versionBean) {
        int installed;
        try {
            installed = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the installed version counts as 0, so any
            // positive server code leads to a download.
            installed = 0;
        }
        // Example: server 7 against installed 7 or 8 reports 12; server 8 against installed 7 goes
        // on to download.
        if (versionBean.getVersion_code() <= installed) {
            onResult(RESULT_LATEST);
            return;
        }
        verifyStoragePermissions();
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is not available, and the package
        // then goes to internal files instead.
        final File apk = new File(dir != null ? dir : mActivity.getFilesDir(), mApkFileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        fetch(versionBean.getUrl(), out);
                    } finally {
                        // The file is closed before the install is posted, so the installer never
                        // sees a half-written package.
                        out.close();
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(apk);
                        }
                    });
                } catch (IOException e) {
                    Log.e("VersionManager", "download: " + e);
                    // A failed download leaves no partial package behind.
                    apk.delete();
                    postResult(RESULT_ERROR);
                }
            }
        }).start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    private void postResult(final int code) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResult(code);
            }
        });
    }

    private static void fetch(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            // Any status but 200, such as 404 or 500, throws and so ends in onResult(11) through
            // the callers' catch blocks.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until the end of the stream; closing out is left to the
            // caller.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
        } finally {
            // Disconnecting in finally releases the connection on errors too.
            connection.disconnect();
        }
    }
}
