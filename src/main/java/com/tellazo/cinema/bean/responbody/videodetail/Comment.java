package com.tellazo.cinema.bean.responbody.videodetail;

import java.io.Serializable;

/**
 * One comment or reply on a video, as the server lists it. It travels to SubCommentActivity as an
 * extra, and lists of it sort newest first.
 */
public class Comment implements Serializable, Comparable<Comment> {
    private String icon;
    private String name;
    private String content;
    /**
     * Seconds since the epoch.
     */
    private int create_time;
    private int comment_id;
    /**
     * The number of replies, filled in once it is known.
     */
    private String count;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getComment_id() {
        return comment_id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public int compareTo(Comment another) {
        return Integer.compare(another.create_time, create_time);
    }
}
