/*
 * Holder for one video tied to a user: ids for the video and its user, display text and an image
 * key, each reached through a plain getter and setter with no validation.
 */
package com.tellazo.cinema.bean.responbody;

public class UserVideo {
    /**
     * video_id : 18
     * user_id : 111
     * name : 平有眼毛带仅。
     * img_key : /cKzERU364OnQS_G6pOliuNlRXw=.jpg
     * introduction : 何火一如机边权。基各完斗分。第件间可能。
     * actor : 油越光毛历。大例被身又。圆出器回你。
     */

    private int video_id;
    /**
     * Kept next to video_id, so one item carries both the video id and its user's id.
     */
    private int user_id;
    private String name;
    private String img_key;
    private String introduction;
    /**
     * All actor text is held as one free-text string; nothing here splits it into names.
     */
    private String actor;

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }


    public int getVideo_id() {
        return video_id;
    }


    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }


    public int getUser_id() {
        return user_id;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }


    public void setImg_key(String img_key) {
        this.img_key = img_key;
    }


    public String getImg_key() {
        return img_key;
    }


    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }


    public String getIntroduction() {
        return introduction;
    }


    public void setActor(String actor) {
        this.actor = actor;
    }


    public String getActor() {
        return actor;
    }
}
