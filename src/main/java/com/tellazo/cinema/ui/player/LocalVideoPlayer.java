/*
 * Full-screen activity that plays a local video in one of two player fragments and remembers where
 * playback stopped. The intent supplies the path and, optionally, a WatchRecord whose mode type
 * chooses the fragment and whose position is the resume point. Both fragments share the activity's
 * currentPosition through one PlayerOperatorListener. They read it when created and write it back
 * on back press, and onBackPressed then stores it in the record through WatchRecordDB.
 */
package com.tellazo.cinema.ui.player;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.local.WatchRecord;
import com.tellazo.cinema.db.WatchRecordDB;
import com.tellazo.cinema.ui.common.BaseFragmentActivity;
import com.tellazo.cinema.ui.videodetail.PlayerOperatorListener;
import com.tellazo.cinema.utils.ScreenUtils;

public class LocalVideoPlayer extends BaseFragmentActivity {
    public static String PATH = "path";
    private String path;
    private long currentPosition;
    private Fragment3DPlayer m3dPlayer;
    private FragmentTransaction mTranscation;
    private FragmentParanomaPlayer pPlayer;
    /**
     * Comes from the intent; while it is null no position is saved.
     */
    private WatchRecord watchRecord;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localvideoplayer);
        ScreenUtils.removeStatuBar(this);
        // The fragment is chosen here, after setContentView, so its container already exists.
        getIntentData();
    }

    private void getIntentData() {
        path = getIntent().getStringExtra(PATH);
        watchRecord = (WatchRecord) getIntent().getSerializableExtra("WatchRecord");
        if (watchRecord != null) {
            currentPosition = watchRecord.getRecordPosition();
            selectPlayer(watchRecord.getModeType());
        } else {
            // Without a record, type 0 is used: the 3D player in 2D mode, starting from 0.
            selectPlayer(0);
        }
    }

    /**
     * 0 and 1 create a Fragment3DPlayer with playmode 0 or 1, and 2 creates the panorama player.
     * Any other value replaces nothing, so the current fragment stays. Clearing the other
     * reference makes onBackPressed notify only the fragment shown. The listener is set before
     * commit so the fragment can read the position when its view is built.
     */
    private void selectPlayer(int selectType) {
        mTranscation = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        switch (selectType) {
            case 0:
                pPlayer = null;
                m3dPlayer = new Fragment3DPlayer();
                bundle.putString(m3dPlayer.URL, path);
                bundle.putInt("playmode", 0);
                m3dPlayer.setArguments(bundle);
                m3dPlayer.setOperatorListener(mPlayerOperatorListener);
                mTranscation.replace(R.id.fl_playfragment_container, m3dPlayer);
                break;

            case 1:
                pPlayer = null;
                m3dPlayer = new Fragment3DPlayer();
                bundle.putString(m3dPlayer.URL, path);
                bundle.putInt("playmode", 1);
                m3dPlayer.setArguments(bundle);
                m3dPlayer.setOperatorListener(mPlayerOperatorListener);
                mTranscation.replace(R.id.fl_playfragment_container, m3dPlayer);
                break;

            case 2:
                m3dPlayer = null;
                pPlayer = new FragmentParanomaPlayer();
                bundle.putString(pPlayer.URL, path);
                pPlayer.setArguments(bundle);
                pPlayer.setOperatorListener(mPlayerOperatorListener);
                mTranscation.replace(R.id.fl_playfragment_container, pPlayer);
                break;
        }
        Log.e(TAG, "selectPlayer: " );
        mTranscation.commit();
    }

    /**
     * onExpand and onBack both close the screen through onBackPressed and return
     * ORIENTATION_UNDEFINED. That is not ORIENTATION_LANDSCAPE, so fragments then show the full-screen icon.
     */
    private PlayerOperatorListener mPlayerOperatorListener = new PlayerOperatorListener() {
        @Override
        public int onExpand() {
            onBackPressed();
            return Configuration.ORIENTATION_UNDEFINED;
        }

        @Override
        public void updateCurrentPosition(long currentposition) {
            // Kept in the activity, so it survives a fragment replacement and the next fragment
            // resumes from it.
            currentPosition = currentposition;
        }

        @Override
        public long getCurrentPosition() {
            return currentPosition;
        }

        @Override
        public void playerSelected(int selecType) {
            selectPlayer(selecType);
        }

        @Override
        public int onBack() {
            onBackPressed();
            return Configuration.ORIENTATION_UNDEFINED;
        }
    };

    @Override
    public void onBackPressed() {
        // The fragments report their positions first, so the save below uses the latest value.
        if (pPlayer != null) {
            pPlayer.activityBackPress();
        }
        if (m3dPlayer != null) {
            m3dPlayer.activityBackPress();
        }

        // Saves only when a record came with the intent and the position is not 0; the watch time
        // is stamped with the current time in milliseconds.
        if (currentPosition != 0 && watchRecord != null) {
            WatchRecordDB watchRecordDB = WatchRecordDB.getInstance(this);
            watchRecord.setRecordPosition(currentPosition);
            watchRecord.setWatchTime(System.currentTimeMillis());
            watchRecordDB.saveRecord(watchRecord);
        }
        super.onBackPressed();
    }
}
