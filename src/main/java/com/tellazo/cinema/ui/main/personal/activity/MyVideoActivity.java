/*
 * Hosts two tabs in a ViewPager, contributions and local videos, through FragmentViewPager. Titles
 * and fragments are added in the same order, so index 0 pairs the contribute title with
 * MyContributeFragment and index 1 pairs the local title with LocalVideoFragment. init runs only
 * after both lists are filled.
 */
package com.tellazo.cinema.ui.main.personal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.common.BaseFragmentActivity;
import com.tellazo.cinema.ui.main.personal.fragment.LocalVideoFragment;
import com.tellazo.cinema.ui.main.personal.fragment.MyContributeFragment;
import com.tellazo.cinema.utils.FragmentViewPager;
import com.tellazo.cinema.widget.tab.TabIndicatorLayout;

/**
 * 我的视频
 */

public class MyVideoActivity extends BaseFragmentActivity {

    //Fragment容器
    private FragmentViewPager mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideo);
        initView();
    }

    private void initView(){
        initTopTitle(R.string.title_activity_myvideo);
        TabIndicatorLayout mTabLayout = (TabIndicatorLayout) findViewById(R.id.tl_myvideo);
        // Unselected tabs use a light grey, while the selected tab and the indicator are white.
        mTabLayout.setTabColor(Color.parseColor("#f0f0f0"));
        mTabLayout.setTabSelectColor(Color.WHITE);
        mTabLayout.setIndicatorColor(Color.WHITE);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.vg_activity_myvideo);
        mFragments = new FragmentViewPager(getSupportFragmentManager(),mTabLayout,mViewPager);
        mFragments.addTitle(getResources().getString(R.string.tab_contribute_myvideo));
        mFragments.addTitle(getResources().getString(R.string.tab_localvideo_myvideo));
        // Fragments must follow the same order as the titles above, or tabs would show the wrong
        // page.
        mFragments.addFragment(new MyContributeFragment());
        mFragments.addFragment(new LocalVideoFragment());
        mFragments.init();
    }


}
