/*
 * Holder for the full detail of one video: text fields, image and video keys, several int
 * counters, and mode and area labels, each exposed by a plain getter and setter. No field is
 * validated or derived; each keeps whatever a setter or mapper stored. toString lists every field
 * on one line.
 */
package com.tellazo.cinema.bean.responbody.videodetail;

public class VideoDetail {
    /**
     * video_name : 估清票题号志状着贸基。
     * fans : 2412597
     * follow : 598820680
     * icon : /image1.jpg
     * type_id : 2
     * to_user_id : 2333
     * introduction : 较界快例快。
     * like_num : 404837056
     * play_num : 1829469184
     * download_num : 877466816
     * actor : 分你手意院目。
     * mode : hd
     * area_name : 港剧
     */

    private String video_name;
    private String name;
    private int fans;
    private int follow;
    /**
     * Holds a path-style string as received, such as /image1.jpg in the sample, and no base
     * address is added here.
     */
    private String icon;
    /**
     * Bare int code; this class gives it no meaning and checks no range.
     */
    private int type_id;
    /**
     * Uses the same field name as MyCollection and is kept as a plain int.
     */
    private int to_user_id;
    /**
     * video_key and img_key hold keys as received; nothing in this class turns them into an
     * address.
     */
    private String video_key;
    private String img_key;
    private String introduction;
    /**
     * like_num, play_num and download_num are ints like fans and follow, so no count above
     * 2147483647 fits.
     */
    private int like_num;
    private int play_num;
    private int download_num;
    private String actor;
    /**
     * Free text such as hd; no set of allowed values is enforced.
     */
    private String mode;
    private String area_name;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }


    public int getTo_user_id() {
        return to_user_id;
    }


    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }


    public String getVideo_name() {
        return video_name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }


    public void setFans(int fans) {
        this.fans = fans;
    }


    public int getFans() {
        return fans;
    }


    public void setFollow(int follow) {
        this.follow = follow;
    }


    public int getFollow() {
        return follow;
    }


    public void setIcon(String icon) {
        this.icon = icon;
    }


    public String getIcon() {
        return icon;
    }


    public void setType_id(int type_id) {
        this.type_id = type_id;
    }


    public int getType_id() {
        return type_id;
    }


    public void setVideo_key(String video_key) {
        this.video_key = video_key;
    }


    public String getVideo_key() {
        return video_key;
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


    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }


    public int getLike_num() {
        return like_num;
    }


    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }


    public int getPlay_num() {
        return play_num;
    }


    public void setDownload_num(int download_num) {
        this.download_num = download_num;
    }


    public int getDownload_num() {
        return download_num;
    }


    public void setActor(String actor) {
        this.actor = actor;
    }


    public String getActor() {
        return actor;
    }


    /**
     * Dumps every field on one line, starting with to_user_id rather than following declaration
     * order; a null string prints as 'null' inside its quotes.
     */
    @Override
    public String toString() {
        return "VideoDetail{" +
                "to_user_id=" + to_user_id +
                ", video_name='" + video_name + '\'' +
                ", name='" + name + '\'' +
                ", fans=" + fans +
                ", follow=" + follow +
                ", icon='" + icon + '\'' +
                ", type_id=" + type_id +
                ", video_key='" + video_key + '\'' +
                ", img_key='" + img_key + '\'' +
                ", introduction='" + introduction + '\'' +
                ", like_num=" + like_num +
                ", play_num=" + play_num +
                ", download_num=" + download_num +
                ", actor='" + actor + '\'' +
                ", mode='" + mode + '\'' +
                ", area_name='" + area_name + '\'' +
                '}';
    }
}
