package com.tellazo.cinema.bean.responbody.message;

/**
 * One message of loadMyMessage ("info") or loadSystemMessage ("Message").
 */
public class Message {

    private String content;
    /**
     * Seconds since the epoch.
     */
    private long create_time;

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }
}
