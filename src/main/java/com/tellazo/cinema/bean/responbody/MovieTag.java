package com.tellazo.cinema.bean.responbody;

/**
 * A movie-store category (tab): its type id and name.
 */
public class MovieTag {
    /**
     * type_id : 1
     * name : 动作
     */
    private int type_id;
    private String name;

    public int getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }
}
