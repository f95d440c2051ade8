package com.tellazo.cinema.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tellazo.cinema.R;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

    /**
     * Loads the image of a storage key (or a full http address) into the view, showing the
     * no-avatar picture until it arrives or when there is none.
     */
    public static void setImageBitmap(Context context, String key, ImageView imageView) {
        Glide.with(context).load(ImgUrlUtils.setURL(key)).asBitmap().placeholder(R.mipmap.ic_un_login)
                .error(R.mipmap.ic_un_login).into(imageView);
    }
}
