/*
 * Plays a video through a MediaPlayer whose frames go to a GL surface view that can render in 2D
 * or 3D mode. onCreateView reads the path, the start mode and the resume position, then wires up
 * the surface. When the surface's handler receives ON_HOLOGRAPHY_INIT, playPrepared passes this
 * fragment to the view as its SurfacePlayCallback. playVideo then builds the player and the
 * controller bar, prepares asynchronously, and once prepared seeks to the saved position and
 * starts. isErro carries the error state: it blocks preparation, changes how completion is handled
 * and keeps the position from being reported on destroy.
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

public class Fragment3DPlayer extends VideoFragment implements SurfacePlayCallback, View.OnClickListener {

    /**
     * Bundle key for the video path; hosts read it through the class when filling the arguments.
     */
    public static final String URL = "PATH";
    private XVideoGLSurfaceView mPreview;
    private SurfaceHolder holder;
    private MediaPlayer mMediaPlayer;
    private TextView tv3d, tv2d;
    private ImageView btn_expand;
    private ImageView iv_imgBuffer;
    private PlayerOperatorListener mPlayerOperatorListener;
    /**
     * Start position taken from the listener when the view is created and passed to
     * MediaPlayer.seekTo once prepared, so it is in the player's milliseconds.
     */
    private long currentPosition;
    private MediaPlayerController mController;
    /**
     * Set by ErrorListener or by a failed initPlayer; nothing in this class clears it, so one
     * error lasts for the fragment's life.
     */
    private boolean isErro;
    private String mPath;
    /**
     * 0 puts the controller bar in 2D when it is built; any other value puts it in 3D.
     */
    private int mPlayMode;
    private View mContentView;
    /**
     * Attached to the preview as its tag in init; only ON_HOLOGRAPHY_INIT is acted on and leads to
     * playPrepared, and other messages are ignored.
     */
    private Handler mControlHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case XVideoGLSurfaceView.ON_HOLOGRAPHY_INIT:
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
        // Without arguments mPath stays null and mPlayMode stays 0, so the bar would start in 2D.
        if (bundle != null) {
            //设置播放数据
            mPath = bundle.getString(URL);
            // LocalVideoPlayer passes 0 for a 2D record or file; the detail screen passes none (3D).
            mPlayMode = bundle.getInt("playmode", 1);
        }
        // The position is read only here, so the listener must be set before the view is created;
        // otherwise playback starts at 0.
        if (mPlayerOperatorListener != null) {
            currentPosition = mPlayerOperatorListener.getCurrentPosition();
        }
        // init looks views up in mContentView, so it must run after the inflate above.
        init();
        return mContentView;
    }

    /**
     * Returning false makes MediaPlayer also call the completion listener after an error, which is
     * why completeListener checks isErro first.
     */
    class ErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            isErro = true;
            return false;
        }
    }

    /**
     * Pauses the player when buffering starts and restarts it when buffering ends, with the
     * animated buffer image shown in between.
     */
    class BuffererInfo implements MediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    //开始缓冲
                    mp.pause();
                    Fragment3DPlayer.setBufferVisibility(iv_imgBuffer, true);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    mp.start();
                    Fragment3DPlayer.setBufferVisibility(iv_imgBuffer, false);
                    //缓冲结束
                    break;
            }
            return false;
        }
    }

    /**
     * Needs mContentView already inflated. It wires the repeat button, the buffer image and the GL
     * preview, and hangs the control handler on the preview as its tag.
     */
    public void init() {
        mContentView.findViewById(R.id.iv_play_repeat).setOnClickListener(this);
        iv_imgBuffer = (ImageView) mContentView.findViewById(R.id.fragment_imgBuffer);
        mPreview = (XVideoGLSurfaceView) mContentView.findViewById(R.id.gls_3d);
        mPreview.attachActivity(getActivity());
        mPreview.setTag(mControlHanlder);
        mPreview.requestFocus();
        mPreview.setFocusableInTouchMode(true);
        holder = mPreview.getHolder();
        // The push-buffer type is what older platform versions required for a surface fed by a
        // MediaPlayer; newer versions set it automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Builds and configures the player but does not prepare it; prepareAsync is called in
     * playVideo. An exception here is printed and marks the player as failed, so it is not
     * prepared.
     */
    private void initPlayer() {
        try {
            mMediaPlayer = new MediaPlayer();
            // All three listeners are in place before playVideo calls prepareAsync, so buffering,
            // errors and completion during playback reach them.
            mMediaPlayer.setOnCompletionListener(new completeListener());
            mMediaPlayer.setOnInfoListener(new BuffererInfo());
            mMediaPlayer.setOnErrorListener(new ErrorListener());
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The output surface belongs to the GL preview, so that view draws every frame.
            mMediaPlayer.setSurface(mPreview.getSurface());


        } catch (Exception e) {
            e.printStackTrace();
            isErro = true;
        }
    }

    /**
     * Must run after initPlayer, because the controller is built around the current mMediaPlayer.
     * The bar starts in the mode given as "playmode" (3D unless 0).
     */
    private void initControllerBar() {
        View controllView = mContentView.findViewById(R.id.ll_panorama_controller);
        // The controller wraps the player, the preview and the panel view; ControllerListenerImpl
        // carries its seek and expand requests back to this fragment.
        mController = new MediaPlayerController(mMediaPlayer, mPreview, controllView, new ControllerListenerImpl());

        TextView tv = (TextView) mContentView.findViewById(R.id.tv_player_panorama);
        // Panorama is drawn in the inactive grey #a0a0a0, the same grey the panorama player uses
        // for labels that are not selected.
        tv.setTextColor(Color.parseColor("#a0a0a0"));
        tv2d = (TextView) mContentView.findViewById(R.id.tv_player_2d);
        tv3d = (TextView) mContentView.findViewById(R.id.tv_player_3d);
        tv2d.setOnClickListener(this);
        tv3d.setOnClickListener(this);
        mContentView.findViewById(R.id.tv_player_panorama).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_play_back).setOnClickListener(this);

        btn_expand = (ImageView) mContentView.findViewById(R.id.btn_expand);
        btn_expand.setOnClickListener(this);
        // The 2D label is highlighted first; setPlayMode3D below clears it again when the mode is
        // 3D. Alpha 122 of 255 makes the highlight about half transparent.
        tv2d.setBackgroundDrawable(getResources().getDrawable(R.drawable.playertype_selectbutton));
        tv2d.getBackground().setAlpha(122);

        //初始化按钮图标
        setExpandIconByOrient(getResources().getConfiguration().orientation);

        if (mPlayMode == 0)
            setPlayMode2D();
        else
            setPlayMode3D();

    }

    /**
     * Landscape shows the shrink icon; every other value, including ORIENTATION_UNDEFINED returned
     * by LocalVideoPlayer, shows the full-screen icon.
     */
    public void setExpandIconByOrient(int orient) {
        if (orient == Configuration.ORIENTATION_LANDSCAPE) {
            btn_expand.setImageResource(R.mipmap.ic_suoxiao);
        } else {
            btn_expand.setImageResource(R.mipmap.ic_full);
        }
    }

    /**
     * Video type and mode string change together: 0 with PLAY_MODE_2D here, 1 with PLAY_MODE_3D in
     * setPlayMode3D. onClick compares the mode string, so both must stay in step. The other
     * label's background is removed.
     */
    public void setPlayMode2D() {
        mPreview.setVideoType(0);
        mPreview.setPlayMode("PLAY_MODE_2D");
        tv2d.setBackgroundDrawable(getResources().getDrawable(R.drawable.playertype_selectbutton));
        tv2d.getBackground().setAlpha(122);
        tv3d.setBackgroundResource(0);
    }

    public void setPlayMode3D() {
        mPreview.setVideoType(1);
        mPreview.setPlayMode("PLAY_MODE_3D");
        tv3d.setBackgroundDrawable(getResources().getDrawable(R.drawable.playertype_selectbutton));
        tv3d.getBackground().setAlpha(122);
        tv2d.setBackgroundResource(0);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_back:
                if (mPlayerOperatorListener != null) {
                    mPlayerOperatorListener.onBack();
                }
                break;
            case R.id.tv_player_2d:
                // The mode is switched only when the preview is not already in it, so a second tap
                // on the active label does nothing.
                if (!mPreview.getPlayMode().equals("PLAY_MODE_2D")) {
                    setPlayMode2D();
                }
                break;
            case R.id.tv_player_3d:
                if (!mPreview.getPlayMode().equals("PLAY_MODE_3D")) {
                    setPlayMode3D();
                }
                break;
            case R.id.btn_expand:
                if (mPlayerOperatorListener != null) {
                    // The host handles the expand, is then asked to select player type 0, and the
                    // orientation it returned picks the icon.
                    int orient = mPlayerOperatorListener.onExpand();
                    mPlayerOperatorListener.playerSelected(0);

                    setExpandIconByOrient(orient);
                }
                break;
            case R.id.iv_play_repeat:
                // mMediaPlayer is null until playVideo has run and again after onDestroy, so the
                // repeat button is ignored at those times.
                if (mMediaPlayer != null) {
                    mController.show();
                    // Playback restarts from the beginning, and the repeat overlay shown by
                    // completeListener is hidden again.
                    mMediaPlayer.seekTo(0);
                    mMediaPlayer.start();
                    mController.setPlayingState();
                    mContentView.findViewById(R.id.rl_repeatplay).setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Keeps the screen on while the fragment is visible and shows the controller paused;
     * showPauseState does nothing before playVideo has built the controller.
     */
    public void onResume() {
        holder.setKeepScreenOn(true);
        showPauseState();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Lets the screen sleep again and pauses playback so it does not go on while the fragment
        // is hidden.
        holder.setKeepScreenOn(false);
        pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The position goes to the host only when no error occurred, so a failed player does not
        // overwrite the saved position.
        if (mPlayerOperatorListener != null) {
            if (mMediaPlayer != null && !isErro) {
                int currentTime = mMediaPlayer.getCurrentPosition();
                mPlayerOperatorListener.updateCurrentPosition(currentTime);
                if (!isErro) {
                    mPlayerOperatorListener.updateCurrentPosition(currentTime);
                } else {
                    mPlayerOperatorListener.updateCurrentPosition(0);
                }
            }
        }
        if (mController != null) {
            // Progress updates stop before the player below is stopped and released.
            mController.setProgressUpdateStop();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Clearing the field makes pause, the repeat button and activityBackPress skip the
            // player from now on.
            mMediaPlayer = null;
        }
        // The preview is detached from the activity and released last, after the player that drew
        // into its surface is gone.
        mPreview.dettachActivity();
        mPreview.release();
        super.onDestroy();
    }

    public void pause() {
        if (mMediaPlayer != null)
            mMediaPlayer.pause();
    }


    private void showPauseState() {
        if (mController != null) {
            mController.show();
            mController.setPauseState();
        }
    }

    /**
     * Completions after an error, which also arrive because ErrorListener returns false, or at
     * position 0 only reapply the frame size while still playing. A normal end hides the
     * controller, shows the repeat overlay and sets the paused state, leaving the last frame on
     * screen.
     */
    class completeListener implements MediaPlayer.OnCompletionListener {

        public void onCompletion(MediaPlayer mp) {
            if (isErro || mp.getCurrentPosition() == 0) {
                if (mp.isPlaying()) {
                    mPreview.setFixedSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(), mPreview.getConvergence());
                }
            } else {//播放完，停在最后一帧
                mController.hide();
                mContentView.findViewById(R.id.rl_repeatplay).setVisibility(View.VISIBLE);
                if (mController != null) {
                    mController.setPauseState();
                }
            }
        }
    }

    /**
     * Lets the controller seek the player and ask the host to expand; each request is dropped
     * while the player or the listener is null.
     */
    class ControllerListenerImpl implements MediaPlayerController.ControllerListener {
        @Override
        public void seekTo(int current) {
            if (mMediaPlayer != null)
                mMediaPlayer.seekTo(current);
        }

        @Override
        public void expand() {
            if (mPlayerOperatorListener != null) {
                mPlayerOperatorListener.onExpand();
            }
        }
    }

    /**
     * Runs from the control handler on ON_HOLOGRAPHY_INIT and gives the preview this fragment as
     * its SurfacePlayCallback.
     */
    public void playPrepared() {
        mPreview.onGraphyInit(this);
    }


    /**
     * Pushes the current position to the host; LocalVideoPlayer.onBackPressed calls this before it
     * saves the watch record.
     */
    public void activityBackPress() {
        if (mPlayerOperatorListener != null) {
            if (mMediaPlayer != null) {
                mPlayerOperatorListener.updateCurrentPosition(mMediaPlayer.getCurrentPosition());
            }
        }
    }

    /**
     * Order matters: initPlayer creates the player, initControllerBar builds the controller around
     * it, and only then is preparation started.
     */
    @Override
    public void playVideo() {
        initPlayer();
        initControllerBar();
        if (!isErro) // a source that could not be set leaves nothing to prepare
            mMediaPlayer.prepareAsync();
        // The prepared callback is delivered later through the thread's Looper, so setting the
        // listener just after prepareAsync still catches it.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.seekTo((int) currentPosition);
                mController.setInfo();
                mMediaPlayer.start();
                // The preview is sized to the decoded video with its current convergence, for
                // example setFixedSize(1920, 1080, convergence) for a 1920x1080 file.
                mPreview.setFixedSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(), mPreview.getConvergence());
            }
        });
    }

    /**
     * Shared by BuffererInfo. Showing starts the buffer animation drawable; hiding stops the
     * animation before the image is hidden.
     */
    public static void setBufferVisibility(ImageView imgBuffer, boolean isVisibility) {
        if (isVisibility) {
            imgBuffer.setVisibility(View.VISIBLE);
            Utils.startImageAnim(imgBuffer, R.drawable.play_buffer_anim);
        } else {
            Utils.stopImageAnim(imgBuffer);
            imgBuffer.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before the view is created, because onCreateView reads the start position
     * from this listener.
     */
    public void setOperatorListener(PlayerOperatorListener mOperatorListener) {
        mPlayerOperatorListener = mOperatorListener;
    }
}
