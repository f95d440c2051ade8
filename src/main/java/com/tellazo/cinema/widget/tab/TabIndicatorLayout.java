/*
 * Shows text tabs in a horizontally scrolling row and marks the one at mSelected with a bar or
 * triangle drawn under it. A tap moves the attached ViewPager and selects the tab, while the
 * pager's page changes select through mPageListener. select records the index, restyles all tabs
 * through refresh and scrolls the tab toward the centre. onMeasure gives every tab the same width
 * so that at most mMaxVisiableCount fit the view, and onDraw paints the indicator under the
 * selected tab.
 */
package com.tellazo.cinema.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A scrolling strip of text tabs tied to a ViewPager, with an indicator under the selected tab.
 * At most maxVisiableCount tabs share the strip's width; more scroll.
 */
public class TabIndicatorLayout extends HorizontalScrollView {
    /**
     * Any other shape value, including the default 0, draws a bar.
     */
    public static final int SHAPE_TRIANGLE = 1;

    private LinearLayout mTabContainer;
    private ViewPager mViewPager;
    private int mTextSize = 16;
    private int mTabColor = 0xffa0a0a0;
    private int mTabSelectColor = 0xff57ccbc;
    private int mMaxVisiableCount = 4;
    private int mShape;
    private int mSelected;
    /**
     * The indicator keeps its own colour. It starts as the selection colour, and only
     * setIndicatorColor changes it later.
     */
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public TabIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The tab row is stretched to at least the view's width, and drawing is enabled so onDraw
        // can paint the indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(mTabSelectColor);
    }

    public void setTabTextSize(int size) {
        mTextSize = size;
        refresh();
    }

    public void setTabColor(int color) {
        mTabColor = color;
        refresh();
    }

    public void setTabSelectColor(int color) {
        mTabSelectColor = color;
        refresh();
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setMaxVisiableCount(int count) {
        mMaxVisiableCount = count;
        requestLayout();
    }

    public void setIndicatorShap(int shape) {
        mShape = shape;
        invalidate();
    }

    public void addTabs(String[] titles) {
        for (String title : titles) {
            addTab(title);
        }
        refresh();
    }

    public void addTabs(List<String> titles) {
        for (String title : titles) {
            addTab(title);
        }
        refresh();
    }

    private void addTab(String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        // The index is the tab's place in the row, so tabs are numbered in the order they are
        // added, across several addTabs calls.
        final int index = mTabContainer.getChildCount();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
                select(index);
            }
        });
        // Width 0 is a placeholder; onMeasure sets the real width.
        mTabContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Follows the pager's page changes. It does not read the pager's adapter, and calling it again
     * does not add a second listener.
     */
    public void setUpWidthViewPager(ViewPager viewPager) {
        // Removes the listener from a previous pager so only one pager drives the tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageListener);
        select(mViewPager.getCurrentItem());
    }

    private void select(int position) {
        mSelected = position;
        refresh();
        View tab = mTabContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: with a 400 px view, a 100 px tab at left 500 scrolls to 500 - 150 =
            // 350. The scroll view keeps the target inside its range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private void refresh() {
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            tab.setTextColor(i == mSelected ? mTabSelectColor : mTabColor);
            tab.setSelected(i == mSelected);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = mTabContainer.getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unknown width (size 0) leaves the tab widths as they were.
        if (count > 0 && width > 0) {
            // Tab width example: 1080 px and 6 tabs with 4 visible give 270 each and a scrolling
            // row 1620 wide, while 3 tabs give 360 each. Math.max(1, ...) avoids dividing by zero
            // when mMaxVisiableCount is 0 or less.
            int tabWidth = width / Math.min(count, Math.max(1, mMaxVisiableCount));
            for (int i = 0; i < count; i++) {
                mTabContainer.getChildAt(i).getLayoutParams().width = tabWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabContainer.getChildAt(mSelected);
        if (tab == null) return;
        int bottom = getHeight();
        // The unit is six density-independent pixels: the triangle is 12 dp wide and 6 dp tall,
        // the bar 3 dp tall.
        float unit = getResources().getDisplayMetrics().density * 6;
        // The indicator is placed by the selected tab's position in the row.
        float center = tab.getLeft() + tab.getWidth() / 2f;
        if (mShape == SHAPE_TRIANGLE) {
            Path path = new Path();
            path.moveTo(center - unit, bottom);
            path.lineTo(center + unit, bottom);
            path.lineTo(center, bottom - unit);
            path.close();
            canvas.drawPath(path, mIndicatorPaint);
        } else {
            canvas.drawRect(tab.getLeft(), bottom - unit / 2, tab.getRight(), bottom, mIndicatorPaint);
        }
    }
}
