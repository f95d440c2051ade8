/*
 * Turns an image path into a URL: null or empty gives an empty string, anything containing "http"
 * is returned unchanged, and other paths get Constant.qiniuDomain prefixed, or become empty when
 * StringCheck.isValid rejects that domain.
 */
package com.tellazo.cinema.utils;

import com.tellazo.cinema.Constant;

public class ImgUrlUtils {
    public static String setURL(String url) {
        if (url == null || url.isEmpty()) {
            url = "";
        } else if (!url.contains("http")) {
            if(StringCheck.isValid(Constant.qiniuDomain)){
                url = Constant.qiniuDomain + url;
            }else {
                url = "";
            }
        }
        return url;
    }

}
