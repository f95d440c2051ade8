/*
 * Provides the shared home layout: a top bar with message, search and upload buttons, a carousel,
 * and a tab strip bound to a ViewPager of child fragments. init looks up the views and then calls
 * the subclass's load, which is expected to call initTitles and initFragment. The adapter is set
 * only on the first non-empty initFragment call. The carousel follows the fragment lifecycle and
 * is resumed, stopped and recycled along with it.
 */
package com.tellazo.cinema.ui.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.ui.inform.InformActivity;
import com.tellazo.cinema.ui.search.SearchActivity;
import com.tellazo.cinema.ui.upload.UploadActivity;
import com.tellazo.cinema.widget.CarouselView;
import com.tellazo.cinema.widget.tab.TabIndicatorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 原始
 */

public abstract class HomeOriginalFragment extends BaseFragment {

    protected TabIndicatorLayout mTabLayout;
    protected CarouselView mCarousel;

    private ViewPager mViewPager;

    protected String TAG;

    private BasePageAdapter adapter;  //首页界面适配器


    List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return setContentView(R.layout.fragment_common_home_original);
    }

    @Override
    public void init() {
        // initView calls load, so TAG is still null while the subclass loads.
        initView();
        initEvent();

        TAG=getClass().getSimpleName();

        // On API 19 and later, the first child of the bar container is made visible.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            ViewGroup vg=(ViewGroup)findViewById(R.id.ll_bar_heigth);
            vg.getChildAt(0).setVisibility(View.VISIBLE);
        }



    }

    //初始化控件
    protected void initView() {

        // All three views must be found before load runs, since load uses them.
        mCarousel = (CarouselView) findViewById(R.id.vp_common_top);
        mTabLayout = (TabIndicatorLayout) findViewById(R.id.tl_common_top);

        mViewPager = (ViewPager) findViewById(R.id.vp_home_original_fragment_container);
        load();

    }

    public abstract void load();

    private void initEvent() {
        //消息点击跳转到信息界面
        findViewById(R.id.iv_commontop_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InformActivity.class);
                startActivity(intent);
            }
        });

        //搜索框点击跳转到搜索界面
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
                Intent intent=new Intent(getActivity(), UploadActivity.class);
                startActivity(intent);
            }
        });

    }

    protected void initTitles(String[] tabtitles) {
        if (tabtitles == null || tabtitles.length == 0) {
            return;
        }

        mTabLayout.addTabs(tabtitles);
        // With more than two tabs, every page other than the current one is kept alive; e.g. three
        // tabs give a limit of 2. With two or fewer, the ViewPager's default limit of 1 already
        // covers the neighbouring page.
        if (tabtitles.length > 2) {
            mViewPager.setOffscreenPageLimit(tabtitles.length - 1);
        }
        mTabLayout.setUpWidthViewPager(mViewPager);
    }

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

    public void initFragment(List<Fragment> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        initAdapter(list);
    }

    private void initAdapter(List<Fragment> fragList) {
        // Only the first list is used; later calls leave the existing adapter and its pages in
        // place.
        if (adapter == null) {
            adapter = new BasePageAdapter(getChildFragmentManager(), fragList);



            mViewPager.setAdapter(adapter);
        }

    }

    public TabIndicatorLayout getTabIndicatorLayout() {
        return mTabLayout;
    }


    @Override
    public void onResume() {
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
        // Guarded so that destruction does not fail if the carousel was never looked up.
        if (mCarousel != null) {
            mCarousel.recycle();
        }
        super.onDestroy();
    }

    /**
     * Serves the fragments of a list it holds by reference, so the page count and the pages follow
     * that list.
     */
    class BasePageAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public BasePageAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            fragmentList = list;
        }

        /**
         * Replaces the contents of the held list in place and asks the ViewPager to refresh.
         */
        public void update(List<Fragment> list) {
            fragmentList.clear();
            fragmentList.addAll(list);
            notifyDataSetChanged();
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the
            // ViewPager remove and re-instantiate all pages instead of keeping any.
            return POSITION_NONE;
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

}
