/*
 * Screen of original content. It shows a tab strip above a ViewPager whose pages come from the
 * server's navigation tags. onCreate sets up the views and click handlers, then requests the tags.
 * Each tag becomes an OriginalSubFragment keyed by its tag id, with a recommended page placed
 * first. Title bar buttons open search or watch records, or close the screen. restoreConnect
 * requests the tags again until a response succeeds.
 */
package com.tellazo.cinema.ui.main.original;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.navigatetag.NavigateTag;
import com.tellazo.cinema.bean.responbody.navigatetag.Tag;
import com.tellazo.cinema.ui.common.BaseFragmentActivity;
import com.tellazo.cinema.ui.main.personal.activity.WatchRecordActivity;
import com.tellazo.cinema.ui.search.SearchActivity;
import com.tellazo.cinema.utils.FragmentViewPager;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.SystemBarUtil;
import com.tellazo.cinema.widget.tab.TabIndicatorLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 原创页面
 */
public class OriginalActivity extends BaseFragmentActivity{

    /**
     * Links the tab layout to the pager; it receives its titles and pages only after the tag
     * response arrives.
     */
    private FragmentViewPager fragmentViewPager;
    private TabIndicatorLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_original);
        SystemBarUtil.initSystemBar(this);
        initView();
        initEvent();
        loadBarData();
    }

    private void initView() {
        mTabLayout = (TabIndicatorLayout) findViewById(R.id.tl_original_activity);
        mViewPager = (ViewPager) findViewById(R.id.vp_original_activity);
        // Created on empty lists; loadBarData fills them and calls init later.
        fragmentViewPager = new FragmentViewPager(getSupportFragmentManager(), mTabLayout, mViewPager);
        mTabLayout.setTabTextSize(Constant.Tab_SecondarySize);
        mTabLayout.setTabSelectColor(Color.WHITE);
        mTabLayout.setTabColor(Color.parseColor("#f2f2f1"));
        mTabLayout.setIndicatorColor(Color.WHITE);
        // At most six tabs are visible at once, with a triangular indicator.
        mTabLayout.setMaxVisiableCount(6);
        mTabLayout.setIndicatorShap(TabIndicatorLayout.SHAPE_TRIANGLE);
    }

    private void initEvent() {
        findViewById(R.id.rl_activity_originalback).setOnClickListener(this);
        findViewById(R.id.iv_commontop_search).setOnClickListener(this);
        findViewById(R.id.iv_commontop_watchrecord).setOnClickListener(this);
    }


    /**
     * Search and watch record open their own screens, and the back area finishes this activity.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_commontop_search:
                intent = new Intent(this,SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_commontop_watchrecord:
                Intent intent_re = new Intent(this, WatchRecordActivity.class);
                startActivity(intent_re);
                break;
            case R.id.rl_activity_originalback:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 加载title
     */
    private void loadBarData() {
        // The response is handled asynchronously in the callback below.
        Call<String> call = mRestApi.loadVRNavigateBarData();
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String result, Gson gson) {
                // Set on any successful response, even one with no tags, so restoreConnect does
                // not request again after that.
                hasLoaded = true;
                // The whole body is parsed as a NavigateTag, whose tag list drives the tabs.
                NavigateTag mtag = gson.fromJson(result, NavigateTag.class);
                List<Tag> tagList = mtag.getTag();
                // With no tags, no pages are added and the pager is never initialized.
                if (tagList != null && tagList.size() > 0) {
                    List<String> titleList = new ArrayList<>();
                    List<Fragment> fragmentList = new ArrayList<>();

                    for (Tag tag : tagList) {
                        String title = tag.getName();
                        titleList.add(title);
                        Log.e(TAG, "onSucess: "+title);
                        // Each page receives its tag id under TAG_ID, so it loads that tag's
                        // content.
                        int tag_id = tag.getTag_id();
                        OriginalSubFragment fragment = new OriginalSubFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt(OriginalSubFragment.TAG_ID, tag_id);
                        fragment.setArguments(bundle);
                        fragmentList.add(fragment);

                    }

                    // The recommended title and page go in at index 0 of both lists, so titles and
                    // pages stay aligned. For example, tags A (id 5) and B (id 7) give titles [推荐,
                    // A, B] and pages [recommended, id 5, id 7].
                    titleList.add(0, "推荐");
                    OriginalSubFragment fragment = new OriginalSubFragment();
                    Bundle bundle = new Bundle();
                    // The recommended page is marked by RECORMMEND instead of a tag id.
                    bundle.putBoolean(OriginalSubFragment.RECORMMEND, true);
                    fragment.setArguments(bundle);
                    fragmentList.add(0, fragment);

                    // Both lists are handed over before init, which builds the tabs and pages from
                    // them.
                    fragmentViewPager.addTitleList(titleList);
                    fragmentViewPager.addFragmentList(fragmentList);
                    fragmentViewPager.init();

                }
            }

        });
    }

    @Override
    public void restoreConnect() {
        // Requests the tags again only if no successful response has arrived yet.
        if(!hasLoaded){
            loadBarData();
        }
    }

}
