/*
 * Downloads one video at a time through the FileDownloader library and reports its progress to a
 * caller's DownLoaderProgressListener. setData or start fill the URL, id, name and image key and a
 * DownLoadFile record. start first checks the library's tasks for a finished copy, then the
 * network type and the shared mobile-data flag, and toStart asks the library to detect the URL and
 * create or resume the task. A DownLoaderStatusListener registered with the library hears events
 * for every task, keeps those whose URL equals mUrl, and updates isdownLoad and hasProgress, which
 * pauseAndStart and the completion toast rely on.
 */
package com.tellazo.cinema.domain.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.local.DownLoadFile;
import com.tellazo.cinema.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

/**
 * 功能描述:负责单个文件下载
 */
public class DownLoader {
    private String TAG;
    private TranslateAnimation mTranslate_enter;
    private String mUrl;
    private int mVideoId;
    private String mVideoName;
    private String mImgkey;
    /**
     * Static, so one setting covers every DownLoader. While it is false, a start on mobile data
     * shows the request view instead of downloading.
     */
    private static boolean allowdownLoadByMobile = false;
    /**
     * Set true only by a downloading event for mUrl, and false on pause, completion, failure or a
     * pause from pauseAndStart; pauseAndStart picks its branch from it.
     */
    private boolean isdownLoad;
    private DownLoadFile mRecord;

    /**
     * Null until setData or start has run once.
     */
    public DownLoadFile getDownLoadFile() {
        return mRecord;
    }

    public void setData(DownLoadFile record) {
        this.mUrl = record.getDownloadurl();
        this.mVideoId = record.getVideoId();
        this.mVideoName = record.getVideo_name();
        this.mImgkey = record.getImg_key();
        // mRecord is built on the first call and again for another video, so a reused downloader
        // names, resumes and reports the video it was last given.
        if (mRecord == null || mRecord.getVideoId() != mVideoId) {
            mRecord = new DownLoadFile();
            mRecord.setVideoId(mVideoId);
            mRecord.setImg_key(mImgkey);
            mRecord.setVideo_name(mVideoName);
            mRecord.setDownloadurl(mUrl);
        }
        // Turns off the "continue download" toast, so it can only show on a start(String, ...)
        // call made before any setData or start(DownLoadFile).
        showContinue = false;
        // Registers at once, so events from a task the library is already running reach
        // mProgressListener before any start.
        mDownLoadListener = registerDownloadStatusListener();
    }


    /**
     * Set by the first downloading event for mUrl and never reset. Completion toasts only when it
     * is set, so a task that completes with no progress seen here stays silent.
     */
    private boolean hasProgress;
    private OnFileDownloadStatusListener mDownLoadListener;
    private Context mContext;
    private boolean showContinue = true;

    private View mRequestView;
    private DownLoaderProgressListener mProgressListener;


    /**
     * Only the first view is kept and its animation loaded; later calls are ignored. It needs
     * mContext, which the constructor sets.
     */
    public void setRequestView(View requestView) {
        if (this.mRequestView == null) {
            mRequestView = requestView;
            mTranslate_enter = (TranslateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.anim_requestmoblie_show);
        }
    }

    public static void setAllowdownLoadByMobile(boolean allowdownLoadByMobile) {
        DownLoader.allowdownLoadByMobile = allowdownLoadByMobile;
    }


    public DownLoader(Context context) {
        mContext = context;
        TAG = getClass().getSimpleName();
    }

    public void start(DownLoadFile file) {
        start(file.getDownloadurl(), file.getVideoId(), file.getImg_key(), file.getVideo_name());
        showContinue = false;
    }

