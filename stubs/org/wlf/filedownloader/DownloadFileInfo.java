// A small working replacement of org.wlf.filedownloader.DownloadFileInfo (FileDownloader library
// not served): one download record, kept in the records file of the download directory.
package org.wlf.filedownloader;

import java.io.File;

public class DownloadFileInfo {
    static final int STATUS_WAITING = 1, STATUS_DOWNLOADING = 2, STATUS_PAUSED = 3,
            STATUS_COMPLETED = 4, STATUS_FAILED = 5;

    private String url;
    /**
     * The name exactly as given to createAndStart.
     */
    private String fileName;
    private String saveDir;
    /**
     * The name on disk: fileName with the characters a file system refuses replaced.
     */
    private String diskName;
    /**
     * -1 while the server has not told the size.
     */
    private volatile long fileSize;
    private volatile long downloadedSize;
    private String createDatetime;
    volatile int status;

    DownloadFileInfo(String url, String fileName, String saveDir, String diskName, long fileSize, String createDatetime) {
        this.url = url;
        this.fileName = fileName;
        this.saveDir = saveDir;
        this.diskName = diskName;
        this.fileSize = fileSize;
        this.createDatetime = createDatetime;
        status = STATUS_WAITING;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of when the download was created.
     */
    public String getCreateDatetime() {
        return createDatetime;
    }

    /**
     * Where the finished file is.
     */
    public String getFilePath() {
        return new File(saveDir, diskName).getAbsolutePath();
    }

    File tempFile() {
        return new File(saveDir, diskName + ".temp");
    }

    void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
