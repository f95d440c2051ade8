/*
 * Turns each Message into a list row showing its content and its creation time to the minute,
 * using the CommonAbsListView holder pattern so each row's views are found once and reused.
 */
package com.tellazo.cinema.adapter.infom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.common.CommonAbsListView;
import com.tellazo.cinema.bean.responbody.message.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Message rows: the text and when it was sent.
 */
public class MessageAdapter extends CommonAbsListView.Adapter<Message, MessageAdapter.ViewHolder> {

    /**
     * A single formatter serves every row. It formats in the device's default locale and time
     * zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MessageAdapter(Context context, List<Message> dataList) {
        super(context, dataList);
    }

    @Override
    public ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.lvitem_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBinderItem(ViewHolder holder, Message message, int position) {
        holder.tv_content.setText(message.getContent());
        // create_time is read as seconds and multiplied by 1000 to get the milliseconds Date
        // expects. For example, a value of 60 becomes 60000 ms, one minute after the epoch, shown
        // in local time.
        holder.tv_time.setText(timeFormat.format(new Date(message.getCreate_time() * 1000)));
    }

    class ViewHolder extends CommonAbsListView.ViewHolder {
        TextView tv_content;
        TextView tv_time;

        public ViewHolder(View convertView) {
            super(convertView);
            tv_content = (TextView) findViewById(R.id.tv_message_content);
            tv_time = (TextView) findViewById(R.id.tv_message_time);
        }
    }
}
