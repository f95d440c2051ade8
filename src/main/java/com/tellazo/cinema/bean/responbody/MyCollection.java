/*
 * Plain holder for one collected video entry. Its field names keep the response's snake_case keys,
 * so a name-based JSON mapper can fill it without annotations, and toString prints every field.
 */
package com.tellazo.cinema.bean.responbody;

public class MyCollection {


    /**
     * video_id : 1
     * name : 同步产品列赛。
     * img_key : +w2NhLOv4QeuL67GftVRQoSNMm4=.jpg
     * introduction : 何服日全复许见。空照后完离人时。
     * create_time : 1465603832
     * to_user_id : 2
     */

    private int video_id;
    private String name;
    private String img_key;
    private String introduction;
    /**
     * Stored as an int, unlike DownLoadFile's long createFileTime, so values must stay within the
     * 32-bit range.
     */
    private int create_time;
    /**
     * Separate user id carried next to video_id; nothing here checks or derives it.
     */
    private int to_user_id;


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


    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }


    public String getIntroduction() {
        return introduction;
    }


    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }


    public int getCreate_time() {
        return create_time;
    }


    public int getTo_user_id() {
        return to_user_id;
    }


    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    /**
     * Builds a one-line dump of all six fields; string fields are quoted, and a null one prints as
     * the text null inside the quotes, e.g. name='null'.
     */
    @Override
    public String toString() {
        return "MyCollection{" +
                "video_id=" + video_id +
                ", name='" + name + '\'' +
                ", img_key='" + img_key + '\'' +
                ", introduction='" + introduction + '\'' +
                ", create_time=" + create_time +
                ", to_user_id=" + to_user_id +
                '}';
    }
}
