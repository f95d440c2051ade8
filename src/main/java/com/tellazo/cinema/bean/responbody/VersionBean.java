package com.tellazo.cinema.bean.responbody;

/**
 * The newest app version on the server ("result" of the version query): its code, name and the
 * address of its package.
 */
public class VersionBean {
    private int version_code;
    private String version_name;
    private String url;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUrl() {
        return url;
    }
}
