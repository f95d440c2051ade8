// A small working replacement of org.wlf.filedownloader.listener.OnDetectBigUrlFileListener
// (FileDownloader library not served): the answer of FileDownloader.detect, on the main thread.
package org.wlf.filedownloader.listener;

public interface OnDetectBigUrlFileListener {

    /**
     * The url has no record yet. fileName is the server's name for it, fileSize -1 when unknown.
     */
    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {
        public DetectBigUrlFileFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
