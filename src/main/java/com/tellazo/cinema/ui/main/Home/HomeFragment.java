/*
 * Builds the home screen's three-tab pager and fills its carousel, from the network when connected
 * and from a local database otherwise. load() styles the tabs, sets their titles and page
 * fragments, then requests carousel data for Constant.CURRENT_AREA and reads the array under the
 * "fictitious" key. A non-empty list fetched from the network is saved to HomeDBHelper before it
 * is shown, so the offline path has data to fall back on. restoreConnect repeats the request only
 * while hasLoaded is still false, and only the success callback sets it.
 */
package com.tellazo.cinema.ui.main.Home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.bean.responbody.CarouselData;
import com.tellazo.cinema.db.HomeDBHelper;
import com.tellazo.cinema.ui.videodetail.VideoDetailActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.utils.NetWorkUtil;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.widget.CarouselView;
import com.tellazo.cinema.widget.tab.TabIndicatorLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class HomeFragment extends HomeOriginalFragment {

    @Override
    public void load() {
        // Titles come before pages: initTitles binds the tab layout to the pager, then
        // initFragments gives the pager its adapter.
        initTab();
        initTabTitle();
        initFragments();

        Call<String> call = mRestApi.loadHomeCarsousel(Constant.CURRENT_AREA);
        loadCarousel(call, "fictitious");
    }

    private void initTab() {
        // Selected text and the indicator share one accent color, the same one MainActivity uses
        // for its bottom tabs.
        int selectColor = Color.parseColor("#57ccbc");
        int normalColor = Color.parseColor("#a0a0a0");
        mTabLayout.setTabTextSize(Constant.Tab_size);
        mTabLayout.setTabColor(normalColor);
        mTabLayout.setTabSelectColor(selectColor);
        mTabLayout.setIndicatorColor(selectColor);
        mTabLayout.setMaxVisiableCount(6);
        mTabLayout.setIndicatorShap(TabIndicatorLayout.SHAPE_TRIANGLE);
    }

    /**
     * 初始化标题
     */
    public void initTabTitle() {
        // The three titles pair by index with the three sub-fragments built in initFragments, and
        // because there are more than two, the base class keeps all pages alive.
        String[] titles = new String[]{"虚拟影院", "3D", "全景"};
        initTitles(titles);
    }

    public void initFragments() {
        List<Fragment> fragList = new ArrayList<>();
        // i runs 0, 1, 2, and each HomeSubFragment gets its tab position under the "fragmentindex"
        // argument.
        for (int i = 0; i <= 2; i++) {
            HomeSubFragment fragment = new HomeSubFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentindex", i);
            fragment.setArguments(bundle);
            fragList.add(fragment);
        }
        super.initFragment(fragList);
    }

    @Override
    public void restoreConnect() {

        // The offline path never sets hasLoaded, so a reconnect triggers a fetch; once a response
        // has arrived, the fetch is skipped.
        if (!hasLoaded) {
            Call<String> call = mRestApi.loadHomeCarsousel(Constant.CURRENT_AREA);
            loadCarousel(call, "fictitious");
        }
    }

    protected void loadCarousel(Call call, final String jsonKey) {

        // Offline, the last stored list is shown; a null or empty store leaves the carousel
        // untouched because setCarouselData ignores it.
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            HomeDBHelper homeDBHelper = HomeDBHelper.getInstance(getContext());
            List<CarouselData> list = homeDBHelper.getCarouselData();
            setCarouselData(list);
        } else {
            ResponseBodyParser.parse(call, new IResponBodyImpl() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    hasLoaded = true;
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonData);
                        // getString throws JSONException when the key is absent; that is caught
                        // below and the carousel stays as it was, but hasLoaded is already true,
                        // so restoreConnect will not retry.
                        String data = jsonObj.getString(jsonKey);
                        List<CarouselData> list = gson.fromJson(data, new TypeToken<List<CarouselData>>() {
                        }.getType());
                        // An empty response neither overwrites the stored list nor clears the
                        // carousel.
                        if (list != null && list.size() != 0) {
                            HomeDBHelper homeDBHelper = HomeDBHelper.getInstance(getContext());
                            //把轮播图数据保存到数据库
                            homeDBHelper.setCarouselData(list);
                            setCarouselData(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 设置轮播图数据
     *
     * @param list
     */
    private void setCarouselData(final List<CarouselData> list) {
        if (list != null && list.size() != 0) {

            // mList backs the select listener, while the click listener reads the captured list;
            // both are the same object at this point.
            mList = list;
            List<String> urlList = new ArrayList<>();
            for (CarouselData data : list) {
                // URLs are built in list order, so a carousel position is the same index in list
                // and mList.
                urlList.add(ImgUrlUtils.setURL(data.getImg_url()));
            }
            //设置轮播图监听图片点击事件
            mCarousel.setOnItemClickListener(new CarouselView.OnItemClickListener() {
                @Override
                public void onClick(String uri, int position) {
                    CarouselData data = list.get(position);
                    if (data != null) {
                        int videoId = data.getVideo_id();
                        // A video_id of 0 counts as no linked video, and the click does nothing.
                        if (videoId != 0) {
                            Intent intent = new Intent(context, VideoDetailActivity.class);
                            intent.putExtra("VideoId", videoId);
                            intent.putExtra("userid", data.getUser_id());
                            intent.putExtra("thumb",data.getImg_url());
                            context.startActivity(intent);
                            // The carousel is stopped on leaving for the detail screen; the base
                            // class's onResume calls mCarousel.onResume on return.
                            mCarousel.onStop();
                        }
                    }

                }
            });

            //监听轮播图滚动后界面知道是哪个图片
            mCarousel.setOnSelectListener(new CarouselView.OnItemSelectListener() {
                @Override
                public void onSelect(int position) {
                    CarouselData data = mList.get(position);
                    if (data != null) {
                        String description = data.getDescription();
                        tvCarouselTip.setText(description);
                    }
                }
            });


            mCarousel.setCarouselResource(urlList, ImageView.ScaleType.CENTER_CROP);
        }
    }

}
