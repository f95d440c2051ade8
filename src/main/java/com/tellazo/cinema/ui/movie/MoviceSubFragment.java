/*
 * Shows one tab of movies as a two-column grid that pages in more results as the user pulls up.
 * The fragment reads either a tag id or the recommended flag from its arguments, fetches page
 * pageIndex in loadMovie and hands the parsed list to setAdapter. setAdapter builds the adapter
 * from the first non-empty page and appends each later page to it. The load-more listener only
 * advances the page once an adapter exists and the network is up, and a failed or unparseable
 * later page steps pageIndex back so the next pull asks for it again.
 */
package com.tellazo.cinema.ui.movie;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.home.VideoDataAdapter;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.VideoData;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.NetWorkUtil;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.widget.GridHorizontalSpace;
import com.tellazo.cinema.widget.LoadMoreView;
import com.tellazo.cinema.widget.RefreshRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影商城 子类
 */
public class MoviceSubFragment extends BaseFragment {
    /**
     * intPageIndex is the first page. pageIndex starts there and grows by one for each load-more
     * (and steps back when that page fails), so only an empty page after the first can show "no more".
     */
    private int intPageIndex = 1;
    private int pageIndex = intPageIndex;
    private VideoDataAdapter mAdapter;
    /**
     * True for the recommended tab, which then fetches the recommendation list and leaves mTypeId
     * unused.
     */
    private boolean isRecomment;
    private RefreshRecyclerView mRecyclerView;
    private int mTypeId;

    public static final String TYPEID = "tag_id";
    public static  String RECOMMENDED = "recommended";

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // The creator must set arguments before the fragment is shown; a missing key reads as 0 or
        // false, so a fragment given neither loads tag 0.
        mTypeId = getArguments().getInt(TYPEID);
        isRecomment = getArguments().getBoolean(RECOMMENDED);
        return setContentView(R.layout.fragment_movicestore);
    }


    @Override
    public void init() {
        initView();
        loadMovie();
    }

    private void initView() {
        mRecyclerView = (RefreshRecyclerView) findViewById(R.id.rv_fragment_movicestore);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(
                new GridHorizontalSpace(Constant.recyclerview_margin));

        mRecyclerView.setLoadMoreListener(new RefreshRecyclerView.LoadMoreListener() {
            @Override
            public void pullToLoadMore() {
                // Until the first page arrives there is no adapter to show a footer on, so pulls
                // are ignored.
                if (mAdapter != null) {
                    boolean isConnected = NetWorkUtil.isNetworkConnected(getContext());
                    if (isConnected) {
                        mAdapter.showFooter();
                        // Example: after page 1 is shown, a pull requests page 2; if that fails,
                        // onErro sets pageIndex back to 1 so the next pull asks for page 2 again.
                        pageIndex++;
                        loadMovie();
                    } else {
                        mAdapter.showNetWorkBreak();
                    }

                }
            }
        });
    }

    private void loadMovie() {

        if (isRecomment) {
            call = mRestApi.loadMovieRecommen(pageIndex);
        } else {
            call = mRestApi.loadmovie(mTypeId, pageIndex);
        }

        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {
                    String recommend;
                    if (isRecomment) {
                        // The list sits under "recommend" for the recommended tab and under
                        // "classify" for a tag tab.
                        recommend = new JSONObject(jsonData).getString("recommend");
                    } else {
                        recommend = new JSONObject(jsonData).getString("classify");
                    }
                    List<VideoData> list = gson.fromJson(recommend, new TypeToken<List<VideoData>>() {
                    }.getType());
                    setAdapter(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without its list counts as a failed page.
                    onErro(e.getMessage());
                }
            }

            @Override
            public void onFailure(String jsonData, ErroEntity erroEntity) {
                // Server errors take the same path as a reply that cannot be parsed.
                onErro(erroEntity.getMessage());
            }

            @Override
            public void onErro(String error) {
                // A failed further page is asked for again on the next pull.
                if (pageIndex != intPageIndex && mAdapter != null) {
                    pageIndex--;
                    mAdapter.showNetWorkBreak();
                }
            }
        });
    }
    private void setAdapter(List<VideoData> list) {

        // A null or empty first page creates no adapter; a null or empty later page shows the "no
        // more" footer instead.
        if (list != null && list.size() > 0) {
            if (mAdapter == null) {
                Context context = getContext();
                // getContext gives null once the fragment is detached, so a reply that arrives
                // after that is dropped.
                if (context != null) {
                    mAdapter = new VideoDataAdapter(context, mRecyclerView, list, new LoadMoreView(context));
                    mRecyclerView.setAdapter(mAdapter);

                }
            } else {
                mAdapter.loadmore(list);
            }
        } else {
            if (pageIndex != intPageIndex) {
                if (mAdapter != null) {
                    mAdapter.showNoMore();
                }
            }
        }
    }

}
