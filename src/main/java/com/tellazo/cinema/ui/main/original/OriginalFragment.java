/*
 * Builds the original-video tab from two independent loads, the carousel and the original tags,
 * each read from the server when online and from OriginalDBHelper when offline. A non-empty server
 * reply is saved to the database before it is shown, so the offline path replays the last good
 * data. The flags hasLoaded (carousel) and hasTabs (tags) record what arrived, and restoreConnect
 * reloads only what is still missing.
 */
package com.tellazo.cinema.ui.main.original;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tellazo.cinema.Constant;
import com.tellazo.cinema.bean.responbody.CarouselData;
import com.tellazo.cinema.bean.responbody.navigatetag.NavigateTag;
import com.tellazo.cinema.bean.responbody.navigatetag.Tag;
import com.tellazo.cinema.db.OriginalDBHelper;
import com.tellazo.cinema.ui.main.Home.HomeOriginalFragment;
import com.tellazo.cinema.ui.videodetail.VideoDetailActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.utils.NetWorkUtil;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.widget.CarouselView;
import com.tellazo.cinema.widget.tab.TabIndicatorLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * VR原创 tab: the original carousel for Constant.CURRENT_AREA above the tabs 推荐 and one per
 * original tag, each an OriginalSubFragment. Offline, the carousel and the tags last saved in
 * OriginalDBHelper are shown.
 */
public class OriginalFragment extends HomeOriginalFragment {
    /**
     * Tabs and pages can be built only once, from the cache or from the server.
     */
    private boolean hasTabs;

    @Override
    public void load() {
        // Styling comes first because, offline, loadNavigateTag builds the tabs from the database
        // within this same call.
        initTab();
        loadCarousel();
        loadNavigateTag();
    }

    private void initTab() {
        int selectColor = Color.parseColor("#57ccbc");
        int normalColor = Color.parseColor("#a0a0a0");
        mTabLayout.setTabTextSize(Constant.Tab_size);
        mTabLayout.setTabColor(normalColor);
        mTabLayout.setTabSelectColor(selectColor);
        mTabLayout.setIndicatorColor(selectColor);
        mTabLayout.setMaxVisiableCount(6);
        mTabLayout.setIndicatorShap(TabIndicatorLayout.SHAPE_TRIANGLE);
    }

    @Override
    public void restoreConnect() {
        // hasLoaded is set only in the carousel's success callback, so a carousel shown from the
        // database is still fetched here.
        if (!hasLoaded) {
            loadCarousel();
        }
        // hasTabs is set whichever source built the tabs, so tabs built offline are not rebuilt on
        // reconnect.
        if (!hasTabs) {
            loadNavigateTag();
        }
    }

    private void loadNavigateTag() {
        final OriginalDBHelper dbHelper = OriginalDBHelper.getInstance(getContext());
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            // If nothing was saved, initTabs returns at once and hasTabs stays false, leaving the
            // tags for restoreConnect.
            initTabs(dbHelper.getNavigateTag());
            return;
        }
        ResponseBodyParser.parse(mRestApi.loadVRNavigateBarData(), new IResponBodyImpl() {
            @Override
            public void onSucess(String result, Gson gson) {
                // A reply arriving after the host finished is dropped before it reaches the
                // database or views.
                if (activityFinish()) return;
                try {
                    List<Tag> tagList = gson.fromJson(result, NavigateTag.class).getTag();
                    // An empty or missing list neither overwrites the saved tags nor builds tabs.
                    if (tagList != null && tagList.size() > 0) {
                        dbHelper.setOriginalNavigateTag(tagList);
                        initTabs(tagList);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Tabs 推荐 and one per tag, with their pages in the same order.
     */
    private void initTabs(List<Tag> tagList) {
        // Tabs are built at most once per fragment; a later list, even a fresher one from the
        // server, is ignored.
        if (hasTabs || tagList == null || tagList.size() == 0) return;
        hasTabs = true;
        List<String> titleList = new ArrayList<>();
        List<Fragment> fragList = new ArrayList<>();
        titleList.add("推荐");
        Bundle recommend = new Bundle();
        recommend.putBoolean(OriginalSubFragment.RECORMMEND, true);
        // Example: tags A (id 3) and B (id 7) give titles 推荐, A, B and pages with RECORMMEND true,
        // TAG_ID 3 and TAG_ID 7, so tab and page indexes match.
        fragList.add(newPage(recommend));
        for (Tag tag : tagList) {
            titleList.add(tag.getName());
            Bundle bundle = new Bundle();
            bundle.putInt(OriginalSubFragment.TAG_ID, tag.getTag_id());
            fragList.add(newPage(bundle));
        }
        initTitles(titleList);
        initFragment(fragList);
    }

    private Fragment newPage(Bundle bundle) {
        OriginalSubFragment fragment = new OriginalSubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadCarousel() {
        final OriginalDBHelper dbHelper = OriginalDBHelper.getInstance(getContext());
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            setCarouselData(dbHelper.getCarouselData());
            return;
        }
        ResponseBodyParser.parse(mRestApi.loadOriginalCarousel(Constant.CURRENT_AREA), new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                // Set before the finish check and the parse, so any reply reaching here, even an
                // empty or unparsable one, stops restoreConnect from fetching the carousel again.
                hasLoaded = true;
                if (activityFinish()) return;
                try {
                    // The list sits under the key original; getString yields its JSON text, which
                    // Gson then parses.
                    String data = new JSONObject(jsonData).getString("original");
                    List<CarouselData> list = gson.fromJson(data, new TypeToken<List<CarouselData>>() {
                    }.getType());
                    if (list != null && list.size() != 0) {
                        dbHelper.setCarouselData(list);
                        setCarouselData(list);
                    }
                } catch (JSONException | JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setCarouselData(final List<CarouselData> list) {
        // An empty list leaves the carousel and its listeners as they were.
        if (list == null || list.size() == 0) return;
        mList = list;
        List<String> urlList = new ArrayList<>();
        for (CarouselData data : list) {
            // URLs are collected in list order, so a carousel position indexes both urlList and
            // the data list.
            urlList.add(ImgUrlUtils.setURL(data.getImg_url()));
        }
        mCarousel.setOnItemClickListener(new CarouselView.OnItemClickListener() {
            @Override
            public void onClick(String uri, int position) {
                CarouselData data = list.get(position);
                // Items with video id 0 are not opened; for the others the video id, user id and
                // image key go to the detail screen.
                if (data != null && data.getVideo_id() != 0) {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra(VideoDetailActivity.VIDEOID, data.getVideo_id());
                    intent.putExtra(VideoDetailActivity.USERID, data.getUser_id());
                    intent.putExtra(VideoDetailActivity.THUMB_KEY, data.getImg_url());
                    context.startActivity(intent);
                    mCarousel.onStop();
                }
            }
        });
        mCarousel.setOnSelectListener(new CarouselView.OnItemSelectListener() {
            @Override
            public void onSelect(int position) {
                CarouselData data = mList.get(position);
                if (data != null) {
                    tvCarouselTip.setText(data.getDescription());
                }
            }
        });
        mCarousel.setCarouselResource(urlList, ImageView.ScaleType.CENTER_CROP);
    }
}
