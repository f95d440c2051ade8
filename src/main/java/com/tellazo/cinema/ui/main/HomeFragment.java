/*
 * Fills the home screen with three content tabs and the top carousel. The base class calls load
 * once its views exist; load styles the tab strip, adds the titles, builds one sub-fragment per
 * tab and requests carousel items for the current area. When online, carousel items come from the
 * network and are then saved to the local database; when offline, they are read back from that
 * database. restoreConnect repeats the request until one reply has been received.
 */
package com.tellazo.cinema.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.appcomponent.MyApplication;
import com.tellazo.cinema.bean.responbody.CarouselData;
import com.tellazo.cinema.db.HomeDBHelper;
import com.tellazo.cinema.ui.videodetail.VideoDetailActivity;
import com.tellazo.cinema.ui.main.Home.HomeSubFragment;
import com.tellazo.cinema.utils.IResponBodyImpl;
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

/**
 * Desc : 首页
 *
 */

public class HomeFragment extends HomeOriginalFragment {

    @Override
    public void load() {
        initTab();
        initTabTitle();
        initFragments();
        Call<String> call = mRestApi.loadHomeCarsousel(Constant.CURRENT_AREA);
        loadCarousel(call, "fictitious");
    }

    private void initTab() {

        int selectColor = Color.parseColor("#57ccbc");   //选中的颜色
        int normalColor = Color.parseColor("#a0a0a0");   //正常颜色

        mTabLayout.setTabTextSize(Constant.Tab_size);
        mTabLayout.setTabColor(normalColor);
        mTabLayout.setTabSelectColor(selectColor);
        mTabLayout.setIndicatorColor(selectColor);
        mTabLayout.setMaxVisiableCount(6);
        mTabLayout.setIndicatorShap(TabIndicatorLayout.SHAPE_TRIANGLE);

    }

    public void initTabTitle() {
        String[] titles = {"虚拟影院", "3D", "全景"};
        initTitles(titles);
    }

    public void initFragments() {
        List<Fragment> fragList = new ArrayList<>();
        // Indexes 0 to 2 give each of the three titles its own sub-fragment, which gets its
        // position as the fragmentindex argument.
        for (int i = 0; i <= 2; i++) {
            HomeSubFragment subFragment = new HomeSubFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentindex", i);
            subFragment.setArguments(bundle);
            fragList.add(subFragment);
        }
        super.initFragment(fragList);

    }


    @Override
    public void restoreConnect() {
        // hasLoaded turns true only once a carousel reply arrives, so a reconnect after an offline
        // start fetches the items again.
        if (!hasLoaded) {
            Call<String> call = mRestApi.loadHomeCarsousel(Constant.CURRENT_AREA);
            loadCarousel(call, "fictitious");
        }

    }


    /**
     * jsonKey names the reply field that holds the item list; both callers pass fictitious.
     */
    protected void loadCarousel(Call call, final String jsonKey) {

        if (!NetWorkUtil.isNetworkConnected(getContext())) {


            // When offline, the last saved items are shown instead; an empty cache leaves the
            // carousel as it was.
            HomeDBHelper homeDBHelper = HomeDBHelper.getInstance(getContext());
            List<CarouselData> list = homeDBHelper.getCarouselData();

            setCarouselData(list);

        } else {
            ResponseBodyParser.parse(call, new IResponBodyImpl() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    // Set before parsing, so even a reply that fails to parse stops restoreConnect
                    // from retrying.
                    hasLoaded = true;
                    try {
                        JSONObject jobj = new JSONObject(jsonData);
                        String str = jobj.getString(jsonKey);

                        List<CarouselData> list = gson.fromJson(str, new TypeToken<List<CarouselData>>() {
                        }.getType());


                        // An empty list returns before caching, so the saved items are not
                        // replaced by nothing.
                        if (list == null || list.size() == 0) {
                            return;
                        }

                        HomeDBHelper homeDBHelper = HomeDBHelper.getInstance(getContext());
                        homeDBHelper.setCarouselData(list);

                        setCarouselData(list);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void setCarouselData(final List<CarouselData> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<String> urlList = new ArrayList<>();
        for (CarouselData data : list) {
            // Each image path goes through setURL. A relative path with no known domain becomes an
            // empty string but keeps its slot, so click positions still match list indexes.
            urlList.add(MyApplication.setURL(data.getImg_url()));
        }

        mCarousel.setCarouselResource(urlList, ImageView.ScaleType.CENTER_CROP);
        mCarousel.setOnItemClickListener(new CarouselView.OnItemClickListener() {
            @Override
            public void onClick(String url, int position) {
                CarouselData data = list.get(position);
                if (data != null) {

                    int videoId = data.getVideo_id();
                    // Items with video id 0 do nothing on click. Others open the detail screen
                    // with the id and the unresolved image path as thumb.
                    if (videoId != 0) {
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("VideoId", videoId);
                        intent.putExtra("thumb", data.getImg_url());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }


}
