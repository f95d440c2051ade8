package com.tellazo.cinema.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that tells its LoadMoreListener when the user scrolls down to its last item.
 */
public class RefreshRecyclerView extends RecyclerView {
    private LoadMoreListener mLoadMoreListener;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Asks for more when a scroll comes to rest with the last item on screen and the list
        // cannot go further down.
        if (state == SCROLL_STATE_IDLE && mLoadMoreListener != null && getAdapter() != null
                && getAdapter().getItemCount() > 0 && !canScrollVertically(1)) {
            mLoadMoreListener.pullToLoadMore();
        }
    }

    public interface LoadMoreListener {
        void pullToLoadMore();
    }
}
