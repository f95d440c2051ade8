/*
 * Plays a panorama video through a UtoPlayerHelper, which owns the player, the play view, the
 * controller bar and the buffer image. init reads the path and the resume position, builds the
 * views, starts the helper at that position and registers click handlers. Clicks switch between
 * single and double screen, restart after completion, or hand back and expand requests to the
 * host. The host's PlayerOperatorListener supplies the start position and receives the current
 * position on back, on back press and on destroy.
 */
package com.tellazo.cinema.ui.player;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.playerframework.utovr.UtoPlayerHelper;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.ui.videodetail.PlayerOperatorListener;

public class FragmentParanomaPlayer extends BaseFragment {
    public static String URL = "url";
    private UtoPlayerHelper mPlayerHelper;
    private ImageView imgBuffer, imgv_expand;
    private String mPath;
    private long currentPosition;
    private PlayerOperatorListener mPlayerOperatorListener;
    private TextView tv_doubleScreen, tv_singleScreen, tv_2dplayer, tv_3dplayer;
    private LinearLayout controllerBar;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return setContentView(R.layout.fragment_panoroma_player);
    }

    @Override
    public void init() {
        // getIntent must fill mPath and currentPosition before initView hands them to the helper,
        // and initEvent needs the views that initView looks up.
        getIntent();
        initView();
        initEvent();
    }

    private void getIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPath = bundle.getString(URL);
        }
        // The listener has to be set before init to resume at a saved position; otherwise playback
        // starts at 0.
        if (mPlayerOperatorListener != null) {
            currentPosition = mPlayerOperatorListener.getCurrentPosition();
        }
    }

    private void initView() {
        imgBuffer = (ImageView) findViewById(R.id.fragment_imgBuffer);
        tv_singleScreen = (TextView) findViewById(R.id.tv_panoramaplayer_singlescreen);
        tv_doubleScreen = (TextView) findViewById(R.id.tv_panoramaplayer_doublescreen);

        // Both screen-mode backgrounds are made translucent, alpha 155 of 255.
        tv_singleScreen.getBackground().setAlpha(155);
        tv_doubleScreen.getBackground().setAlpha(155);

        tv_2dplayer = (TextView) findViewById(R.id.tv_player_2d);
        tv_3dplayer = (TextView) findViewById(R.id.tv_player_3d);
        // 2D and 3D are greyed, and panorama gets the selection drawable at alpha 122, marking
        // panorama as the active type.
        tv_2dplayer.setTextColor(Color.parseColor("#a0a0a0"));
        tv_3dplayer.setTextColor(Color.parseColor("#a0a0a0"));

        findViewById(R.id.tv_player_panorama).setBackgroundDrawable(getResources().getDrawable(R.drawable.playertype_selectbutton));
        findViewById(R.id.tv_player_panorama).getBackground().setAlpha(122);


        RelativeLayout rlPlayView = (RelativeLayout) findViewById(R.id.fragment_rlPlayView);
        controllerBar = (LinearLayout) findViewById(R.id.ll_panorama_controller);
        imgv_expand = (ImageView) controllerBar.findViewById(R.id.btn_expand);

        setExpandIconByOrient(getResources().getConfiguration().orientation);

        // The helper builds its player inside rlPlayView and drives controllerBar and imgBuffer;
        // initPlayer starts it at currentPosition.
        mPlayerHelper = new UtoPlayerHelper(getActivity(), rlPlayView, controllerBar, imgBuffer);
        mPlayerHelper.initPlayer(mPath, currentPosition, true);

        //监听视频播放完成
        mPlayerHelper.setOnCompleteListener(new UtoPlayerHelper.onCompleteListener() {
            @Override
            public void completed() {
                controllerBar.setVisibility(View.GONE);
                findViewById(R.id.rl_repeatplay).setVisibility(View.VISIBLE);

            }
        });
    }

    private void initEvent() {
        findViewById(R.id.iv_play_repeat).setOnClickListener(this);
        tv_singleScreen.setOnClickListener(this);
        tv_doubleScreen.setOnClickListener(this);
        tv_2dplayer.setOnClickListener(this);
        tv_3dplayer.setOnClickListener(this);

        imgv_expand.setOnClickListener(this);
        findViewById(R.id.iv_play_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_back:
                if (mPlayerOperatorListener != null) {
                    // The position is reported before onBack, because LocalVideoPlayer's onBack
                    // closes the screen and saves the position it holds.
                    mPlayerOperatorListener.updateCurrentPosition(mPlayerHelper.getCurrentPosition());
                    int orient = mPlayerOperatorListener.onBack();
                    setExpandIconByOrient(orient);
                }
                break;
            case R.id.btn_expand:
                if (mPlayerOperatorListener != null) {
                    int orient = mPlayerOperatorListener.onExpand();
                    setExpandIconByOrient(orient);
                }
                break;
            case R.id.tv_panoramaplayer_singlescreen:
                // The chosen option's text turns #f0f0f0, the other turns #a0a0a0, and the helper
                // switches dual screen to match.
                tv_singleScreen.setTextColor(Color.parseColor("#f0f0f0"));
                tv_doubleScreen.setTextColor(Color.parseColor("#a0a0a0"));
                mPlayerHelper.setDualScreenEnabled(false);
                break;
            case R.id.tv_panoramaplayer_doublescreen:
                tv_doubleScreen.setTextColor(Color.parseColor("#f0f0f0"));
                tv_singleScreen.setTextColor(Color.parseColor("#a0a0a0"));
                mPlayerHelper.setDualScreenEnabled(true);
                break;
            case R.id.iv_play_repeat:
                // Resets the stored position so the helper plays again from 0.
                currentPosition = 0;
                mPlayerHelper.seekPlay(currentPosition);
                findViewById(R.id.rl_repeatplay).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Changes nothing while hasInit is false; otherwise landscape gets the shrink icon and any
     * other orientation the full-screen icon.
     */
    public void setExpandIconByOrient(int orient) {
        if (hasInit) {
            if (orient == Configuration.ORIENTATION_LANDSCAPE) {
                imgv_expand.setImageResource(R.mipmap.ic_suoxiao);
            } else {
                imgv_expand.setImageResource(R.mipmap.ic_full);
            }
        }
    }

    @Override
    public void onResume() {
        // The helper is resumed and paused at once, so returning to the screen shows the video
        // paused instead of playing.
        mPlayerHelper.onResume(getActivity());
        mPlayerHelper.pause();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper is paused after the base pause, and the controller bar is left visible in the
        // paused state.
        mPlayerHelper.onPause();
        showPauseState();
    }

    private void showPauseState() {
        if (controllerBar != null) {
            controllerBar.setVisibility(View.VISIBLE);
            mPlayerHelper.setPauseState();
        }
    }

    @Override
    public void onDestroy() {
        // The position is reported, when a listener is set, before release. Exceptions are only
        // printed, so super.onDestroy always runs.
        try {
            if (mPlayerOperatorListener != null) {
                mPlayerOperatorListener.updateCurrentPosition(mPlayerHelper.getCurrentPosition());
            }
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void activityBackPress() {
        if (mPlayerOperatorListener != null) {
            mPlayerOperatorListener.updateCurrentPosition(mPlayerHelper.getCurrentPosition());
        }
    }

    /**
     * Called from onDestroy after the position has been reported.
     */
    public void releasePlayer() {
        mPlayerHelper.releasePlayer();
    }

    /**
     * Must be called before init so getIntent can read the start position.
     */
    public void setOperatorListener(PlayerOperatorListener mOperatorListener) {
        mPlayerOperatorListener = mOperatorListener;
    }
}
