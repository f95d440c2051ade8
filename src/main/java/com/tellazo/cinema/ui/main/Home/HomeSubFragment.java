/*
 * Builds one home page of video grids in three sections: today's hits, originals and hot movies.
 * The FRAGMENTINDEX argument picks which of three endpoint families every section loads from, and
 * it also keys the local cache tables. Online, each section sends its own request, parses one
 * named JSON array, caches it and fills its grid. Offline, the section shows the last cached list
 * instead. A RELOAD_DATA event reloads every section, and restoreConnect retries while no section
 * has loaded successfully.
 */
package com.tellazo.cinema.ui.main.Home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.home.VideoGridAdapter;
import com.tellazo.cinema.bean.local.MyEvent;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.VideoData;
import com.tellazo.cinema.db.HomeDBHelper;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.ui.main.original.OriginalActivity;
import com.tellazo.cinema.ui.movie.MovieActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.NetWorkUtil;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.widget.UnScrollGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 子homefragment
 */
public class HomeSubFragment extends BaseFragment {

    /**
     * 页面序号参数的key
     */
    public static final String FRAGMENTINDEX = "fragmentindex";

    /**
     * Read from the FRAGMENTINDEX argument, defaulting to 0. Values 0, 1 and 2 choose the
     * endpoints. It is also the first argument of Constant.getTableName, so each index reads and
     * writes its own cache tables.
     */
    private int mFragmentIndex;
    /**
     * Action string on a MyEvent; onEventMainThread reloads all three sections when it receives
     * it.
     */
    public static final String RELOAD_DATA = "reloaddata";

