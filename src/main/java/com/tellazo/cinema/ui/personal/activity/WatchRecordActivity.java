/*
 * Lists the logged-in user's local watch history from WatchRecordDB and plays an entry in
 * LocalVideoPlayer when it is tapped. The list is filled once in initView, and only if a user is
 * logged in and has records. When the player returns, the records are read again, sorted and
 * pushed into the existing adapter, and the list scrolls back to the top.
 */
package com.tellazo.cinema.ui.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.personal.WatchRecordAdapter;
import com.tellazo.cinema.bean.local.WatchRecord;
import com.tellazo.cinema.db.WatchRecordDB;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.player.LocalVideoPlayer;
import com.tellazo.cinema.utils.SystemBarUtil;

import java.util.Collections;
import java.util.List;

/**
 * 观看记录
 */
public class WatchRecordActivity extends BaseActivity {

    private ListView mListView;
    private WatchRecordAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchrecord);
        SystemBarUtil.initSystemBar(this);
        initView();
    }

    private void initView() {
        initTopTitle(R.string.title_activity_watchrecord);
        mListView = (ListView) findViewById(R.id.lv_watchrecord);

        mListView.setOnItemClickListener(new ItemClickListener());
        // The empty view appears whenever the list has no adapter or no items, which covers both
        // the logged-out case and the no-records case.
        mListView.setEmptyView(findViewById(R.id.tv_watchrecord_empty));
        findViewById(R.id.iv_titlebar_delete).setOnClickListener(this);
        //填充数据
        if (!UserManager.unLogined()) {
            List<WatchRecord> records =
                    WatchRecordDB.getInstance(this).getRecord(UserManager.getUserInfo().getUser_id());
            if (records != null && records.size() > 0) {
                mAdapter = new WatchRecordAdapter(this, records);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // mAdapter exists only when records were loaded, which is also the only case in which
            // there are rows to tap.
            WatchRecord record = (WatchRecord) mAdapter.getItem(position);

            Intent intent = new Intent(WatchRecordActivity.this, LocalVideoPlayer.class);
            intent.putExtra(LocalVideoPlayer.PATH, record.getUrl());
            // The whole record is passed under the key "WatchRecord" in addition to its URL.
            intent.putExtra("WatchRecord", record);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //返回的时候刷新listview
        List<WatchRecord> records =
                WatchRecordDB.getInstance(this).getRecord(UserManager.getUserInfo().getUser_id());
        // Needs the adapter created in initView, so a list that started empty stays empty until
        // the screen is opened again.
        if (records != null && records.size() > 0 && mAdapter != null) {
            Collections.sort(records);
            mAdapter.update(records);
            mListView.setSelection(0);
        }
    }
}
