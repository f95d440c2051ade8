/*
 * Lists videos found on the device so one can be picked, one row per LocalVideoLoader.VideoItem.
 * Binding cuts the stored name down to a bare file name and joins the size and the
 * MediaTime-formatted duration into one text line. It then asks LocalVideoLoader to put the
 * thumbnail for the video's path into the row's image view. recycle hands the adapter's context to
 * LocalVideoLoader so that thumbnail resources from those loads can be released.
 */
package com.tellazo.cinema.adapter.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.common.CommonAbsListView;
import com.tellazo.cinema.bean.local.FileNameTool;
import com.tellazo.cinema.bean.local.LocalVideoLoader;
import com.tellazo.cinema.bean.local.MediaTime;

import java.util.List;

public class LocalVideoAdapter extends CommonAbsListView.Adapter<LocalVideoLoader.VideoItem, LocalVideoAdapter.ViewHolder>{


    public LocalVideoAdapter(Context context, List<LocalVideoLoader.VideoItem> dataList) {
        super(context,dataList);
    }

    @Override
    public ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view=inflater.inflate(R.layout.lvitem_chosevideo,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBinderItem(ViewHolder holder, LocalVideoLoader.VideoItem videoItem, int position) {
        //显示视频名称时只要文件名
        String videoname=videoItem.getVideoName();
        videoname=FileNameTool.getFileName(videoname);
        holder.mVideoNameView.setText(videoname);
        long duration=videoItem.getDuration();
        String size=videoItem.getFileSize();

        String durationTime= MediaTime.getMediaDurtionTime(duration);
        // Size and duration share one text view with four spaces between them; a size string of
        // "20MB" would show as "20MB", four spaces, then the duration text.
        holder.mVideoSizeView.setText(size+"    "+durationTime);
        // Thumbnail loading is left wholly to LocalVideoLoader and keyed by the file path, not the
        // item.
        LocalVideoLoader.loadVideoThumb(context,videoItem.getVideoPath(),holder.mThumbView);

    }


    /**
     * 回收缩略图资源
     */
    public void  recycle(){
       // Only the loader is told; the data list and the rows are left untouched.
       LocalVideoLoader.recycle(context);
    }


    class ViewHolder extends CommonAbsListView.ViewHolder{

        ImageView mThumbView;
        TextView mVideoNameView;
        TextView mVideoSizeView;


        public ViewHolder(View convertView) {
            super(convertView);
            mThumbView=(ImageView)findViewById(R.id.iv_chosevideo_thumb);
            mVideoNameView=(TextView)findViewById(R.id.tv_chosevideo_name);
            mVideoSizeView=(TextView)findViewById(R.id.tv_chosevideo_size_duration);


        }
    }

}
