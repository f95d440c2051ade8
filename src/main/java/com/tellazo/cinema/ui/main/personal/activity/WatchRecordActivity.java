/*
 * Lists the signed-in user's watch history from the local WatchRecordDB and plays a chosen entry.
 * initView loads the records once, sorts them by WatchRecord's own ordering and shows them through
 * WatchRecordAdapter; with no records or no login the empty view shows instead. Tapping an entry
 * opens LocalVideoPlayer for its url, and on return the list is reloaded and scrolled to the top.
 */
package com.tellazo.cinema.ui.main.personal.activity;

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

public class WatchRecordActivity extends BaseActivity {

    private WatchRecordAdapter mAdapter;
    private ListView mListView;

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

        // ListView shows this view while no adapter is set or the adapter is empty, as for a
        // logged-out user or an empty history.
        mListView.setEmptyView(findViewById(R.id.tv_watchrecord_empty));
        findViewById(R.id.iv_titlebar_delete).setOnClickListener(this);

        // The database is read only for a logged-in user.
        if (!UserManager.unLogined()){
            List<WatchRecord> list = WatchRecordDB.getInstance(this).getRecord(UserManager.getUserInfo().getUser_id());
            if (list != null && list.size() > 0) {
                // Sorting uses WatchRecord's natural ordering, so WatchRecord must implement
                // Comparable.
                Collections.sort(list);
                mAdapter = new WatchRecordAdapter(this,list);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titlebar_delete:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload only updates an adapter created in initView; if the history was empty at
        // start, the list stays empty.
        List<WatchRecord> list = WatchRecordDB.getInstance(this).getRecord(UserManager.getUserInfo().getUser_id());
        if (list != null && list.size() > 0 && mAdapter != null) {
            Collections.sort(list);
            mAdapter.update(list);
            // Scrolls to the first entry after the reload.
            mListView.setSelection(0);
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Uses mAdapter, which exists whenever there are items to click.
            WatchRecord record = (WatchRecord) mAdapter.getItem(position);
            Intent intent = new Intent(WatchRecordActivity.this, LocalVideoPlayer.class);
            intent.putExtra(LocalVideoPlayer.PATH, record.getUrl());
            // The whole record is passed as well as its url under LocalVideoPlayer.PATH.
            intent.putExtra("WatchRecord", record);
            // onActivityResult ignores this code and reloads after any result.
            startActivityForResult(intent, 101);
        }
    }
}
