/*
 * Lists the video files that LocalVideoLoader finds on the device and plays a tapped one. The list
 * is loaded once when the fragment initialises. Tapping a row starts LocalVideoPlayer with that
 * video's path. The adapter is released when the fragment is destroyed.
 */
package com.tellazo.cinema.ui.main.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.upload.LocalVideoAdapter;
import com.tellazo.cinema.bean.local.LocalVideoLoader;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.ui.player.LocalVideoPlayer;

import java.util.List;

/**
 * 我的视频页  本地视频
 */
public class LocalVideoFragment extends BaseFragment {
    private ListView mListView;
    private LocalVideoAdapter mAdapter;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return setContentView(R.layout.fragment_localvideo_myvideo);
    }

    @Override
    public void init() {
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_chosevideo);
        // getLocalVideo returns the finished list, so the lookup runs inside this call on whatever
        // thread calls initView.
        List<LocalVideoLoader.VideoItem> videoItemList = LocalVideoLoader.getLocalVideo(getActivity());
        mAdapter = new LocalVideoAdapter(getActivity(), videoItemList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new ItemClickListener());
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter's own list, so the cast holds only while the adapter
            // returns VideoItem objects.
            LocalVideoLoader.VideoItem videoItem = (LocalVideoLoader.VideoItem) mAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), LocalVideoPlayer.class);
            // The player receives only the file path string under its PATH key, not the item
            // itself.
            intent.putExtra(LocalVideoPlayer.PATH, videoItem.getVideoPath());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // mAdapter is created only in initView, so it is still null if the fragment is destroyed
        // before init ran.
        if (mAdapter != null) {
            mAdapter.recycle();
        }
        super.onDestroy();
    }
}
