/*
 * Plays one video path in flat 2D mode on an XVideoGLSurfaceView, using a MediaPlayer and a
 * MediaPlayerController bar, and reports its stop position to a PlayerOperatorListener.
 * onCreateView reads the path and selectType from the arguments, takes the resume position from
 * the listener and sizes the surface. When the view posts ON_HOLOGRAPHY_INIT to the Handler set as
 * its tag, playPrepared hands this fragment back to it. playVideo builds the player and controller
 * bar, prepares asynchronously and, once prepared, seeks to the saved position and starts. The
 * isErro flag, set by a failed setup or an error callback, steers preparation, completion and
 * teardown.
 */
package com.tellazo.cinema.ui.player;

import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.playerframework.mediaplayer3d.MediaPlayerController;
import com.tellazo.cinema.playerframework.mediaplayer3d.XVideoGLSurfaceView;
import com.tellazo.cinema.playerframework.utovr.Utils;
import com.tellazo.cinema.ui.videodetail.PlayerOperatorListener;
import com.dorridex.project.a3dplayerlibrary.SurfacePlayCallback;

public class Fragment2DPlayer extends VideoFragment implements SurfacePlayCallback, View.OnClickListener {
    public static final String URL = "PATH";
    private SurfaceHolder holder;
    /**
     * Resume position in milliseconds, taken from the listener when the view is created; used for
     * the first seek and as the fallback in updateTime.
     */
    private long currentPosition;
    private XVideoGLSurfaceView mPreview;
    private MediaPlayer mMediaPlayer;
    private ImageView iv_imgBuffer;
    private View mContentView;
    private TextView tv2d, tv3d;
    private String videopath;
    private PlayerOperatorListener mPlayerOperatorListener;
    private ImageView btn_expand;
    private MediaPlayerController mController;
    /**
     * Set when player setup throws or MediaPlayer reports an error; nothing clears it, so it holds
     * for the rest of this fragment's life.
     */
    private boolean isErro;
    /**
     * From the selectType argument, default 0; only the value 1 lets the 3D button act, otherwise
     * it is greyed out and taps on it do nothing.
     */
    private int selectType;
    /**
     * Set as the surface view's tag so the view can post events here; only ON_HOLOGRAPHY_INIT is
     * acted on.
     */
    private Handler mControlHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case XVideoGLSurfaceView.ON_HOLOGRAPHY_INIT: //播放准备
                    playPrepared();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment3d_player, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            videopath = bundle.getString(URL);
            selectType = bundle.getInt("selectType", 0);
        }

        // setOperatorListener must be called before the view is created, or currentPosition stays
        // 0 and playback starts from the beginning.
        if (mPlayerOperatorListener != null) {
            currentPosition = mPlayerOperatorListener.getCurrentPosition();
        }
        init();
        return mContentView;
    }

    public void init() {
        mContentView.findViewById(R.id.iv_play_repeat).setOnClickListener(this);
        iv_imgBuffer = (ImageView) mContentView.findViewById(R.id.fragment_imgBuffer);
        mPreview = (XVideoGLSurfaceView) mContentView.findViewById(R.id.gls_3d);
        mPreview.attachActivity(getActivity());
        mPreview.setTag(mControlHanlder);//3D播放器设置回调（如准备播放等事件）
        mPreview.requestFocus();
        mPreview.setFocusableInTouchMode(true);
        holder = mPreview.getHolder();
        // The buffer is sized landscape in both orientations: in portrait the display's height and
        // width are swapped, so a 1080x1920 portrait screen gives setFixedSize(1920, 1080), the
        // same as in landscape.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            int widht = getResources().getDisplayMetrics().heightPixels;
            int height = getResources().getDisplayMetrics().widthPixels;
            holder.setFixedSize(widht, height);
        } else {
            int widht = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            holder.setFixedSize(widht, height);
        }
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void initPlayer() {
        // Any failure here is printed and marks the player as failed, so playVideo does not
        // prepare it. mMediaPlayer keeps whatever state it reached.
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new completeListener());
            mMediaPlayer.setOnInfoListener(new BuffererInfo());
            mMediaPlayer.setOnErrorListener(new ErrorListener());
            mMediaPlayer.setDataSource(videopath);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The player draws into the surface view's Surface, so init must have bound mPreview
            // before this runs.
            mMediaPlayer.setSurface(mPreview.getSurface());
        } catch (Exception e) {
           e.printStackTrace();
           isErro = true;
        }
    }

    private void initControllerBar() {
        View controllView = mContentView.findViewById(R.id.ll_panorama_controller);
        // The controller takes the player at construction, so initPlayer has to run first, as
        // playVideo does.
        mController = new MediaPlayerController(mMediaPlayer, mPreview, controllView, new ControllerListenerImpl());
        //控制条点击
        tv2d = (TextView) mContentView.findViewById(R.id.tv_player_2d);
        tv3d = (TextView) mContentView.findViewById(R.id.tv_player_3d);
        tv2d.setOnClickListener(this);
        tv3d.setOnClickListener(this);
        if (selectType != 1) {
            tv3d.setTextColor(Color.parseColor("#a0a0a0"));
        }
        mContentView.findViewById(R.id.tv_player_panorama).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_play_back).setOnClickListener(this);
        btn_expand = (ImageView) mContentView.findViewById(R.id.btn_expand);
        btn_expand.setOnClickListener(this);
        tv2d.setBackgroundDrawable(getResources().getDrawable(R.drawable.playertype_selectbutton));
        tv2d.getBackground().setAlpha(122);
        setExpandIconByOrient(getResources().getConfiguration().orientation);

        setPlayMode2D();
    }

    //设置播放窗口展开图标方向，非全屏播放有窗口展开图标
    public void setExpandIconByOrient(int orient) {
        // Does nothing while the inherited hasInit is false, leaving the icon as it is.
        if (!hasInit)
            return;
        if (orient == Configuration.ORIENTATION_LANDSCAPE) {//横屏，取缩小图标
            btn_expand.setImageResource(R.mipmap.ic_suoxiao);
        } else {
            btn_expand.setImageResource(R.mipmap.ic_full);
        }
    }

    /**
     * Switches the view to 2D and marks the 2D button with a background at alpha 122 of 255, about
     * half opaque, while clearing the 3D button's background.
     */
    public void setPlayMode2D() {
        mPreview.setVideoType(0);
        mPreview.setPlayMode("PLAY_MODE_2D");
        tv2d.setBackgroundDrawable(getResources().getDrawable(R.drawable.playertype_selectbutton));
        tv2d.getBackground().setAlpha(122);
        tv3d.setBackgroundResource(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_back: //返回按钮
                if (mPlayerOperatorListener != null) {
                    mPlayerOperatorListener.onBack();
                }
                break;
            case R.id.tv_player_3d: //3D全景
                if (selectType == 1 && mPlayerOperatorListener != null) { //点击切换到全景
                    mPlayerOperatorListener.playerSelected(1);
                }
                break;
            case R.id.btn_expand: //窗口展开
                if (mPlayerOperatorListener != null) {
                   // The listener performs the expand and returns the resulting orientation, which
                   // then picks the icon.
                   int orient= mPlayerOperatorListener.onExpand();
                    setExpandIconByOrient(orient);
                }
                break;
            case R.id.iv_play_repeat: //重播
                // Replays from the start: shows the bar, seeks to 0, starts and hides the replay
                // panel that onCompletion showed.
                if (mMediaPlayer != null) {
                    mController.show();
                    mMediaPlayer.seekTo(0);
                    mMediaPlayer.start();
                    mController.setPlayingState();
                    mContentView.findViewById(R.id.rl_repeatplay).setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // The screen stays on only while the fragment is resumed; the controller, if built, comes
        // back in paused state because onPause paused the player and nothing here restarts it.
        holder.setKeepScreenOn(true);
        showPauseState();
        super.onResume();
    }

    @Override
    public void onPause() {
        holder.setKeepScreenOn(false);
        pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Reports the stop position only when a listener and player exist and no error occurred;
        // after an error the listener's stored position is left as it was.
        if ( mPlayerOperatorListener!=null&&mMediaPlayer != null&&!isErro) {  //播放源出现错误后不更新时间
            if(!isErro)
                updateTime();
            else mPlayerOperatorListener.updateCurrentPosition(0L);
        }
        // Stops the controller's progress updates before the player is stopped and released.
        if(mController!=null){
            mController.setProgressUpdateStop();
        }
        if(mMediaPlayer!=null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer=null;
        }
        // The surface view is detached and released after the player that drew into it.
        mPreview.dettachActivity();
        mPreview.release();
        super.onDestroy();
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    private void showPauseState() {
        if (mController != null) {
            mController.show();
            mController.setPauseState();
        }
    }

    public void playPrepared() {
        mPreview.onGraphyInit(this);
    }

    //更新停止播放时间
    private void updateTime() {
        // Falls back to the resume position when the player reports 0, as when the fragment is
        // destroyed before playback moved: with currentPosition 42000 and ct 0, 42000 is reported
        // rather than a restart from 0.
        int ct = mMediaPlayer.getCurrentPosition();
        if (ct == 0 && currentPosition != 0) {
            ct = (int) currentPosition;
        }
        mPlayerOperatorListener.updateCurrentPosition(ct);
    }

    @Override
    public void playVideo() {
        initPlayer();
        initControllerBar();
        if (!isErro) // a source that could not be set leaves nothing to prepare
            mMediaPlayer.prepareAsync();
        // Once prepared, the player seeks to the saved position, fills the controller's info and
        // starts, and the surface view is sized to the video's own width and height with its
        // current convergence.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.seekTo((int) currentPosition); //重置上个的位置
                mController.setInfo();
                mMediaPlayer.start();
                mPreview.setFixedSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(), mPreview.getConvergence());
            }
        });
    }

    /**
     * Shows the buffer image and runs play_buffer_anim on it, or stops the animation and hides the
     * image.
     */
    public static void setBufferVisibility(ImageView imgBuffer, boolean Visible) {
        if (Visible) {
            imgBuffer.setVisibility(View.VISIBLE);
            Utils.startImageAnim(imgBuffer, R.drawable.play_buffer_anim);
        } else {
            Utils.stopImageAnim(imgBuffer);
            imgBuffer.setVisibility(View.GONE);
        }
    }

    //设置管理播放停止的接口
    public void setOperatorListener(PlayerOperatorListener listener) {
        mPlayerOperatorListener = listener;
    }

    //activity由于back返回前调用
    public void activityBackPress() {
        // Reports the position whenever a listener and player exist; unlike onDestroy, it does so
        // even after an error.
        if (mPlayerOperatorListener != null && mMediaPlayer != null) {
            updateTime();
        }
    }

    class ErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            isErro = true;
            // Returning false makes MediaPlayer go on to call the completion listener, where
            // isErro sends it down the error branch.
            return false;
        }
    }

    class BuffererInfo implements MediaPlayer.OnInfoListener {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // Playback is held paused for the whole buffering span and resumed at its end,
                    // with the buffer animation shown in between; returning false marks the events
                    // as not handled.
                    mp.pause();
                    setBufferVisibility(iv_imgBuffer, true);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    mp.start();
                    setBufferVisibility(iv_imgBuffer, false);
                    break;
            }
            return false;
        }
    }

    class completeListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Completion after an error or at position 0 counts as a failure before playback, not
            // an end of video: no replay panel is shown, and the surface is resized only if the
            // player still reports playing.
            if (isErro || mp.getCurrentPosition() == 0) { //未播放前出错
                if (mp.isPlaying()) {
                    mPreview.setFixedSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(), mPreview.getConvergence());
                }
            } else {
                // A real end hides the bar, shows the replay panel that iv_play_repeat acts on and
                // puts the controller in paused state.
                mController.hide();
                mContentView.findViewById(R.id.rl_repeatplay).setVisibility(View.VISIBLE);
                if (mController != null) {
                    mController.setPauseState();
                }
            }
        }
    }

    class ControllerListenerImpl implements MediaPlayerController.ControllerListener {

        @Override
        public void seekTo(int current) {
            // Seeks from the controller bar go straight to the player and are ignored once it has
            // been released.
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(current);
            }
        }

        //窗口展开
        @Override
        public void expand() {
            // Unlike a btn_expand tap, this path drops the orientation onExpand returns and leaves
            // the expand icon unchanged.
            if( mPlayerOperatorListener!=null){
                mPlayerOperatorListener.onExpand();
            }
        }
    }

}
