/*
 * Holder for a video's short summary: a name, play and download counts, a fractional rating and an
 * introduction, with getter and setter pairs only.
 */
package com.tellazo.cinema.bean.responbody.videodetail;

public class Brief {
    /**
     * name : 许关进复克六。还龙县美至西两百候。
     * play_num : 433823052
     * download_num : 277466064
     * rating : 71.0
     * introduction : 国片族该共圆据然。运会理相养百低且。观场作联地反。
     */

    private String name;
    /**
     * The counts are ints, so each must stay at or below 2147483647.
     */
    private int play_num;
    private int download_num;
    /**
     * Unlike in SearchResult, the rating setter here takes a float, so a fraction such as 71.5 is
     * kept.
     */
    private float rating;
    private String introduction;


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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


    public void setRating(float rating) {
        this.rating = rating;
    }


    public float getRating() {
        return rating;
    }


    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }


    public String getIntroduction() {
        return introduction;
    }


}
