/*
 * Backs a RecyclerView of videos that grows page by page, with one extra row after the last video
 * whose look is set by a LoadMoreView. The caller calls showFooter while a page loads, loadmore
 * when it arrives, showNoMore at the end and showNetWorkBreak on failure. Video cells are filled
 * by VideoGridAdapter.bindVideo, so they match the grid adapter's cells.
 */
package com.tellazo.cinema.adapter.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.VideoData;
import com.tellazo.cinema.widget.LoadMoreView;
import com.tellazo.cinema.widget.RefreshRecyclerView;

import java.util.List;

/**
 * A paged video list with a footer row (loading / no more / network error) that spans the whole
 * width of a grid. A tap on a cell opens the video's detail screen.
 */
public class VideoDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Context context;
    private List<VideoData> dataList;
    private LoadMoreView footer;

    /**
     * The list is kept by reference, so loadmore appends to the caller's own list. The footer
     * starts hidden until a load begins.
     */
    public VideoDataAdapter(Context context, RefreshRecyclerView recyclerView, List<VideoData> list, LoadMoreView footer) {
        this.context = context;
        this.dataList = list;
        this.footer = footer;
        footer.hide();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // In a grid the footer takes every span, so it sits alone on a full-width line. For
            // example, with 3 spans each video takes 1 and the footer takes 3. Other layout
            // managers get no lookup.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    public void showFooter() {
        footer.show();
        footer.onLoading();
    }

    public void showNetWorkBreak() {
        footer.netWorkBreak();
    }

    public void showNoMore() {
        footer.show();
        footer.onLoadNothing();
    }

    /**
     * Appends a further page and hides the footer.
     */
    public void loadmore(List<VideoData> list) {
        // start is the old size, which is also where the footer used to be. With 10 videos and a
        // page of 5, positions 10 to 14 are reported as inserted and the footer moves to 15.
        int start = dataList.size();
        dataList.addAll(list);
        footer.hide();
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount always adds one row past the last video, and that position,
        // dataList.size(), is the footer.
        return position == dataList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FOOTER) {
            // The footer row reuses the LoadMoreView's own view, given full width and its natural
            // height.
            view = footer.getContentView();
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows have nothing to bind, since their state is changed through the LoadMoreView
        // methods above.
        if (getItemViewType(position) == TYPE_ITEM) {
            VideoGridAdapter.bindVideo(context, holder.itemView, dataList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size() + 1;
    }
}
