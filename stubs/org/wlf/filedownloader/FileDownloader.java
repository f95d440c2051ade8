// A small working replacement of org.wlf.filedownloader.FileDownloader (the FileDownloader library
// is not served): HTTP downloads into the configured directory, several at a time, resumed with a
// Range request from what is already on disk, tried again on broken transfers, and kept as records
// in a small JSON file in that directory so they outlive the process. Status listeners hear every
// download, on the main thread. It knows the app's file names, which carry a JSON record before
// the title, and shortens an over-long one to what follows that record.
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener.DetectBigUrlFileFailReason;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static state is shared by every call, and each read or change of sFiles (the records), sTasks
 * (the running Task per url) and sDetectedSizes (sizes found by detect and kept until
 * createAndStart uses them) happens under the class lock. init must run before start, detect or
 * getDownloadDir, since it sets the configuration, the main-thread Handler and the thread pool
 * whose size caps how many downloads run at once. start puts a Task in sTasks and on the pool.
 * Task.run calls transfer and tries again after an IOException, up to retryDownloadTimes, unless
 * the server refused the file or the url is malformed. It ends through finish or the failure
 * branch, and each of them sets the status, drops the Task from sTasks and rewrites the records
 * file through a temp file and a rename. pause only sets the Task's flag, which is checked before
 * each attempt and after each read.
 */
public final class FileDownloader {
    private static final String RECORDS_FILE = "download_records.json";
    private static final long REPORT_INTERVAL_MS = 200;
    private static final int MAX_NAME_BYTES = 240;

    private static FileDownloadConfiguration sConfig;
    private static ExecutorService sExecutor;
    private static Handler sMainHandler;
    private static final List<DownloadFileInfo> sFiles = new ArrayList<>();
    private static final Map<String, Task> sTasks = new HashMap<>();
    private static final Map<String, Long> sDetectedSizes = new HashMap<>();
    private static final List<OnFileDownloadStatusListener> sListeners = new CopyOnWriteArrayList<>();
    private static final Gson sGson = new Gson();

    private FileDownloader() {
    }

