/*
 * Holder for one search hit: a name, video and user ids, an image key and a rating, with no
 * toString, unlike most sibling holders.
 */
package com.tellazo.cinema.bean.responbody;

public class SearchResult  {
    /**
     * name : 多低御。
     * video_id : 9
     * user_id : 3000000000
     * img_key : doZmjk7qPi5PeGo08A72eOcnfc=.jpg
     */

    private String name;
    private int video_id;
    private int user_id;
    private String img_key;
    private float rating;


    public float getRating() {
        return rating;
    }

    /**
     * The setter takes an int and widens it to float, so a rating set here has no fraction:
     * setRating(7) stores 7.0, while getRating returns a float.
     */
    public void setRating(int  rating) {
        this.rating = rating;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }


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


    public void setImg_key(String img_key) {
        this.img_key = img_key;
    }


    public String getImg_key() {
        return img_key;
    }

   
}
