/*
 * Binds each RelativeVideo to a grid cell of thumbnail and name through the CommonAbsListView
 * holder pattern. The image key goes through ImgUrlUtils.setURL and is loaded by Glide without a
 * placeholder or a click action.
 */
package com.tellazo.cinema.adapter.video_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.common.CommonAbsListView;
import com.tellazo.cinema.bean.responbody.RelativeVideo;
import com.tellazo.cinema.utils.ImgUrlUtils;

import java.util.List;

/**
 * Related videos in the brief tab's grid: thumbnail and name.
 */
public class RelativeVideoAdapter extends CommonAbsListView.Adapter<RelativeVideo, RelativeVideoAdapter.ViewHolder> {

    public RelativeVideoAdapter(Context context, List<RelativeVideo> dataList) {
        super(context, dataList);
    }

    @Override
    public ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.gvitem_relativevideo, parent, false));
    }

    @Override
    public void onBinderItem(ViewHolder holder, RelativeVideo video, int position) {
        holder.tvName.setText(video.getName());
        Glide.with(context).load(ImgUrlUtils.setURL(video.getImg_key())).into(holder.ivThumb);
    }

    class ViewHolder extends CommonAbsListView.ViewHolder {
        private ImageView ivThumb;
        private TextView tvName;

        /**
         * Both children are looked up once, when the row is first made, and then kept for every
         * later bind of a reused row.
         */
        public ViewHolder(View convertView) {
            super(convertView);
            ivThumb = (ImageView) convertView.findViewById(R.id.iv_relativevideo_thumb);
            tvName = (TextView) convertView.findViewById(R.id.tv_relativevideo_name);
        }
    }
}
