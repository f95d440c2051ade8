/*
 * Five fields named as in the sample keys above, each with a getter; every one but user_id also
 * has a setter, so list code can rewrite a video's id, name, introduction or image key.
 */
package com.tellazo.cinema.bean.responbody;

/**
 * A video in a list: id, uploader, name, introduction and image key.
 */
public class VideoData {
    /**
     * video_id : 12
     * user_id : 3
     * name : ...
     * introduction : ...
     * img_key : abc.jpg
     */
    private int video_id;
    /**
     * With no setter, user_id keeps whatever value the bean was filled with, or 0 if none.
     */
    private int user_id;
    private String name;
    private String introduction;
    private String img_key;

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImg_key() {
        return img_key;
    }

    public void setImg_key(String img_key) {
        this.img_key = img_key;
    }
}
