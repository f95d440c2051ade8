package com.tellazo.cinema.bean.responbody;

/**
 * One carousel slide: the video it opens (0 = none), its uploader, the image key or url and the
 * caption shown under it.
 */
public class CarouselData {
    /**
     * video_id : 12
     * user_id : 3
     * img_url : k.jpg
     * description : ...
     */
    private int video_id;
    private int user_id;
    private String img_url;
    private String description;

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getDescription() {
        return description;
    }
}
