/*
 * Provides the shared layout and wiring for a home-style screen: a carousel, a tab strip bound to
 * a ViewPager of child fragments, and header buttons that open the message, search and upload
 * screens. init() finds the views and then calls the subclass's load(), which adds titles through
 * initTitles and pages through initFragment. The pager adapter is created once on the child
 * fragment manager, so its pages belong to this fragment. Carousel lifecycle calls follow the
 * fragment's resume, stop and destroy.
 */
package com.tellazo.cinema.ui.main.Home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.CarouselData;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.ui.inform.InformActivity;
import com.tellazo.cinema.ui.search.SearchActivity;
import com.tellazo.cinema.ui.upload.UploadActivity;
import com.tellazo.cinema.widget.CarouselView;
import com.tellazo.cinema.widget.tab.TabIndicatorLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class HomeOriginalFragment extends BaseFragment {
    protected CarouselView mCarousel;
    protected String TAG;
    protected TabIndicatorLayout mTabLayout;
    private BasePageAdapter adapter;
    private ViewPager mViewPager;
    protected List<CarouselData> mList;
    protected TextView tvCarouselTip;

    List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public View onCreateView(Bundle bundle) {
        return setContentView(R.layout.fragment_common_home_original);
    }

    @Override
    public void init() {
        initView();
        initEvent();
        // TAG is set after initView, so it is still null while load() runs.
        TAG = getClass().getSimpleName();
        // On KitKat and later the first child of the bar container is made visible; on older
        // versions it keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup vg = (ViewGroup) findViewById(R.id.ll_bar_heigth);
            vg.getChildAt(0).setVisibility(View.VISIBLE);
        }

    }

    protected void initView() {
        mCarousel = (CarouselView) findViewById(R.id.vp_common_top);
        mTabLayout = (TabIndicatorLayout) findViewById(R.id.tl_common_top);
        tvCarouselTip = (TextView) findViewById(R.id.tv_carouseltip);
        mViewPager = (ViewPager) findViewById(R.id.vp_home_original_fragment_container);
        // Called last, so subclass code in load() can use every view found above.
        load();
    }

    private void initEvent() {
        findViewById(R.id.iv_commontop_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InformActivity.class);
                startActivity(intent);
            }


        });
        findViewById(R.id.rl_commontop_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.iv_upload_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UploadActivity.class);
                startActivity(intent);
            }
        });

    }

    public abstract void load();

    protected void initTitles(String[] tabtitles) {
        if (tabtitles == null || tabtitles.length == 0) {
            return;
        }
        mTabLayout.addTabs(tabtitles);
        // A limit of length minus one keeps every page alive: three titles give a limit of 2; with
        // two or fewer, ViewPager's default limit of 1 already covers them.
        if (tabtitles.length > 2) {
            mViewPager.setOffscreenPageLimit(tabtitles.length - 1);
        }
        mTabLayout.setUpWidthViewPager(mViewPager);
    }

    /**
     * Same rules as the array overload, for callers holding a list.
     */
    protected void initTitles(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        mTabLayout.addTabs(list);
        if (list.size() > 2) {
            mViewPager.setOffscreenPageLimit(list.size() - 1);
        }
        mTabLayout.setUpWidthViewPager(mViewPager);
    }

    public void initFragment(List<Fragment> fragList) {
        // A null or empty list is ignored, leaving the pager without an adapter.
        if (fragList == null || fragList.size() == 0) return;
        initAdapter(fragList);
    }

    private void initAdapter(List<Fragment> fragList) {
        // Only the first call installs an adapter; later calls with another list change nothing.
        if (adapter == null) {
            this.adapter = new BasePageAdapter(getChildFragmentManager(), fragList);
            mViewPager.setAdapter(adapter);
        }
    }


    /**
     * Keeps the caller's list by reference, so update() clears and refills that same list object.
     */
    class BasePageAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public BasePageAdapter(FragmentManager fm, List<Fragment> fragList) {
            super(fm);
            this.fragmentList = fragList;
        }

        public void update(List<Fragment> fragList) {
            fragmentList.clear();
            fragmentList.addAll(fragList);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and re-request every page after
            // notifyDataSetChanged instead of keeping the old fragments.
            return POSITION_NONE; //保证页面能重复刷新
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    public TabIndicatorLayout getTabIndicatorLayout() {
        return mTabLayout;
    }


    @Override
    public void onResume() {
        // Relies on init() having assigned mCarousel; only onDestroy checks it for null.
        mCarousel.onResume();
        super.onResume();
    }

    @Override
    public void onStop() {
        mCarousel.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mCarousel != null) {
            mCarousel.recycle();
        }

        super.onDestroy();
    }

}
