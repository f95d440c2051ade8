/*
 * Shows one tag's original videos as a paged two-column grid. loadVideo asks the server for page
 * pageIndex, or offline replays the cached first page from OriginalDBHelper; showPage then starts
 * a new adapter for the first page or appends later ones. A pull bumps pageIndex before its
 * request and loadFailed steps it back on failure.
 */
package com.tellazo.cinema.ui.main.original;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.home.VideoDataAdapter;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.VideoData;
import com.tellazo.cinema.db.OriginalDBHelper;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.NetWorkUtil;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.widget.GridHorizontalSpace;
import com.tellazo.cinema.widget.LoadMoreView;
import com.tellazo.cinema.widget.RefreshRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One page of original videos: those of the tag TAG_ID, or the recommended ones when RECORMMEND
 * is set. A two-column list that loads the next page when pulled at its end. Its first page is
 * saved in OriginalDBHelper and shown from there while offline.
 */
public class OriginalSubFragment extends BaseFragment {
    /**
     * Argument keys filled by OriginalFragment.newPage, which sets one of the two per page.
     */
    public static final String TAG_ID = "tag_id";
    public static final String RECORMMEND = "recormmend";

    private static final int FIRST_PAGE = 1;
    private int pageIndex = FIRST_PAGE;
    private int mTagId;
    private VideoDataAdapter mAdapter;
    private RefreshRecyclerView mRecyclerView;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // The recommended page is asked for as tag 0.
        mTagId = getArguments().getBoolean(RECORMMEND) ? 0 : getArguments().getInt(TAG_ID);
        return setContentView(R.layout.fragment_movicestore);
    }

    @Override
    public void init() {
        mRecyclerView = (RefreshRecyclerView) findViewById(R.id.rv_fragment_movicestore);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new GridHorizontalSpace(Constant.recyclerview_margin));
        mRecyclerView.setLoadMoreListener(new RefreshRecyclerView.LoadMoreListener() {
            @Override
            public void pullToLoadMore() {
                // No adapter means nothing is shown yet; the first page comes from init or
                // restoreConnect instead.
                if (mAdapter == null) return;
                if (NetWorkUtil.isNetworkConnected(getContext())) {
                    mAdapter.showFooter();
                    pageIndex++;
                    loadVideo();
                } else {
                    // Offline, pageIndex is left unchanged.
                    mAdapter.showNetWorkBreak();
                }
            }
        });
        loadVideo();
    }

    @Override
    public void restoreConnect() {
        // hasLoaded is set only in onSucess, so after an offline start or a failed first request
        // loadVideo runs again here.
        if (!hasLoaded) {
            loadVideo();
        }
    }

    private String tableName() {
        // Example: the recommended page caches in original_0, tag 7 in original_7.
        return "original_" + mTagId;
    }

    private void loadVideo() {
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            showPage(OriginalDBHelper.getInstance(getContext()).getVideoDataByDB(tableName()));
            return;
        }
        call = mRestApi.loadOriginalVideo(mTagId, pageIndex);
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                // Set even if parsing then fails, so restoreConnect will not retry after any reply
                // that reached here.
                hasLoaded = true;
                if (activityFinish()) return;
                try {
                    String data = new JSONObject(jsonData).getString("original");
                    List<VideoData> list = gson.fromJson(data, new TypeToken<List<VideoData>>() {
                    }.getType());
                    // Only a non-empty first page replaces the cache, so an empty reply never
                    // wipes the offline copy.
                    if (pageIndex == FIRST_PAGE && list != null && list.size() > 0) {
                        OriginalDBHelper.getInstance(getContext()).saveVideoData(tableName(), list);
                    }
                    showPage(list);
                } catch (JSONException e) {
                    // A malformed reply counts as a failed request.
                    loadFailed();
                }
            }

            @Override
            public void onFailure(String data, ErroEntity erroEntity) {
                loadFailed();
            }

            @Override
            public void onErro(String error) {
                loadFailed();
            }
        });
    }

    /**
     * A failed further page is asked for again on the next pull.
     */
    private void loadFailed() {
        // A failed first page leaves whatever the list showed untouched.
        if (pageIndex != FIRST_PAGE) {
            // Example: pages 1 and 2 shown, a pull sets pageIndex to 3, that request fails,
            // pageIndex returns to 2 and the footer shows the network break.
            pageIndex--;
            if (mAdapter != null) mAdapter.showNetWorkBreak();
        }
    }

    private void showPage(List<VideoData> list) {
        Context context = getContext();
        if (list != null && list.size() > 0) {
            // The first page (from the cache or the server) starts the list anew.
            if (pageIndex == FIRST_PAGE || mAdapter == null) {
                // A detached fragment has no context, so no adapter is made.
                if (context != null) {
                    mAdapter = new VideoDataAdapter(context, mRecyclerView, list, new LoadMoreView(context));
                    mRecyclerView.setAdapter(mAdapter);
                }
            } else {
                mAdapter.loadmore(list);
            }
        } else if (pageIndex != FIRST_PAGE && mAdapter != null) {
            // An empty further page marks the end of the list; an empty first page shows nothing.
            mAdapter.showNoMore();
        }
    }
}
