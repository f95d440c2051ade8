/*
 * Shows a blurred video thumbnail as a placeholder, with a half-transparent back area that
 * finishes the activity. init reads a "thumb" argument. loadThumb fetches the image for a key
 * through Glide, then compresses and blurs it on a new thread. It stores the result in
 * PlaceHolderHelper's cache under that key and posts it to the main thread for the image view.
 * onDestroy recycles the image view before the base teardown.
 */
package com.tellazo.cinema.ui.videodetail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.utils.BitmapUtils;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.utils.RecyclerUtils;

public class PlaceHolderFragment extends BaseFragment {

    private ImageView iv_thumb;
    private String thumb_key;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return setContentView(R.layout.fragment_placeholder_videodetail);
    }

    @Override
    public void init() {
        View view = findViewById(R.id.rl_frag_placehold_back);
        // An alpha of 125 out of 255 makes the back area's background roughly half opaque.
        view.getBackground().setAlpha(125);
        view.setOnClickListener(this);

        iv_thumb = (ImageView) findViewById(R.id.iv_placeholder_videodetail);

        // Only stored here; nothing loads until loadThumb is called, and that call replaces the
        // key with its own argument.
        thumb_key = getArguments().getString("thumb");
    }

    /**
     * 加载视频缩略图
     * @param thumb_key
     */
    public void loadThumb(final String thumb_key){
        this.thumb_key = thumb_key;
        // A null or empty key returns before any request, leaving whatever image is already shown.
        if (this.thumb_key==null || thumb_key.isEmpty()){
            return;
        }

        String url = ImgUrlUtils.setURL(thumb_key);

        // No Glide request starts once the fragment has no context.
        if (context!=null){
            Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // context is checked again because the fragment may have lost it while the
                    // image was loading.
                    if (bitmap!=null && context!=null){//转化为bitmap不为null
                        // Compression and blur run off the main thread, and only setting the
                        // drawable is posted back, since views must be touched on the main thread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                //进行压缩图片，再进行模糊化
                                Bitmap compress = BitmapUtils.compress(bitmap);
                                final BitmapDrawable drawable = BitmapUtils.blurImages(compress, context);
                                if (drawable!=null){
                                    // Cached under the key before it is shown, so
                                    // PlaceHolderHelper.getDrawable can return the blurred image
                                    // later without redoing the work.
                                    PlaceHolderHelper.saveDrawable(thumb_key,drawable);
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            iv_thumb.setImageDrawable(drawable);
                                        }
                                    });
                                }
                            }
                        }).start();


                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){//返回
            case R.id.rl_frag_placehold_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        RecyclerUtils.recycleImageView(iv_thumb);
        super.onDestroy();
    }
}
