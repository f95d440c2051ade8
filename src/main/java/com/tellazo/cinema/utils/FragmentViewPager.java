/*
 * Collects fragments and tab titles, then in init wires a TabIndicatorLayout to a ViewPager whose
 * pages come from those fragments. Callers add titles and fragments first and call init
 * afterwards. Tab labels are taken from the title list, while the number and order of pages come
 * from the fragment list, served by position through the nested FragmentPagerAdapter.
 */
package com.tellazo.cinema.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tellazo.cinema.widget.tab.TabIndicatorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载Fragment的帮助类
 */

public class FragmentViewPager {
    //用于存放切换显示的fragment
    private List<Fragment> fragmentList = new ArrayList<>();
    //用于存放每个Tab的标题
    private List<String> mTitleList = new ArrayList<>();
    private ViewPager mViewPager ;
    private TabIndicatorLayout mTabLayout ;
    private FragmentManager fragmentManager;
    /**
     * Only stores the three collaborators; nothing is attached to the views until init runs.
     */
    public FragmentViewPager(FragmentManager fragmentManager, TabIndicatorLayout mTabLayout, ViewPager mViewPager) {
        this.mViewPager=mViewPager;
        this.mTabLayout=mTabLayout;
        this.fragmentManager=fragmentManager;
    }
    /**
     * 单个添加Fragment
     * @param fragment
     */
    public void addFragment(Fragment fragment){
        fragmentList.add(fragment);
    }

    /**
     * 批量添加Fragment
     * @param fragmentList
     */
    public void addFragmentList(List<Fragment> fragmentList){
        this.fragmentList.addAll(fragmentList);
    }
    /**
     * 单个添加Title
     * @param title
     */
    public void addTitle(String title){
        mTitleList.add(title);
    }

    /**
     * 批量添加Title
     * @param titleList
     */
    public void addTitleList(List<String> titleList){
        mTitleList.addAll(titleList);
    }

    /**
     * 开始加载Fragment
     */
    public void init(){
        // An empty title or fragment list is reported only as a printed stack trace; init then
        // returns without adding tabs or an adapter, so the pager stays empty.
        if(mTitleList.size()==0){
            try {
                throw new Exception("have not add title");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(fragmentList.size()==0){
            try {
                throw new Exception("have not add fragment");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            /**
             * 循环添加每个Tab标题
             */
            mTabLayout.addTabs(mTitleList);
            /**
             * 关联ViewPager
             */
            mTabLayout.setUpWidthViewPager(mViewPager);
            /**
             * 因为会出现连续好几次切换Fragment,所以setOffscreenPageLimit设置一下，防止销毁对应的Fragment
             */
            if(mTitleList.size()>2){
                // Keeps every other page alive: with 4 titles the limit becomes 3, so all four
                // fragments stay loaded; with 2 or fewer titles the pager's default limit is left
                // unchanged.
                mViewPager.setOffscreenPageLimit(mTitleList.size()-1);
            }


            /**
             * 初始化ViewPager适配器
             */
            MyPagerAdapter adapter = new MyPagerAdapter(fragmentManager, fragmentList);
            /**
             * 加载适配器
             */
            mViewPager.setAdapter(adapter);
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            // Keeps the helper's own list rather than a copy, so getItem and getCount read it
            // directly.
            this.fragments=fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}
