/*
 * Builds ListView rows from stored watch records. Each row shows the video name, a label plus the
 * playback position formatted by MediaTime, the time of watching to the minute, and a thumbnail
 * loaded by Glide. Rows are made and reused through the CommonAbsListView holder pattern.
 */
package com.tellazo.cinema.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.common.CommonAbsListView;
import com.tellazo.cinema.bean.local.MediaTime;
import com.tellazo.cinema.bean.local.WatchRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Watch-record rows: thumbnail, name, the position reached and when it was watched.
 */
public class WatchRecordAdapter extends CommonAbsListView.Adapter<WatchRecord, WatchRecordAdapter.ViewHolder> {

    /**
     * One formatter serves every row. It formats in the default locale and time zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public WatchRecordAdapter(Context context, List<WatchRecord> dataList) {
        super(context, dataList);
    }

    @Override
    public ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.lvitem_watchrecord, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBinderItem(ViewHolder holder, WatchRecord record, int position) {
        holder.tv_name.setText(record.getVideoName());
        // The label text and the formatted position are joined directly, with nothing added
        // between them here.
        holder.tv_position.setText(context.getString(R.string.label_watchrecord_position)
                + MediaTime.getMediaDurtionTime(record.getRecordPosition()));
        // The watch time goes to Date unscaled, so it is read as milliseconds since the epoch,
        // unlike the seconds used for message times.
        holder.tv_time.setText(timeFormat.format(new Date(record.getWatchTime())));
        // img_key already holds the full thumbnail URL (VideoDetailActivity.saveWatchRecord).
        Glide.with(context).load(record.getImg_key())
                .placeholder(R.mipmap.ic_video_default).into(holder.iv_thumb);
    }

    class ViewHolder extends CommonAbsListView.ViewHolder {
        ImageView iv_thumb;
        TextView tv_name;
        TextView tv_position;
        TextView tv_time;

        public ViewHolder(View convertView) {
            super(convertView);
            iv_thumb = (ImageView) findViewById(R.id.iv_watchrecord_thumb);
            tv_name = (TextView) findViewById(R.id.tv_watchrecord_name);
            tv_position = (TextView) findViewById(R.id.tv_watchrecord_position);
            tv_time = (TextView) findViewById(R.id.tv_watchrecord_time);
        }
    }
}
