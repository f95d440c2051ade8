/*
 * Shows the user's uploaded videos as RecyclerView cells with a thumbnail and a name, and opens
 * VideoDetailActivity for the tapped one. The list is held by reference and never copied, so
 * changes to it need the caller's own notify call. Each bind refreshes the content and replaces
 * the click listener.
 */
package com.tellazo.cinema.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.UserVideo;
import com.tellazo.cinema.ui.videodetail.VideoDetailActivity;
import com.tellazo.cinema.utils.ImgUrlUtils;

import java.util.List;

/**
 * Grid cells of the videos the user uploaded; a cell opens the video's detail.
 */
public class MyContributeAdapter extends RecyclerView.Adapter<MyContributeAdapter.ViewHolder> {

    private Context context;
    private List<UserVideo> dataList;

    /**
     * The list is not null-checked here, so a null list fails in getItemCount.
     */
    public MyContributeAdapter(Context context, List<UserVideo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rvitem_myvideo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener captures the video bound at this position, not
        // whatever the list holds there later.
        final UserVideo video = dataList.get(position);
        holder.tv_name.setText(video.getName());
        Glide.with(context).load(ImgUrlUtils.setURL(video.getImg_key()))
                .placeholder(R.mipmap.ic_video_default).into(holder.iv_thumb);
        // Setting the listener on every bind keeps recycled cells from opening the video they
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra(VideoDetailActivity.VIDEOID, video.getVideo_id());
                // The detail screen receives the video's own user_id and its raw image key.
                intent.putExtra(VideoDetailActivity.USERID, video.getUser_id());
                intent.putExtra(VideoDetailActivity.THUMB_KEY, video.getImg_key());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_thumb = (ImageView) itemView.findViewById(R.id.iv_myvideo_thumb);
            tv_name = (TextView) itemView.findViewById(R.id.tv_myvideo_name);
        }
    }
}
