// A stand-in for org.wlf.filedownloader.listener.OnDownloadFileChangeListener (FileDownloader
// library not served). The app implements it in one class that nothing registers, so nothing calls
// it.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDownloadFileChangeListener {

    void onDownloadFileCreated(DownloadFileInfo downloadFileInfo);

    void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type);

    void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo);

    /**
     * What changed in an update; the app names no value.
     */
    enum Type {
    }
}
