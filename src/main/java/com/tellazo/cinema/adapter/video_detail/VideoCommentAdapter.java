/*
 * Binds each comment of a video to a list row: the row layout is inflated once per holder, its
 * views are looked up once in ViewHolder, and onBinderItem fills in the name, text, relative time
 * and avatar for the comment at each position.
 */
package com.tellazo.cinema.adapter.video_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.common.CommonAbsListView;
import com.tellazo.cinema.bean.responbody.videodetail.Comment;
import com.tellazo.cinema.utils.GlideUtils;
import com.tellazo.cinema.utils.TimeUtil;
import com.tellazo.cinema.widget.CircleImageView;

import java.util.List;

public class VideoCommentAdapter extends CommonAbsListView.Adapter<Comment,VideoCommentAdapter.ViewHolder> {


    public VideoCommentAdapter(Context context, List<Comment> dataList) {
        super(context, dataList);
    }

    @Override
    public ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false so that the parent's layout params apply while the list
        // adds the row itself.
        View contentView = mInflater.inflate(R.layout.lvitem_videocomment, parent, false);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBinderItem(ViewHolder holder, Comment comment, int position) {

        // A null entry leaves the row untouched, so a recycled row keeps whatever the previous
        // item showed.
        if (comment != null) {
            final String imagurl = comment.getIcon();
            final String nickname = comment.getName();
            final String content = comment.getContent();
            final int createTime=comment.getCreate_time();



            // The integer create_time is turned into a date by TimeUtil.getDate, and friendly_time
            // then turns that date into relative text.
            final String date= TimeUtil.friendly_time(TimeUtil.getDate(createTime));



            // The three text views are set unconditionally, so a null name or content clears the
            // text a recycled row showed.
            holder.mNickname.setText(nickname);
            holder.mContentView.setText(content);
            holder.tv_date.setText(date);


            // Loaded straight into the view, which shows the default icon meanwhile; a recycled
            // row drops the previous comment's request, so no late avatar lands on it. Relative
            // paths only load once qiniuDomain is known; otherwise the default icon stays.
            GlideUtils.setImageBitmap(context, imagurl, holder.mHeadICon);

        }

    }

    /**
     * Caches the four child views so that binding a row needs no view lookups.
     */
    class ViewHolder extends CommonAbsListView.ViewHolder {

        private CircleImageView mHeadICon;
        private TextView mNickname;    //昵称
        private TextView mContentView; //内容
        private TextView tv_date; // 时间


        public ViewHolder(View convertView) {
            super(convertView);
            mHeadICon = (CircleImageView) convertView.findViewById(R.id.iv_videocoment_headicon);
            mNickname = (TextView)convertView.findViewById(R.id.tv_videocoment_username);
            mContentView = (TextView) convertView.findViewById(R.id.tv_videocoment_content);
            tv_date=(TextView)convertView.findViewById(R.id.tv_videocoment_time);


        }
    }
}