    /**
     * 根据条件进行下载
     */
    public void start(String url, int videoId, String img_key, String videoName) {
        this.mUrl = url;
        this.mVideoId = videoId;
        this.mImgkey = img_key;
        this.mVideoName = videoName;
        // Same rebuild rule as in setData, so toStart names the file after this video's record.
        if (mRecord == null || mRecord.getVideoId() != mVideoId) {
            mRecord = new DownLoadFile();
            mRecord.setVideoId(mVideoId);
            mRecord.setImg_key(mImgkey);
            mRecord.setVideo_name(mVideoName);
            mRecord.setDownloadurl(mUrl);
        }
        // Matches tasks by exact URL. A task whose downloaded size equals its file size, for
        // example 1048576 of 1048576 bytes, counts as cached: a toast is shown and the network
        // checks never run.
        List<DownloadFileInfo> list = FileDownloader.getDownloadFiles();
        boolean hasrecord = false;
        for (DownloadFileInfo info : list) {
            if (info.getUrl().equals(url)) {
                hasrecord = true;
                if (info.getDownloadedSizeLong() == info.getFileSizeLong()) {
                    ToastUtil.toToast(R.string.toast_video_has_cache);
                    return;
                }
            }
        }
        // -1 means no active network. Any type other than mobile (ethernet, for one) downloads as
        // on wifi.
        int type = getNetWorkType(mContext);
        if (type != -1) {
            if (type == ConnectivityManager.TYPE_MOBILE) {
                if (!allowdownLoadByMobile) {
                    // With no request view set, a start on mobile data does nothing and shows no
                    // toast.
                    if (mRequestView != null) {
                        // The tag carries this downloader, so code that handles the view can reach
                        // the one that asked.
                        mRequestView.setTag(this);
                        mRequestView.setVisibility(View.VISIBLE);
                        mRequestView.startAnimation(mTranslate_enter);
                    }
                } else {
                    // hasrecord means the library already knows this URL, so the download resumes
                    // rather than begins.
                    if (hasrecord) {
                        if (showContinue) {
                            ToastUtil.toToast(videoName + mContext.getString(R.string.label_conitnue_download));
                        }
                    } else {
                        ToastUtil.toToast(R.string.toast_download_inbackground);
                    }
                    toStart(url, videoId, img_key, videoName);
                }
            } else {
                if (hasrecord) {
                    if (showContinue) {
                        ToastUtil.toToast(videoName + mContext.getString(R.string.label_conitnue_download));
                    }
                } else {
                    ToastUtil.toToast(R.string.toast_download_inbackground);
                }
                toStart(url, videoId, img_key, videoName);
            }
        } else {
            ToastUtil.toToast(R.string.toast_network_unwork);
        }
    }

