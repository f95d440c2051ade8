package com.tellazo.cinema.bean.responbody.navigatetag;

import java.util.List;

/**
 * The reply of loadVRNavigateBarData: the original-video tags under "tag".
 */
public class NavigateTag {
    private List<Tag> tag;

    public List<Tag> getTag() {
        return tag;
    }
}
