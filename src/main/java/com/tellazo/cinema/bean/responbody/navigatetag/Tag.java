/*
 * Holder for a navigation tag that pairs a numeric id with its display name; toString prints both.
 */
package com.tellazo.cinema.bean.responbody.navigatetag;

public class Tag {
    /**
     * tag_id : 1
     * name : 喜剧
     */
    private String name;
    private int tag_id;

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }


    public int getTag_id() {
        return tag_id;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }


    /**
     * Prints tag_id before name, although name is declared first.
     */
    @Override
    public String toString() {
        return "Tag{" +
                "tag_id=" + tag_id +
                ", name='" + name + '\'' +
                '}';
    }
}