    /**
     * Each section's adapter is created on its first non-empty list and updated in place
     * afterwards, so its grid keeps the same adapter.
     */
    private VideoGridAdapter mTodayHotAdapter;
    private VideoGridAdapter mOriginalAdapter;
    private VideoGridAdapter mHotMovieAdapter;
    /**
     * 今日热点
     */
    private UnScrollGridView mTodyHotView;
    /**
     * 原创
     */
    private UnScrollGridView mOrignalView;
    /**
     * 热门电影
     */
    private UnScrollGridView mHotMoviceView;


    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // Must run before init, because loadData reads mFragmentIndex. The fragment needs an
        // arguments bundle, since getArguments returns null when none was set.
        getIntentData();
        return setContentView(R.layout.fragment_home_sub);
    }

    private void getIntentData() {
        mFragmentIndex = getArguments().getInt(FRAGMENTINDEX, 0);
    }

    @Override
    public void init() {
        // Views are looked up first because both the cache path and the response callbacks attach
        // adapters to these grids.
        initView();
        initEvent();
        loadData();
        // Registered only after the first load; onDestroy unregisters, so reload events reach the
        // fragment only between init and destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void restoreConnect() {
        // hasLoaded is set by the success callbacks, so all three sections are fetched again only
        // if none of them has succeeded yet.
        if (!hasLoaded)
            loadData();
    }

    private void loadData() {
        loadToDayHot();
        loadOriginal();
        loadHotMovice();
    }

    private void initView() {
        mTodyHotView = (UnScrollGridView) findViewById(R.id.gv_home_todyhot);
        mOrignalView = (UnScrollGridView) findViewById(R.id.gv_home_original);
        mHotMoviceView = (UnScrollGridView) findViewById(R.id.gv_home_hotmovice);
    }

    private void initEvent() {
        findViewById(R.id.ll_original_more).setOnClickListener(this);
        findViewById(R.id.ll_hotpot_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_original_more:
                intent = new Intent(getContext(), OriginalActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_hotpot_more:
                intent = new Intent(getContext(), MovieActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers this handler on the main thread, so loadData can touch the grids directly.
     * Actions other than RELOAD_DATA are ignored.
     */
    public void onEventMainThread(MyEvent event) {
        String msg = event.getAction();
        if (RELOAD_DATA.equals(msg)) {
            loadData();
        }
    }

    /**
     * 请求今日热点数据赋值给布局
     */
    public void loadToDayHot() {
        // Stays null when mFragmentIndex is outside 0 to 2. Then the online branch sends nothing,
        // while the offline branch still reads the cache.
        Call<String> call = null;

        if (mFragmentIndex == 0)
            call = mRestApi.homeVitureTodayHot(Constant.CURRENT_AREA);
        else if (mFragmentIndex == 1)
            call = mRestApi.home3DTodayhot(Constant.CURRENT_AREA);
        else if (mFragmentIndex == 2)
            call = mRestApi.homePanoramaTodayHot(Constant.CURRENT_AREA);

        if (!NetWorkUtil.isNetworkConnected(getContext())) {//无网时
            HomeDBHelper homeDBHelper = HomeDBHelper.getInstance(getContext());
            // Section number 1 is the same key the online path writes with, so offline the grid
            // shows the last list saved for this page and section.
            String tableName = Constant.getTableName(mFragmentIndex, 1);
            List<VideoData> videoDatas = homeDBHelper.getVideoDataByDB(tableName);
            // A null or empty cache leaves the grid as it is.
            if (videoDatas != null && videoDatas.size() != 0) {

                // The first data creates and attaches the adapter; later data replaces its
                // contents through update.
                if (mTodayHotAdapter == null) {
                    mTodayHotAdapter = new VideoGridAdapter(getContext(), videoDatas);
                    mTodyHotView.setAdapter(mTodayHotAdapter);
                } else
                    mTodayHotAdapter.update(videoDatas);
            }
        } else {
            if (call != null) {
                // The response arrives later through these callbacks, so this method returns
                // before the grid changes.
                ResponseBodyParser.parse(call, new IResponBodyImpl() {

                    @Override
                    public void onSucess(String result, Gson gson) {
                        try {
                            hasLoaded = true;
                            // Nothing touches views once the activity is gone or finishing.
                            // hasLoaded is already set at this point.
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            JSONObject jsonObject = new JSONObject(result);
                            // The response is an object whose "todayHit" field holds the array. A
                            // missing field throws, the catch logs it, and the grid and cache stay
                            // unchanged.
                            String strs = jsonObject.getString("todayHit");
                            List<VideoData> videoDatas = gson.fromJson(strs, new TypeToken<List<VideoData>>() {}.getType());
                            // An empty list neither overwrites the cache nor clears the grid.
                            if (videoDatas != null && videoDatas.size() > 0) {
                                //保存数据库
                                HomeDBHelper homeDBHelper = HomeDBHelper.getInstance(getContext());
                                String tableName = Constant.getTableName(mFragmentIndex, 1);
                                // Saved before display, so a later offline visit shows this list.
                                homeDBHelper.saveVideoData(tableName,videoDatas);


                                if (mTodayHotAdapter == null) {
                                    mTodayHotAdapter = new VideoGridAdapter(getActivity(), videoDatas);
                                    mTodyHotView.setAdapter(mTodayHotAdapter);
                                } else
                                    mTodayHotAdapter.update(videoDatas);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String result, ErroEntity erroEntity) {
                        // A failure is only logged, and the grid keeps its current contents.
                        Log.e("onFailure: ", "resutl " + erroEntity.toString());
                    }

                    @Override
                    public void onErro(String erroStr) {
                    }
                });
            }
        }
    }

    /**
     * 请求原创数据赋值给布局
     */
    private void loadOriginal() {
        Call<String> call = null;
        if (mFragmentIndex == 0)
            call = mRestApi.homeVitureOriginal(Constant.CURRENT_AREA);
        else if (mFragmentIndex == 1)
            call = mRestApi.home3DOriginal(Constant.CURRENT_AREA);
        else if (mFragmentIndex == 2)
            call = mRestApi.homePanoramOriginal(Constant.CURRENT_AREA);
        if (!NetWorkUtil.isNetworkConnected(getContext())) {//无网时
            HomeDBHelper homeDBHelper = HomeDBHelper.getInstance(getContext());
            // Section number 2 is the cache key for originals, used both here and when saving
            // below.
            String tableName = Constant.getTableName(mFragmentIndex, 2);
            List<VideoData> videoDatas = homeDBHelper.getVideoDataByDB(tableName);
            if (videoDatas != null && videoDatas.size() != 0) {
                if (mOriginalAdapter == null) {
                    mOriginalAdapter = new VideoGridAdapter(getContext(), videoDatas);
                    mOrignalView.setAdapter(mOriginalAdapter);
                } else
                    mOriginalAdapter.update(videoDatas);
            }
        } else {
            if (call != null) {
                ResponseBodyParser.parse(call, new IResponBodyImpl() {

                    @Override
                    public void onSucess(String result, Gson gson) {
                        try {
                            hasLoaded = true;
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            JSONObject jsonObject = new JSONObject(result);
                            // The originals array comes from the "original" field. This callback
                            // catches only JSONException.
                            String strs = jsonObject.getString("original");
                            List<VideoData> videoDatas = gson.fromJson(strs, new TypeToken<List<VideoData>>() {
                            }.getType());
                            if (videoDatas != null && videoDatas.size() > 0) {

                                //保存数据库
                                HomeDBHelper homeDBHelper = HomeDBHelper.getInstance(getContext());
                                String tableName = Constant.getTableName(mFragmentIndex, 2);
                                homeDBHelper.saveVideoData(tableName,videoDatas);

                                if (mOriginalAdapter == null) {
                                    mOriginalAdapter = new VideoGridAdapter(getContext(), videoDatas);
                                    mOrignalView.setAdapter(mOriginalAdapter);
                                } else
                                    mOriginalAdapter.update(videoDatas);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * 请求热点影视数据赋值给布局
     */
    private void loadHotMovice() {
        Call<String> call = null;
        if (mFragmentIndex == 0)
            call = mRestApi.homeVitureHotMovice(Constant.CURRENT_AREA);
        else if (mFragmentIndex == 1)
            call = mRestApi.home3DHotMovice(Constant.CURRENT_AREA);
        else if (mFragmentIndex == 2)
            call = mRestApi.homePanoramaHotMovice(Constant.CURRENT_AREA);
        if (!NetWorkUtil.isNetworkConnected(getContext())) {//无网时
            HomeDBHelper homeDBHelper = HomeDBHelper.getInstance(getContext());
            // Section number 3 is the cache key for hot movies, matching the save below.
            String tableName = Constant.getTableName(mFragmentIndex, 3);
            List<VideoData> videoDatas = homeDBHelper.getVideoDataByDB(tableName);
            if (videoDatas != null && videoDatas.size() != 0) {
                if (mHotMovieAdapter == null) {
                    mHotMovieAdapter = new VideoGridAdapter(getContext(), videoDatas);
                    mHotMoviceView.setAdapter(mHotMovieAdapter);
                } else
                    mHotMovieAdapter.update(videoDatas);
            }

        } else {
            if (call != null) {
                ResponseBodyParser.parse(call, new IResponBodyImpl() {

                    @Override
                    public void onSucess(String result, Gson gson) {
                        try {
                            // Here the activity check comes before hasLoaded, so a response
                            // arriving after the screen closes does not mark the page as loaded.
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            hasLoaded = true;
                            JSONObject jsonObject = new JSONObject(result);
                            // The hot-movie array comes from the "hitVideo" field.
                            String strs = jsonObject.getString("hitVideo");
                            List<VideoData> videoDatas = gson.fromJson(strs, new TypeToken<List<VideoData>>() {
                            }.getType());
                            if (videoDatas != null && videoDatas.size() > 0) {

                                // Unlike the other two sections, the grid is updated before the
                                // list is cached.
                                if (mHotMovieAdapter == null) {
                                    mHotMovieAdapter = new VideoGridAdapter(getContext(), videoDatas);
                                    mHotMoviceView.setAdapter(mHotMovieAdapter);
                                } else
                                    mHotMovieAdapter.update(videoDatas);

                                //保存数据库
                                HomeDBHelper homeDBHelper = HomeDBHelper.getInstance(getContext());
                                String tableName = Constant.getTableName(mFragmentIndex, 3);
                                homeDBHelper.saveVideoData(tableName,videoDatas);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String result, ErroEntity erroEntity) {
                        // Failure handling is left to the parent class's default.
                        super.onFailure(result, erroEntity);
                    }
                });
            }
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering before the parent teardown stops further reload events from reaching this
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
