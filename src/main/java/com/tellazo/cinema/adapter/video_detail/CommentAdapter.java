/*
 * Shows the top-level comments of one video, each with avatar, name, text, a relative time and a
 * reply count. All rows share the video id set through setVideoId. It is passed as a decimal
 * string to CommentHelper together with each comment and its count view. The id stays 0 until
 * setVideoId is called, so it should be set before rows are bound.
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
import com.tellazo.cinema.ui.videodetail.comment.CommentHelper;
import com.tellazo.cinema.utils.GlideUtils;
import com.tellazo.cinema.utils.TimeUtil;
import com.tellazo.cinema.widget.CircleImageView;

import java.util.List;

public class CommentAdapter extends CommonAbsListView.Adapter<Comment, CommentAdapter.ViewHolder> {
    /**
     * Read on every bind, so a change affects only rows drawn after it.
     */
    private int mVideoId;

    public CommentAdapter(Context context, List<Comment> dataList) {
        super(context, dataList);
    }

    @Override
    public ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View contentView = mInflater.inflate(R.layout.lvitem_videocomment, parent, false);
        return new ViewHolder(contentView);
    }

    public void setVideoId(int videoId) {
        this.mVideoId = videoId;
    }


    @Override
    public void onBinderItem(ViewHolder holder, Comment comment, int position) {
        // A null entry is skipped and nothing in the row is written.
        if (comment != null) {
            String imagurl = comment.getIcon();
            String nickname = comment.getName();
            String content = comment.getContent();
            int createTime = comment.getCreate_time();
            // The stored int time becomes a date through TimeUtil.getDate, then friendly_time
            // turns it into display text; the value must be in the unit getDate expects.
            String date = TimeUtil.friendly_time(TimeUtil.getDate(createTime));
            holder.mNickname.setText(nickname);
            holder.mContentView.setText(content);
            holder.tv_date.setText(date);
            // Loaded straight into the view, which shows the placeholder meanwhile; a reused row
            // drops the previous commenter's request, so no late avatar lands on it.
            GlideUtils.setImageBitmap(context, imagurl, holder.mHeadICon);

            // The count view itself is passed on, so filling tvCount is left to CommentHelper and
            // not done here.
            CommentHelper.getSubCommentCount(Integer.toString(mVideoId), comment, holder.tvCount);
        }

    }


    class ViewHolder extends CommonAbsListView.ViewHolder {


        private CircleImageView mHeadICon;
        private TextView mNickname;
        private TextView mContentView;
        private TextView tv_date;
        private TextView tvCount;

        public ViewHolder(View convertView) {
            super(convertView);
            mHeadICon = (CircleImageView) convertView.findViewById(R.id.iv_videocoment_headicon);
            mNickname = (TextView) convertView.findViewById(R.id.tv_videocoment_username);
            mContentView = (TextView) convertView.findViewById(R.id.tv_videocoment_content);
            tv_date = (TextView) convertView.findViewById(R.id.tv_videocoment_time);
            tvCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
        }
    }


}
