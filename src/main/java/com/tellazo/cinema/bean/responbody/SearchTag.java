package com.tellazo.cinema.bean.responbody;

/**
 * A hot search tag ("info" of searchHotTag).
 */
public class SearchTag {
    private String name;

    public String getName() {
        return name;
    }
}
