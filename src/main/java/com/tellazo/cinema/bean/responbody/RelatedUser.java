package com.tellazo.cinema.bean.responbody;

/**
 * A user in the follow / fans lists and on a user's page. gender is "male" or "female".
 */
public class RelatedUser {

    private int user_id;
    private String name;
    private String icon;
    private String gender;

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getGender() {
        return gender;
    }
}
