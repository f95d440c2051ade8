// A small working replacement of org.wlf.filedownloader.FileDownloadConfiguration (the
// FileDownloader library is not served): the settings FileDownloader.init takes.
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {
    final String fileDownloadDir;
    final int downloadTaskSize;
    final int retryDownloadTimes;
    final int connectTimeout;

    private FileDownloadConfiguration(Builder builder) {
        fileDownloadDir = builder.fileDownloadDir;
        downloadTaskSize = builder.downloadTaskSize;
        retryDownloadTimes = builder.retryDownloadTimes;
        connectTimeout = builder.connectTimeout;
    }

    public static class Builder {
        private String fileDownloadDir;
        private int downloadTaskSize = 2;
        private int retryDownloadTimes;
        private int connectTimeout = 15000;

        public Builder(Context context) {
        }

        public Builder configFileDownloadDir(String dir) {
            fileDownloadDir = dir;
            return this;
        }

        /**
         * How many files download at the same time; further ones wait.
         */
        public Builder configDownloadTaskSize(int size) {
            downloadTaskSize = Math.max(1, size);
            return this;
        }

        /**
         * How many times a broken transfer is tried again before it fails.
         */
        public Builder configRetryDownloadTimes(int times) {
            retryDownloadTimes = Math.max(0, times);
            return this;
        }

        /**
         * Nothing is logged either way.
         */
        public Builder configDebugMode(boolean debug) {
            return this;
        }

        /**
         * Milliseconds.
         */
        public Builder configConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
