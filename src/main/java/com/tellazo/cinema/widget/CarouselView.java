/*
 * Shows a list of image urls as pages of a ViewPager that advance on their own.
 * setCarouselResource copies the urls, installs a fresh adapter, goes back to page 0 and reports
 * it. onResume starts a main-thread handler loop that moves one page every INTERVAL ms, and onStop
 * or recycle cancels it. The mRunning flag lets a new url list restart the countdown only while
 * the carousel is resumed. Each page is an ImageView loaded by Glide, and a tap on it reports the
 * page's url and index.
 */
package com.tellazo.cinema.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tellazo.cinema.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel on a ViewPager. It moves to the next slide every few seconds while resumed,
 * reports the selected slide (also the first one) and slide taps by their index in the url list.
 */
public class CarouselView extends FrameLayout {
    private static final long INTERVAL = 4000;

    private ViewPager mPager;
    private List<String> mUrls = new ArrayList<>();
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
    private OnItemClickListener mClickListener;
    private OnItemSelectListener mSelectListener;
    private Activity mActivity;
    private boolean mRunning;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The step reposts itself each time, so the loop keeps going even with zero or one slide and
     * starts moving as soon as more are set.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mUrls.size() > 1) {
                // This wraps from the last slide to the first: with 3 slides, page 2 goes to (2 +
                // 1) % 3 = 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mUrls.size());
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mSelectListener != null) mSelectListener.onSelect(position);
            }
        });
    }

    /**
     * The activity whose lifecycle the image loads follow.
     */
    public void attachActivity(Activity activity) {
        mActivity = activity;
    }

    public void setCarouselResource(List<String> urls, ImageView.ScaleType scaleType) {
        // A null list leaves the current slides in place.
        if (urls == null) return;
        // The list is copied, so later changes to the caller's list do not change the count the
        // adapter reports.
        mUrls = new ArrayList<>(urls);
        mScaleType = scaleType;
        mPager.setAdapter(new CarouselAdapter());
        mPager.setCurrentItem(0);
        if (mSelectListener != null && mUrls.size() > 0) mSelectListener.onSelect(0);
        // Restarts the countdown so the new first slide gets a full interval.
        if (mRunning) start();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * The listener also hears of the slide shown now, if the slides are already set.
     */
    public void setOnSelectListener(OnItemSelectListener listener) {
        mSelectListener = listener;
        if (listener != null && mUrls.size() > 0) listener.onSelect(mPager.getCurrentItem());
    }

    public void onResume() {
        mRunning = true;
        start();
    }

    public void onStop() {
        mRunning = false;
        mHandler.removeCallbacks(mNext);
    }

    /**
     * Stops the carousel for good and lets go of its images and listeners.
     */
    public void recycle() {
        // Cancels the pending step before the pages are dropped.
        onStop();
        mClickListener = null;
        mSelectListener = null;
        mActivity = null;
        mUrls = new ArrayList<>();
        mPager.setAdapter(null);
    }

    private void start() {
        // Removing first keeps a single pending step, so repeated onResume calls do not speed the
        // carousel up.
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, INTERVAL);
    }

    private class CarouselAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(mScaleType);
            final String url = mUrls.get(position);
            // Falls back to the view's own context when no activity is attached.
            Glide.with(mActivity != null ? mActivity : getContext()).load(url)
                    .placeholder(R.mipmap.ic_carousel_default).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The url and position are fixed when the page is created.
                    if (mClickListener != null) mClickListener.onClick(url, position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener {
        void onClick(String url, int position);
    }

    public interface OnItemSelectListener {
        void onSelect(int position);
    }
}
