package com.tellazo.cinema.bean.responbody;

/**
 * The newest app version on the server ("result" of the version query): its code and the
 * address of its package.
 */
public class VersionBean {
    private int version_code;
    private String url;

    public int getVersion_code() {
        return version_code;
    }

    public String getUrl() {
        return url;
    }
}
