/*
 * Fills video cells for a ListView or GridView through the CommonAbsListView holder pattern. The
 * filling step is exposed as bindVideo, so that VideoDataAdapter's RecyclerView cells look and act
 * the same. Each bind sets the name, the introduction and a centre-cropped thumbnail, then gives
 * the cell a click listener that starts VideoDetailActivity with the video id, user id and image
 * key.
 */
package com.tellazo.cinema.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.common.CommonAbsListView;
import com.tellazo.cinema.bean.responbody.VideoData;
import com.tellazo.cinema.ui.videodetail.VideoDetailActivity;
import com.tellazo.cinema.utils.ImgUrlUtils;

import java.util.List;

/**
 * Video cells of a grid: image, name and introduction. A tap opens the video's detail screen.
 */
public class VideoGridAdapter extends CommonAbsListView.Adapter<VideoData, VideoGridAdapter.VideoHolder> {

    public VideoGridAdapter(Context context, List<VideoData> list) {
        super(context, list);
    }

    @Override
    public VideoHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new VideoHolder(inflater.inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBinderItem(VideoHolder holder, final VideoData data, int position) {
        bindVideo(context, holder.cell, data);
    }

    /**
     * Fills a video cell and makes a tap on it open VideoDetailActivity. Shared with
     * VideoDataAdapter, whose cells are the same.
     */
    static void bindVideo(final Context context, View cell, final VideoData data) {
        ((TextView) cell.findViewById(R.id.tv_video_name)).setText(data.getName());
        ((TextView) cell.findViewById(R.id.tv_video_introduction)).setText(data.getIntroduction());
        // The placeholder shows while the image loads, and centerCrop fills the thumbnail view
        // without distortion.
        Glide.with(context).load(ImgUrlUtils.setURL(data.getImg_key()))
                .placeholder(R.mipmap.ic_video_default).centerCrop()
                .into((ImageView) cell.findViewById(R.id.iv_video_thumb));
        // A new listener replaces the one a recycled cell still carried, so a tap always opens the
        // video bound now rather than the one shown before.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                // The detail screen receives the raw image key, not the URL built for Glide.
                intent.putExtra(VideoDetailActivity.VIDEOID, data.getVideo_id());
                intent.putExtra(VideoDetailActivity.USERID, data.getUser_id());
                intent.putExtra(VideoDetailActivity.THUMB_KEY, data.getImg_key());
                context.startActivity(intent);
            }
        });
    }

    /**
     * cell is the same view as the holder's convertView. It is kept here because that field is
     * package-private to the common package and can't be read from this one.
     */
    static class VideoHolder extends CommonAbsListView.ViewHolder {
        View cell;

        VideoHolder(View convertView) {
            super(convertView);
            cell = convertView;
        }
    }
}
