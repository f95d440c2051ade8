/*
 * Column names shared by the video and carousel tables, so writers and readers use identical
 * strings.
 */
package com.tellazo.cinema.db;

/**
 * 数据库字段
 */
public class VideoDetailField {

    public final static String VIDEO_ID = "video_id";

    public final static String NAME = "name";

    public final static String INTRODUCTION = "introduction";

    public final static String IMAGE_KEY = "img_key";


}
