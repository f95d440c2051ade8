/*
 * Plain serializable bean: seven fields, each with a getter and a setter, and an ordering that
 * looks at watchTime alone, so two records with the same watchTime compare as equal whatever their
 * videos.
 */
package com.tellazo.cinema.bean.local;

import java.io.Serializable;

/**
 * One watched video of the logged-in user, as WatchRecordDB stores it. Sorting puts the most
 * recently watched first.
 */
public class WatchRecord implements Serializable, Comparable<WatchRecord> {

    private int videoId;
    private String videoName;
    private String img_key;
    private String url;
    private int modeType;
    private long recordPosition;
    private long watchTime;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getImg_key() {
        return img_key;
    }

    public void setImg_key(String img_key) {
        this.img_key = img_key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public long getRecordPosition() {
        return recordPosition;
    }

    public void setRecordPosition(long recordPosition) {
        this.recordPosition = recordPosition;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    /**
     * Returns -1 when this record's watchTime is larger, so an ascending sort such as
     * Collections.sort ends up with the largest watchTime first; for watchTime 200 against 100 it
     * gives -1, for 100 against 200 it gives 1.
     */
    @Override
    public int compareTo(WatchRecord another) {
        if (watchTime == another.watchTime) {
            return 0;
        }
        // Comparing instead of subtracting keeps two large long values from overflowing an int
        // result.
        return watchTime > another.watchTime ? -1 : 1;
    }
}