    /**
     * Reads the records of the download directory. Downloads that were running when the process
     * ended count as paused, with what reached the disk.
     */
    public static synchronized void init(FileDownloadConfiguration configuration) {
        for (Task task : sTasks.values()) {
            task.paused = true;
        }
        sTasks.clear();
        if (sExecutor != null) {
            sExecutor.shutdownNow();
        }
        sListeners.clear();
        sDetectedSizes.clear();
        sConfig = configuration;
        sMainHandler = new Handler(Looper.getMainLooper());
        sExecutor = Executors.newFixedThreadPool(configuration.downloadTaskSize);
        new File(configuration.fileDownloadDir).mkdirs();
        sFiles.clear();
        File records = new File(configuration.fileDownloadDir, RECORDS_FILE);
        if (records.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(records), "UTF-8")) {
                List<DownloadFileInfo> list = sGson.fromJson(reader, new TypeToken<List<DownloadFileInfo>>() {
                }.getType());
                if (list != null) {
                    sFiles.addAll(list);
                }
            } catch (Exception e) {
                // An unreadable records file counts as no records.
            }
        }
        for (DownloadFileInfo info : sFiles) {
            if (info.status != DownloadFileInfo.STATUS_COMPLETED) {
                File temp = info.tempFile();
                info.setDownloadedSize(temp.exists() ? temp.length() : 0);
                if (info.status != DownloadFileInfo.STATUS_FAILED) {
                    info.status = DownloadFileInfo.STATUS_PAUSED;
                }
            }
        }
    }

    public static synchronized List<DownloadFileInfo> getDownloadFiles() {
        return new ArrayList<>(sFiles);
    }

    public static String getDownloadDir() {
        return sConfig.fileDownloadDir;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Asks the server for the file's name and size, unless the url already has a record.
     */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        if (find(url) != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDetectUrlFileExist(url);
                }
            });
            return;
        }
        new Thread("FileDownloader-detect") {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url, 0);
                    conn.setRequestMethod("HEAD");
                    int code = conn.getResponseCode();
                    if (code >= 400) {
                        throw new IOException("HTTP " + code);
                    }
                    final long size = contentLength(conn);
                    final String fileName = serverFileName(conn, url);
                    synchronized (FileDownloader.class) {
                        sDetectedSizes.put(url, size);
                    }
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDetectNewDownloadFile(url, fileName, getDownloadDir(), size);
                        }
                    });
                } catch (final Exception e) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDetectUrlFileFailed(url, new DetectBigUrlFileFailReason(e.getMessage(), e));
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Makes a record for the url, saved as fileName in saveDir, and downloads it. A url that
     * already has a record is started instead.
     */
    public static void createAndStart(String url, String saveDir, String fileName) {
        DownloadFileInfo info;
        synchronized (FileDownloader.class) {
            info = find(url);
            if (info == null) {
                Long size = sDetectedSizes.remove(url);
                String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                info = new DownloadFileInfo(url, fileName, saveDir, diskName(fileName, url), size != null ? size : -1, created);
                new File(saveDir).mkdirs();
                sFiles.add(info);
                saveRecords();
            }
        }
        start(url);
    }

    /**
     * Starts or resumes the url's download. A finished file is reported completed again.
     */
    public static void start(String url) {
        final DownloadFileInfo info = find(url);
        if (info == null) {
            postFailed(url, null, new FileDownloadStatusFailReason(url, "no download record for " + url,
                    FileDownloadStatusFailReason.TYPE_URL_ILLEGAL, null));
            return;
        }
        synchronized (FileDownloader.class) {
            if (sTasks.containsKey(url)) {
                return;
            }
            if (info.status == DownloadFileInfo.STATUS_COMPLETED && new File(info.getFilePath()).exists()) {
                postStatus(info, DownloadFileInfo.STATUS_COMPLETED);
                return;
            }
            Task task = new Task(info);
            sTasks.put(url, task);
            info.status = DownloadFileInfo.STATUS_WAITING;
            postStatus(info, DownloadFileInfo.STATUS_WAITING);
            sExecutor.execute(task);
        }
    }

    /**
     * Stops the url's download; what is on disk stays for a later start.
     */
    public static synchronized void pause(String url) {
        Task task = sTasks.get(url);
        if (task != null) {
            task.paused = true;
        }
    }

    private static synchronized DownloadFileInfo find(String url) {
        for (DownloadFileInfo info : sFiles) {
            if (info.getUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    private static synchronized void saveRecords() {
        File dir = new File(sConfig.fileDownloadDir);
        File temp = new File(dir, RECORDS_FILE + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), "UTF-8")) {
            sGson.toJson(sFiles, writer);
        } catch (IOException e) {
            return;
        }
        temp.renameTo(new File(dir, RECORDS_FILE));
    }

    private static HttpURLConnection open(String url, long from) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(sConfig.connectTimeout);
        conn.setReadTimeout(sConfig.connectTimeout);
        if (from > 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-");
        }
        return conn;
    }

    private static long contentLength(HttpURLConnection conn) {
        try {
            return Long.parseLong(conn.getHeaderField("Content-Length"));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The name in Content-Disposition (as sent, quotes included), else the url's last path part.
     */
    private static String serverFileName(HttpURLConnection conn, String url) throws IOException {
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition != null) {
            Matcher m = Pattern.compile("filename=([^;]+)").matcher(disposition);
            if (m.find()) {
                return m.group(1).trim();
            }
        }
        String path = new URL(url).getPath();
        return URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
    }

    /**
     * fileName with the characters file systems refuse replaced by '_'. The app's names start with
     * a JSON record ("{...}title.mp4"); a name too long for the file system keeps only what follows
     * its first '}' (the title), behind a short key of the url.
     */
    private static String diskName(String fileName, String url) {
        String name = fileName.replaceAll("[/\\\\:*?\"<>|\\x00-\\x1f]", "_");
        try {
            if (name.getBytes("UTF-8").length > MAX_NAME_BYTES) {
                String tail = name.substring(name.indexOf('}') + 1);
                while (tail.getBytes("UTF-8").length > MAX_NAME_BYTES - 12) {
                    tail = tail.substring(1);
                }
                name = "{" + Integer.toHexString(url.hashCode()) + "}" + tail;
            }
        } catch (IOException e) {
            // UTF-8 is always there.
        }
        return name;
    }

    private static void postStatus(final DownloadFileInfo info, final int status) {
        postStatus(info, status, 0, 0);
    }

    private static void postStatus(final DownloadFileInfo info, final int status, final float speed, final long remaining) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener l : sListeners) {
                    switch (status) {
                        case DownloadFileInfo.STATUS_WAITING:
                            l.onFileDownloadStatusWaiting(info);
                            break;
                        case DownloadFileInfo.STATUS_DOWNLOADING:
                            l.onFileDownloadStatusDownloading(info, speed, remaining);
                            break;
                        case DownloadFileInfo.STATUS_PAUSED:
                            l.onFileDownloadStatusPaused(info);
                            break;
                        case DownloadFileInfo.STATUS_COMPLETED:
                            l.onFileDownloadStatusCompleted(info);
                            break;
                    }
                }
            }
        });
    }

    private static void post(Runnable r) {
        sMainHandler.post(r);
    }

    private static void postFailed(final String url, final DownloadFileInfo info, final FileDownloadStatusFailReason reason) {
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener l : sListeners) {
                    l.onFileDownloadStatusFailed(url, info, reason);
                }
            }
        });
    }

    /**
     * The server refused the file (a 4xx status): trying again would not help.
     */
    private static class RefusedException extends IOException {
        RefusedException(String message) {
            super(message);
        }
    }

    private static class Task implements Runnable {
        final DownloadFileInfo info;
        volatile boolean paused;

        Task(DownloadFileInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            final String url = info.getUrl();
            try {
                for (int attempt = 0; ; attempt++) {
                    if (paused) {
                        finish(DownloadFileInfo.STATUS_PAUSED);
                        return;
                    }
                    try {
                        if (attempt == 0) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    for (OnFileDownloadStatusListener l : sListeners) {
                                        l.onFileDownloadStatusPreparing(info);
                                    }
                                }
                            });
                        }
                        finish(transfer());
                        return;
                    } catch (IOException e) {
                        if (paused) {
                            finish(DownloadFileInfo.STATUS_PAUSED);
                            return;
                        }
                        if (e instanceof RefusedException || e instanceof MalformedURLException
                                || attempt >= sConfig.retryDownloadTimes) {
                            throw e;
                        }
                        final int times = attempt + 1;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                for (OnFileDownloadStatusListener l : sListeners) {
                                    l.onFileDownloadStatusRetrying(info, times);
                                }
                            }
                        });
                    }
                }
            } catch (IOException e) {
                String type;
                if (e instanceof RefusedException || e instanceof MalformedURLException) {
                    type = FileDownloadStatusFailReason.TYPE_URL_ILLEGAL;
                } else if (e instanceof SocketTimeoutException) {
                    type = FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT;
                } else if (String.valueOf(e.getMessage()).contains("ENOSPC")) {
                    type = FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL;
                } else {
                    type = FileDownloadStatusFailReason.TYPE_NETWORK_DENIED;
                }
                synchronized (FileDownloader.class) {
                    info.status = DownloadFileInfo.STATUS_FAILED;
                    sTasks.remove(url, this);
                    saveRecords();
                }
                postFailed(url, info, new FileDownloadStatusFailReason(url, e.getMessage(), type, e));
            }
        }

        private void finish(int status) {
            synchronized (FileDownloader.class) {
                info.status = status;
                sTasks.remove(info.getUrl(), this);
                saveRecords();
            }
            postStatus(info, status);
        }

        /**
         * Downloads into the temp file from what it already holds, then renames it. Returns the
         * status reached: completed or paused.
         */
        private int transfer() throws IOException {
            File temp = info.tempFile();
            long have = temp.exists() ? temp.length() : 0;
            HttpURLConnection conn = open(info.getUrl(), have);
            try {
                int code = conn.getResponseCode();
                if (code == 416 && have > 0) {
                    if (have == info.getFileSizeLong()) {
                        return complete(temp, have);
                    }
                    // What is on disk does not fit the file: drop it so the retry starts from byte 0.
                    temp.delete();
                    throw new IOException("HTTP 416 for " + info.getUrl() + " with " + have + " bytes on disk");
                }
                if (code >= 400 && code < 500) {
                    throw new RefusedException("HTTP " + code + " for " + info.getUrl());
                }
                if (code >= 500) {
                    throw new IOException("HTTP " + code + " for " + info.getUrl());
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    have = 0;
                }
                long length = contentLength(conn);
                long total = length >= 0 ? have + length : -1;
                info.setFileSize(total);
                info.setDownloadedSize(have);
                synchronized (FileDownloader.class) {
                    info.status = DownloadFileInfo.STATUS_DOWNLOADING;
                    saveRecords();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnFileDownloadStatusListener l : sListeners) {
                            l.onFileDownloadStatusPrepared(info);
                        }
                    }
                });
                byte[] buffer = new byte[16 * 1024];
                long lastReport = 0, lastBytes = have;
                boolean reported = false;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, append)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        have += n;
                        info.setDownloadedSize(have);
                        if (paused) {
                            return DownloadFileInfo.STATUS_PAUSED;
                        }
                        long now = System.currentTimeMillis();
                        if (!reported || now - lastReport >= REPORT_INTERVAL_MS) {
                            float seconds = reported ? (now - lastReport) / 1000f : 0;
                            float speed = seconds > 0 ? (have - lastBytes) / 1024f / seconds : 0;
                            long remaining = total >= 0 && speed > 0 ? (long) ((total - have) / 1024f / speed) : -1;
                            postStatus(info, DownloadFileInfo.STATUS_DOWNLOADING, speed, remaining);
                            reported = true;
                            lastReport = now;
                            lastBytes = have;
                        }
                    }
                }
                if (total >= 0 && have < total) {
                    throw new IOException("connection closed at " + have + " of " + total + " bytes");
                }
                return complete(temp, have);
            } finally {
                conn.disconnect();
            }
        }

        private int complete(File temp, long size) throws IOException {
            File target = new File(info.getFilePath());
            target.delete();
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move the download to " + target);
            }
            info.setFileSize(size);
            info.setDownloadedSize(size);
            return DownloadFileInfo.STATUS_COMPLETED;
        }
    }
}
