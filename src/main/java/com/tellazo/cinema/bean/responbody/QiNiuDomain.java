/*
 * Holds one bucket domain string, readable through its getter only.
 */
package com.tellazo.cinema.bean.responbody;

public class QiNiuDomain {
    private String BucketDomain;

    public String getBucketDomain() {
        return BucketDomain;
    }
}
