/*
 * Returns the text after the first '}' in a name; null or empty input gives an empty string, and a
 * name without '}' comes back whole, since indexOf gives -1 and -1 + 1 is 0.
 */
package com.tellazo.cinema.bean.local;

public class FileNameTool {
    public static  String getFileName( String videoFileName){
        if(videoFileName == null || videoFileName.isEmpty()){
            return "";
        }else{
            return videoFileName.
                    substring(videoFileName.indexOf("}")+1,
                            videoFileName.length());
        }

    }
}
