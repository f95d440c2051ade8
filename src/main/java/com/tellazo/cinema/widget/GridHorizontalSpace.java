package com.tellazo.cinema.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing around the cells of a grid list: half the space on each side, so neighbours are a whole
 * space apart.
 */
public class GridHorizontalSpace extends RecyclerView.ItemDecoration {
    private int space;

    public GridHorizontalSpace(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
