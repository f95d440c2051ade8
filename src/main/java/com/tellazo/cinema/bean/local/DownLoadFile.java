/*
 * Holds the state of one download: the video it belongs to, bytes loaded against the total, and
 * when its file was created. Completion and the progress text both come from the two byte counts.
 * The natural ordering sorts records newest first by creation time.
 */
package com.tellazo.cinema.bean.local;

import android.content.Context;
import android.text.format.Formatter;

public class DownLoadFile implements Comparable<DownLoadFile> {

    /**
     * video_id
     */
    private int videoId;
    /**
     * name
     */
    private String video_name;

    /**
     * img_key
     */
    private String img_key;

    /**
     * 下载链接. Kept out of the JSON that names the downloaded file (a name holds no slash); the
     * download records screen takes it from the download.
     */
    private transient String downloadurl;


    private long total_size;

    private long loaded_size;

    /**
     * Creation time that compareTo orders by; callers decide its unit.
     */
    private long createFileTime;

    /**
     * A record is complete when the loaded count equals the total, so a record whose counts are
     * both still 0, as before any setter runs, also reports complete.
     */
    public boolean isCompleted(){
        return getLoaded_size() == getTotal_size();
    }


    /**
     * Formats both byte counts with the platform's locale-aware size formatter and joins them as
     * "loaded/total".
     */
    public String getProgressInfoText(Context context){
        String loadedSize = Formatter.formatFileSize(context, getLoaded_size());
        String totalSize = Formatter.formatFileSize(context, getTotal_size());
        return loadedSize+"/"+totalSize;
    }
    public long getTotal_size() {
        return total_size;
    }

    public void setTotal_size(long total_size) {
        this.total_size = total_size;
    }

    public long getLoaded_size() {
        return loaded_size;
    }

    public void setLoaded_size(long loaded_size) {
        this.loaded_size = loaded_size;
    }


    /**
     * 获取video_id
     */
    public int getVideoId() {
        return videoId;
    }

    /**
     * 设置video_id
     */
    public void setVideoId(int video_id) {
        this.videoId = video_id;
    }

    /**
     * 获取name
     */
    public String getVideo_name() {
        return video_name;
    }

    /**
     * 设置name
     */
    public void setVideo_name(String name) {
        this.video_name = name;
    }

    /**
     * 获取img_key
     */
    public String getImg_key() {
        return img_key;
    }

    /**
     * 设置img_key
     */
    public void setImg_key(String img_key) {
        this.img_key = img_key;
    }

    /**
     * 获取Downloadurl
     */
    public String getDownloadurl() {
        return downloadurl;
    }

    /**
     * 设置Downloadurl
     */
    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public long getCreateFileTime() {
        return createFileTime;
    }

    public void setCreateFileTime(long createFileTime) {
        this.createFileTime = createFileTime;
    }

    /**
     * Reverses the natural order of createFileTime so that sorting puts the newest file first.
     * With times 200 and 100, the 200 record gets -1 and sorts ahead of the other; equal times
     * compare as 0.
     */
    @Override
    public int compareTo(DownLoadFile another) {
        if(this.createFileTime == another.createFileTime){
            return 0;
        }
        if(this.createFileTime < another.createFileTime){
            return 1;
        }else{
            return -1;
        }
    }
}
