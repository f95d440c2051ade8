/*
 * Lists download records and drives their downloads. A completed file shows full progress and no
 * button, while an unfinished one gets a DownLoader, created once per download url and reused on
 * every later bind. The row button calls pauseAndStart and redraws. Each DownLoader reports
 * progress, completion, failure and pause back into the row's DownLoadFile and refreshes the list.
 * The shared requestView asks before downloading over a mobile network, and unregisterDownLoaders
 * is meant for when the screen ends, so the loaders stop reporting to this adapter.
 */
package com.tellazo.cinema.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.common.CommonAbsListView;
import com.tellazo.cinema.bean.local.DownLoadFile;
import com.tellazo.cinema.domain.service.DownLoader;
import com.tellazo.cinema.utils.ImgUrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Download-record rows with progress. The row button pauses a running download and resumes a
 * stopped one; on a mobile network the resume asks first through requestView.
 */
public class DownLoadRecordAdapter extends CommonAbsListView.Adapter<DownLoadFile, DownLoadRecordAdapter.ViewHolder> {

    /**
     * A single prompt view serves every row, and the download it is asking about travels in its
     * tag.
     */
    private View mRequestView;
    /**
     * One DownLoader per unfinished file, by download url.
     */
    private Map<String, DownLoader> mDownLoaders = new HashMap<>();

    public DownLoadRecordAdapter(Context context, View requestView, List<DownLoadFile> dataList) {
        super(context, dataList);
        this.mRequestView = requestView;
        requestView.findViewById(R.id.btn_request_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownLoader.setAllowdownLoadByMobile(false);
                mRequestView.setVisibility(View.GONE);
            }
        });
        // Continue reads the waiting DownLoader from the prompt's tag. Whatever shows the prompt
        // must therefore put that DownLoader in the tag first, or the cast yields null and start
        // fails.
        requestView.findViewById(R.id.btn_request_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is stored before start is called, so start finds mobile
                // downloading already allowed.
                DownLoader.setAllowdownLoadByMobile(true);
                DownLoader downLoader = (DownLoader) mRequestView.getTag();
                downLoader.start(downLoader.getDownLoadFile());
                mRequestView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.lvitem_downloadrecord, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBinderItem(ViewHolder holder, final DownLoadFile file, int position) {
        holder.tv_name.setText(file.getVideo_name());
        Glide.with(context).load(ImgUrlUtils.setURL(file.getImg_key()))
                .placeholder(R.mipmap.ic_video_default).into(holder.iv_thumb);
        // The progress text comes from the sizes stored on the file itself, so it shows even
        // before a DownLoader exists.
        holder.tv_progress.setText(file.getProgressInfoText(context));
        // Completed rows return early. Their listener and clickability are cleared because a
        // recycled row may still hold the pause/resume listener of an unfinished file.
        if (file.isCompleted()) {
            holder.pb_progress.setProgress(100);
            holder.tv_state.setText(R.string.label_download_completed);
            holder.tv_state.setOnClickListener(null);
            holder.tv_state.setClickable(false);
            return;
        }
        // Only unfinished files reach this point, so completed files never get an entry in
        // mDownLoaders.
        final DownLoader downLoader = getDownLoader(file);
        // The bar uses the sizes stored on the file, which the progress callback keeps up to date.
        holder.pb_progress.setProgress(downLoader.getPercent(file.getLoaded_size(), file.getTotal_size()));
        holder.tv_state.setText(downLoader.isDownLoading() ? R.string.btn_pause_download : R.string.btn_continue_download);
        holder.tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the toggle, the whole list redraws so the button text follows
                // isDownLoading.
                downLoader.pauseAndStart();
                notifyDataSetChanged();
            }
        });
    }

    private DownLoader getDownLoader(final DownLoadFile file) {
        // The download url is the key, so two records with the same url share one DownLoader and
        // both rows follow it.
        DownLoader downLoader = mDownLoaders.get(file.getDownloadurl());
        if (downLoader == null) {
            downLoader = new DownLoader(context);
            downLoader.setRequestView(mRequestView);
            downLoader.setData(file);
            downLoader.setDownLoaderProgressListener(new DownLoader.DownLoaderProgressListener() {
                @Override
                public void progress(int percent, long loaded_size, String loaded_size_text, long total_size, String total_size_text, int speed) {
                    // The callback writes into the same DownLoadFile object this row was bound
                    // with and then redraws. The next bind reads these sizes for the bar and the
                    // text.
                    file.setLoaded_size(loaded_size);
                    file.setTotal_size(total_size);
                    notifyDataSetChanged();
                }

                @Override
                public void onCompleted(String video_name, boolean hasProgress) {
                    // On completion the loaded size is set to the total, so the stored progress
                    // reads full even if no last progress call arrived.
                    file.setLoaded_size(file.getTotal_size());
                    notifyDataSetChanged();
                }

                @Override
                public void onFailed() {
                    notifyDataSetChanged();
                }

                @Override
                public void onPause() {
                    notifyDataSetChanged();
                }
            });
            mDownLoaders.put(file.getDownloadurl(), downLoader);
        }
        return downLoader;
    }

    /**
     * Takes the rows' listeners off the shared FileDownloader when the screen goes.
     */
    public void unregisterDownLoaders() {
        // Only loaders made by getDownLoader are here, that is, those of unfinished files bound at
        // least once while this adapter lived.
        for (DownLoader downLoader : mDownLoaders.values()) {
            downLoader.unregisterDownLoadListener();
        }
    }

    class ViewHolder extends CommonAbsListView.ViewHolder {
        ImageView iv_thumb;
        TextView tv_name;
        ProgressBar pb_progress;
        TextView tv_progress;
        TextView tv_state;

        public ViewHolder(View convertView) {
            super(convertView);
            iv_thumb = (ImageView) findViewById(R.id.iv_downloadrecord_thumb);
            tv_name = (TextView) findViewById(R.id.tv_downloadrecord_name);
            pb_progress = (ProgressBar) findViewById(R.id.pb_downloadrecord);
            tv_progress = (TextView) findViewById(R.id.tv_downloadrecord_progress);
            tv_state = (TextView) findViewById(R.id.tv_downloadrecord_state);
        }
    }
}
