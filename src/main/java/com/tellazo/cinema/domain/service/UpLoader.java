/*
 * Uploads local files through the Qiniu Android SDK to the storage server at Constant.BASE_URL.
 * The constructor reads the upload token and builds one UploadManager, which keeps resume records
 * in the cache folder and rewrites request URLs onto BASE_URL. Each upload method takes a path and
 * an UploadProcessListener, and the SDK reports progress and completion through that listener.
 * Both methods share the cancelUpload flag, which the SDK polls and setCancelUpload sets.
 * uploadFileInRecord also remembers the key it gave each file name, so a retry of that file uses
 * the same key.
 */
package com.tellazo.cinema.domain.service;

import android.content.Context;
import android.util.Log;

import com.tellazo.cinema.appcomponent.MyApplication;
import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.manager.cache.SDCacheDir;
import com.tellazo.cinema.utils.ToastUtil;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 七牛上传服务
 */

public class UpLoader {
    /**
     * Assigned in initqiniuConfig and replaced by a new manager whenever that method is called
     * again.
     */
    private UploadManager uploadManager;

    /**
     * Read only at construction, so a token obtained afterwards is not seen by this instance.
     */
    private String mUploadToken;
    /**
     * One flag for every upload in flight on this instance, and each upload call resets it to
     * false.
     */
    private boolean cancelUpload;
    /**
     * Keyed by bare file name rather than full path, so same-named files in different folders
     * share one key.
     */
    private HashMap<String,String > recordmap=new HashMap<>();//记录文件名

    public UpLoader(Context context) {
        mUploadToken = MyApplication.getUpLoadToken();
        initqiniuConfig(context);
    }

    //指定持久化文件的路径，并初始化配置
    public UploadManager initqiniuConfig(Context context) {
        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                // Record key for resuming, for example key "17.jpg" with path "/a/b.jpg" gives
                // "17.jpg_._gpj.b/a/", so a record only matches if the same key is used again.
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };

        // Without a usable cache folder there is no resume record, but uploads still go.
        Recorder recorder = null;
        try {
            // On IOException the recorder stays null.
            recorder = new FileRecorder(SDCacheDir.getInstance(context).filesDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Configuration config = new Configuration.Builder()
                .recorder(recorder, keyGen)
                .zone(new Zone(new ServiceAddress(Constant.BASE_URL), new ServiceAddress(Constant.BASE_URL)))// 设置区域: the storage server at Constant.BASE_URL
                // The system's resolver: the SDK's own falls back on a fixed public DNS server.
                .dns(null)
                // The SDK builds the block upload's mkfile URL without the port: keep every request on BASE_URL.
                .urlConverter(new UrlConverter() {
                    @Override
                    public String convert(String url) {
                        return url.replaceFirst("^https?://[^/]+/", Constant.BASE_URL);
                    }
                })
                .build();
        uploadManager = new UploadManager(config);
        return uploadManager;
    }

    public void uploadFile(String localPath, UploadProcessListener listener) {
        // With a null or empty token the listener is never called and only a toast is shown.
        if (mUploadToken == null || mUploadToken.isEmpty()) {
            ToastUtil.toToast(R.string.toast_error_upload);
            return;
        }

        File savedFile = new File(localPath);

        if (!savedFile.exists()) {
            ToastUtil.toToast(R.string.toast_not_find_thumbpath);
            return;
        }
        final String filename = savedFile.getName();
        if (filename== null || filename.isEmpty()) {
            Log.e("uploadFile: ","文件名为空");
            return;
        }
        // Takes the first dot, so "a.tar.gz" yields ".tar.gz", and a name without a dot yields no
        // extension; the key is then the current millis plus that extension.
        int dot = filename.indexOf(".");
        String ext = dot >= 0 ? filename.substring(dot, filename.length()) : "";
        String saveKey = System.currentTimeMillis() + ext;

        // Reset before starting, so a cancel requested before this call has no effect.
        cancelUpload = false;
        // The options pass no extra params, no MIME type and no CRC check, with progress and
        // cancellation forwarded to the listener and flag.
        uploadManager.put(savedFile, saveKey, mUploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                listener.complete(key, info, response);
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                listener.progress(key, percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelUpload;
            }
        }));
    }

    //文件记录式上传
    public void uploadFileInRecord(String localPath, UploadProcessListener listener) {
        if (mUploadToken == null || mUploadToken.isEmpty()) {
            ToastUtil.toToast(R.string.toast_error_upload);
            return;
        }

        File savedFile = new File(localPath);

        if (!savedFile.exists()) {
            ToastUtil.toToast(R.string.toast_not_find_thumbpath);
            return;
        }
        final String filename = savedFile.getName();
        if (filename== null || filename.isEmpty()) {
            Log.e("uploadFile: ","文件名为空");
            return;
        }
        String key;
        // Reusing the stored key lets the recorder find the earlier partial upload and resume it.
        if(recordmap.containsKey(filename)){
            key = recordmap.get(filename);
            Log.e("uploadFile: ","取出");
        }else{
            int dot = filename.indexOf(".");
            String ext = dot >= 0 ? filename.substring(dot, filename.length()) : "";
            String saveKey = System.currentTimeMillis() + ext;
            key=saveKey;
            recordmap.put(filename,saveKey);
            Log.e("uploadFile: ","不包含");
        }

        cancelUpload = false;

        uploadManager.put(savedFile, key, mUploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                listener.complete(key, info, response);
                // The entry is dropped only on success, so a failed file keeps its key for the
                // next attempt.
                if (info.isOK()) {
                    recordmap.remove(filename);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                listener.progress(key, percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Cancelling clears the whole map, so every file gets a fresh key next time and
                // starts over.
                if(cancelUpload){
                    recordmap.clear();
                }
                return cancelUpload;
            }
        }));
    }


    /**
     * The SDK reads this value through isCancelled while an upload runs.
     */
    public void setCancelUpload(boolean cancelUpload) {
        this.cancelUpload = cancelUpload;
    }

    /**
     * Receives each upload's progress and its final ResponseInfo and response body.
     */
    public interface UploadProcessListener {

        void complete(String key, ResponseInfo info, JSONObject response);

        void progress(String key, double percent);
    }
}
