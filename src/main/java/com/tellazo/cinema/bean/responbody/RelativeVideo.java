/*
 * Minimal holder for one related-video item: an id plus a name and an image key, each behind a
 * plain getter and setter.
 */
package com.tellazo.cinema.bean.responbody;

public class RelativeVideo {
    /**
     * video_id : 2
     * name : 小女高利验体。
     * img_key : /7SnqYoCp0CsB8DVUFAhACKVbVY=.jpg
     */

    private int video_id;
    private String name;
    private String img_key;

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }


    public int getVideo_id() {
        return video_id;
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

    /**
     * Prints the three fields on one line; a null string shows as name='null'.
     */
    @Override
    public String toString() {
        return "RelativeVideo{" +
                "video_id=" + video_id +
                ", name='" + name + '\'' +
                ", img_key='" + img_key + '\'' +
                '}';
    }
}
