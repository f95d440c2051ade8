/*
 * Lists the device's local videos and returns the one the user taps to the calling screen as a
 * result. initView loads the items through LocalVideoLoader into a LocalVideoAdapter on the list.
 * A tap puts the chosen item into an Intent under the VIDEOITEM key, sets RESULT_OK and finishes.
 * Leaving by the back control or the system back key recycles the adapter first.
 */
package com.tellazo.cinema.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.upload.LocalVideoAdapter;
import com.tellazo.cinema.bean.local.LocalVideoLoader;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.upload.UploadActivity;

import java.util.List;

public class ChoseLocalVideoActivity extends BaseActivity {
    private LocalVideoAdapter mAdapter;
    private ListView mListView;
    /**
     * Extra key under which the chosen VideoItem is put into the result Intent; the receiving
     * screen must read it with the same key.
     */
    public static String VIDEOITEM="videoitem";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__chosevideo_upload);
        initView();
    }

    private void initView() {
        findViewById(R.id.rl_chosevideo_back).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.lv_chosevideo);
        List<LocalVideoLoader.VideoItem> videoItemList = LocalVideoLoader.getLocalVideo(this);
         mAdapter = new LocalVideoAdapter(this, videoItemList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_chosevideo_back:
                // Sends the on-screen back control through onBackPressed, so the adapter is
                // recycled on both back paths.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
       if(mAdapter!=null){
           mAdapter.recycle();
       }
        super.onBackPressed();
    }

    class ItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LocalVideoLoader.VideoItem videoItem = ( LocalVideoLoader.VideoItem)mAdapter.getItem(position);
            // The Intent names UploadActivity but is only handed back as result data; nothing here
            // starts it.
            Intent intent=new Intent(ChoseLocalVideoActivity.this,UploadActivity.class);
            // This putExtra call compiles only because VideoItem is Serializable or Parcelable, so
            // the item travels whole in the result.
            intent.putExtra(VIDEOITEM,videoItem);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
