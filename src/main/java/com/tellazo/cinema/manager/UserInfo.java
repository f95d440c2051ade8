/*
 * Ten fields read through getters; only name, icon, gender and age can be changed in place.
 * PreferenceUtil stores each int and String field under its own field name.
 */
package com.tellazo.cinema.manager;

/**
 * The logged-in user as the server sends it and as it is stored in the "userinfo" preferences.
 */
public class UserInfo {
    /**
     * Because PreferenceUtil keys entries by field name, renaming a field here changes its key,
     * and an old stored value would then read back as 0 or null.
     */
    private int user_id;
    private String token;
    private String name;
    private String icon;
    private String gender;
    private int age;
    private String phone;
    private String area_name;
    private int fans;
    private int follow;

    public int getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea_name() {
        return area_name;
    }

    public int getFans() {
        return fans;
    }

    public int getFollow() {
        return follow;
    }
}
