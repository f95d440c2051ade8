/*
 * Shows replies under a comment with avatar, name, text and a relative time, using the same
 * Comment type as top-level comments. Unlike the top-level list, it shows no reply count and needs
 * no video id. Binding only copies fields into the row and loads the avatar through GlideUtils.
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

public class SubCommentAdapter extends CommonAbsListView.Adapter<Comment,SubCommentAdapter.ViewHolder> {


    public SubCommentAdapter(Context context, List<Comment> dataList) {
        super(context,dataList);
    }

    @Override
    public ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View contentView=mInflater.inflate(R.layout.lvitem_subcomment,parent,false);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBinderItem(ViewHolder holder, final Comment comment, int position) {
        // Null entries are skipped and write nothing to the row.
        if(comment!=null){
            String imagurl=comment.getIcon();
            String nickname=comment.getName();
            String content=comment.getContent();
            int createTime=comment.getCreate_time();
            // Same conversion as for top-level comments: TimeUtil.getDate turns the stored int
            // into a date and friendly_time makes the display text.
            String date = TimeUtil.friendly_time(TimeUtil.getDate(createTime));
            holder.mNickname.setText(nickname);
            holder.mContentView.setText(content);
            holder.tv_date.setText(date);
            // Loaded straight into the view, which shows the placeholder meanwhile; a reused row
            // drops the previous reply's request, so no late avatar lands on it.
            GlideUtils.setImageBitmap(context, imagurl, holder.mHeadICon);

        }

    }


    /**
     * Looks up the row's views once per inflated row, so that rebinding only sets values.
     */
    class ViewHolder extends CommonAbsListView.ViewHolder{


        private CircleImageView mHeadICon;
        private TextView mNickname;
        private TextView mContentView;
        private TextView tv_date;

        private View rootView;
        public ViewHolder(View convertView) {
            super(convertView);
            mHeadICon=(CircleImageView)convertView.findViewById(R.id.iv_videocoment_headicon);
            mNickname=(TextView)convertView.findViewById(R.id.tv_videocoment_username);
            mContentView=(TextView)convertView.findViewById(R.id.tv_videocoment_content);
            // Avatar, name and content ids match the top-level comment row, but the date view uses
            // its own id, so this holder needs the sub-comment layout.
            tv_date=(TextView)convertView.findViewById(R.id.tv_date);
            rootView=convertView.findViewById(R.id.ll_root);

        }
    }



}