    /**
     * Registers a new status listener before detecting, so the task's first events are heard. A
     * new file is created and started under a built name, and a known URL is resumed.
     */
    private void toStart(String url, final int videoId, final String img_key, final String videoName) {

        final String dir = FileDownloader.getDownloadDir();

        final Gson gson = new Gson();
        mDownLoadListener = registerDownloadStatusListener();

        FileDownloader.detect(url, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                // Strips one surrounding double quote from each end of the name, so a quoted name
                // such as "movie.mp4" becomes movie.mp4.
                if (fileName.indexOf("\"") == 0) {
                    fileName = fileName.substring(1, fileName.length());
                }
                if (fileName.lastIndexOf("\"") == fileName.length() - 1) {
                    fileName = fileName.substring(0, fileName.length() - 1);
                }
                // the record is stored as JSON in the file name (without its URL, whose slashes
                // would make a path of it)
                String saveName = gson.toJson(mRecord);
                // The suffix runs from the first dot, so "a.b.mp4" gives ".b.mp4" and a name with
                // no dot gives none. The saved name is the JSON, then the video name, then that
                // suffix.
                int dotIndex = fileName.indexOf(".");
                String suffix = dotIndex >= 0 ? fileName.substring(dotIndex
                        , fileName.length()) : "";
                saveName = saveName + videoName + suffix;
                FileDownloader.createAndStart(url, dir, saveName);
            }

            @Override
            public void onDetectUrlFileExist(String url) {
                FileDownloader.start(url);
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
                // Nothing starts: the user, told it runs in the background, and the listener hear so.
                ToastUtil.toToast(videoName + mContext.getString(R.string.toast_failed_download));
                if (mProgressListener != null) {
                    mProgressListener.onFailed();
                }
            }
        });
    }

    /**
     * Toggles the download. When running, it pauses by URL and clears isdownLoad at once, without
     * waiting for the paused event. Otherwise it restarts through start(mRecord), which repeats
     * the cache, network and mobile checks; with no URL set, nothing happens.
     */
    public void pauseAndStart() {
        if (isdownLoad) {
            FileDownloader.pause(mUrl);
            isdownLoad = false;
        } else {
            if (!(mUrl == null || mUrl.isEmpty()))
                start(mRecord);
        }
    }


    /**
     * Float division then truncation: 512 of 2048 gives 0.25 * 100 = 25. A total of zero makes the
     * quotient infinite or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
     */
    public int getPercent(long loaded_size, long total_size) {
        return (int) ((loaded_size * 1.0f / total_size) * 100);
    }


    public boolean isDownLoading() {
        return isdownLoad;
    }

    private OnFileDownloadStatusListener registerDownloadStatusListener() {
        // One listener per DownLoader: the previous one goes first, or each event would arrive twice.
        unregisterDownLoadListener();
        // A new instance each time, so the library holds only the one just registered.
        mDownLoadListener = new DownLoaderStatusListener();
        FileDownloader.registerDownloadStatusListener(mDownLoadListener);
        return mDownLoadListener;
    }

    public void unregisterDownLoadListener() {
        // The field is not cleared, so getOnFileDownloadStatusListener still returns the listener
        // after it is unregistered.
        if (mDownLoadListener != null) {
            FileDownloader.unregisterDownloadStatusListener(mDownLoadListener);
        }
    }

    public void setDownLoaderProgressListener(DownLoaderProgressListener listener) {
        this.mProgressListener = listener;
    }

    public OnFileDownloadStatusListener getOnFileDownloadStatusListener() {
        return mDownLoadListener;
    }


    /**
     * Callbacks run from the status listener for events on mUrl, and onFailed also runs when the
     * URL cannot be detected.
     */
    public interface DownLoaderProgressListener {
        void progress(int percent, long loaded_size, String loaded_size_text, long total_size, String total_size_text, int speed);

        void onCompleted(String video_name, boolean hasProgress);

        void onFailed();

        void onPause();
    }

    /**
     * Only deletions are logged, under TAG with the file's URL; creation and updates are ignored.
     */
    class DownLoadFileChange implements OnDownloadFileChangeListener {
        @Override
        public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type) {
        }

        @Override
        public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
            Log.e(TAG, "onDownloadFileDeleted: " + downloadFileInfo.getUrl());
        }
    }

    /**
     * Each handler compares the event's URL with mUrl as it stands when the event arrives, so
     * after setData or start for another video, events for the old URL are dropped. Retrying,
     * waiting and preparing events are ignored.
     */
    public class DownLoaderStatusListener extends OnSimpleFileDownloadStatusListener {


        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {

        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

        }


        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

        }


        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            if (downloadFileInfo.getUrl().equals(mUrl)) {
                hasProgress = true;
                isdownLoad = true;
                long size = downloadFileInfo.getDownloadedSizeLong();
                long total = downloadFileInfo.getFileSizeLong();

                // Computed in double, so 300 of 1200 bytes gives 25. The speed passed on is
                // truncated to an int.
                int ratio = (int) ((size / (double) total) * 100);
                String progress = Formatter.formatFileSize(mContext, size);
                if (mProgressListener != null) {
                    mProgressListener.progress(ratio, size, progress, total, Formatter.formatFileSize(mContext, total), (int) downloadSpeed);
                }
            }
        }


        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo.getUrl().equals(mUrl)) {
                isdownLoad = false;
                if (mProgressListener != null) {
                    mProgressListener.onPause();
                }
            }
        }


        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo.getUrl().equals(mUrl)) {
                if (hasProgress) {
                    ToastUtil.toToast(mVideoName + mContext.getString(R.string.toast_complete_download));
                }
                if (mProgressListener != null) {
                    mProgressListener.onCompleted(mVideoName,hasProgress);
                }
                // Unregisters so no more events reach this downloader. A later toStart or setData
                // registers a new one.
                FileDownloader.unregisterDownloadStatusListener(mDownLoadListener);
                isdownLoad = false;
                // Asks the media scanner to index the finished file so other apps can find it.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(downloadFileInfo.getFilePath());
                scanIntent.setData(Uri.fromFile(file));
                mContext.sendBroadcast(scanIntent);
            }
        }

        /**
         * 下载失败
         *
         * @param downloadUrl               下载失败的url
         * @param downloadFileInfo          下载文件，可能为null
         * @param failReason                失败原因
         */
        @Override
        public void onFileDownloadStatusFailed(String downloadUrl, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
            String failType = failReason.getType();
            String failUrl = failReason.getUrl();
            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
            } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
            }
            Throwable failCause = failReason.getCause();
            String failMsg = failReason.getMessage();
            // downloadFileInfo may be null, so the failed URL falls back to downloadUrl before it
            // is compared with mUrl.
            String failedFileUrl = downloadFileInfo != null ? downloadFileInfo.getUrl() : downloadUrl;
            if (failedFileUrl != null && failedFileUrl.equals(mUrl)) {
                isdownLoad = false;
                if (mProgressListener != null) {
                    mProgressListener.onFailed();
                }
                // As on completion, this downloader stops hearing events until a listener is
                // registered again.
                FileDownloader.unregisterDownloadStatusListener(mDownLoadListener);
            }
        }

    }

    /**
     * Returns the ConnectivityManager type constant of the active network, such as TYPE_MOBILE, or
     * -1 when there is none.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getType();
        } else {
            Log.e("getNetWorkType: ", "NetworkInfo==null");
            return -1;
        }
    }
}
