/*
 * Drives a video player's bottom control bar, binding the seek bar, play/pause button and time
 * labels in a given toolbar to a MediaPlayer. It also receives touch events from the
 * XVideoGLSurfaceView. One Handler carries two messages: UPDATE_PROGRESS is resent every second
 * while progressUpdateFlag is set and moves the seek bar and current-time label, and
 * HIDE_CONTROLLERBAR hides the bar five seconds after it is scheduled. setInfo needs the player's
 * duration, so it must run once the player is prepared; it sets the seek range and starts the
 * update loop. Seeking itself happens elsewhere: the released seek bar position is passed to
 * ControllerListener.seekTo.
 */
package com.tellazo.cinema.playerframework.mediaplayer3d;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.local.MediaTime;
import com.tellazo.cinema.playerframework.utovr.Utils;

public class MediaPlayerController implements OnClickListener {

    /**
     * Looks up the platform's built-in drawables by name at runtime; getIdentifier yields 0 if a
     * name is not found.
     */
    private static final int IC_MEDIA_PAUSE_ID = Resources.getSystem().getIdentifier("ic_media_pause", "drawable", "android");
    private static final int IC_MEDIA_PLAY_ID = Resources.getSystem().getIdentifier("ic_media_play", "drawable", "android");


    private final int UPDATE_PROGRESS = 0;
    private final int HIDE_CONTROLLERBAR = 1;
    //控制条显示的时间
    private final int SHOWING_DURATION = 5000;

    private ControllerListener mControllerListener;

    private XVideoGLSurfaceView mSurfaceView;

    private SeekBar skTime;
    private ImageButton tbtnPlayPause;

    private TextView tvCurrentTime, tvDuration;

    private MediaPlayer mMediaPlayer;// 播放器

    /**
     * Set by setInfo and cleared by setProgressUpdateStop; once false, updateprogress stops
     * rescheduling and the handler ignores update messages.
     */
    private boolean progressUpdateFlag;
    /**
     * Stays null until setInfo runs, and the handler skips progress updates until then.
     */
    private String videoTimeString = null;

    private View controllerBar;

    public MediaPlayerController(MediaPlayer mMediaPlayer, XVideoGLSurfaceView surfaceView, View toolbar, ControllerListener listener) {
        this.mMediaPlayer = mMediaPlayer;
        this.mSurfaceView = surfaceView;
        //自定义监听器监听surface的touch事件
        mSurfaceView.setTouchCallBack(new TouchCallBackImpl());
        mControllerListener = listener;
        initControllerBar(toolbar);
    }

    //初始化底部toolbar
    private void initControllerBar(View toolbar) {
        controllerBar = toolbar;
        //获取toolbar的子view
        skTime = (SeekBar) toolbar.findViewById(R.id.mediacontroller_progress);
        tbtnPlayPause = (ImageButton) toolbar.findViewById(R.id.controllbar_playpause);
        skTime.setOnSeekBarChangeListener(mSeekBarChange);
        tbtnPlayPause.setOnClickListener(this);
        tvCurrentTime = (TextView) toolbar.findViewById(R.id.time_current);
        tvDuration = (TextView) toolbar.findViewById(R.id.duration);
        // Starts on the pause icon, the same icon onClick shows after starting playback.
        tbtnPlayPause.setImageResource(IC_MEDIA_PAUSE_ID);
    }

    //seebar监听滑动事件
    private SeekBar.OnSeekBarChangeListener mSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //通知滑动的时间
            if (mControllerListener != null) {
                // The value is in milliseconds because setInfo sets the seek bar's max to the
                // duration in milliseconds.
                mControllerListener.seekTo(seekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mControllerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    if (mMediaPlayer != null && progressUpdateFlag) {
                        int currentPostion = mMediaPlayer
                                .getCurrentPosition();// 单位是毫秒
                        // Example: a position of 65000 ms puts the thumb at 65000 of a max equal
                        // to the duration, and the label shows getShowTime(65000).
                        if (currentPostion >= 0 && videoTimeString != null) {
                            // 更新进度条
                            skTime.setProgress(currentPostion);
                            String cur = Utils
                                    .getShowTime(currentPostion);
                            tvCurrentTime.setText(cur);
                        }
                    }
                    break;
                case HIDE_CONTROLLERBAR:
                    hide();
                    break;
                default:
                    break;
            }
        }
    };

    public void setInfo() {
        int duration = mMediaPlayer.getDuration();
        skTime.setMax(duration);
        setSeekProgress(duration);
        videoTimeString = MediaTime.getMediaDurtionTime(duration);
        tvDuration.setText(videoTimeString);
        progressUpdateFlag = true;
        updateprogress();
        show();
        mControllerHandler.sendEmptyMessageDelayed(HIDE_CONTROLLERBAR, SHOWING_DURATION);
    }

    public void setProgressUpdateStop() {
        progressUpdateFlag = false;
    }

    public void setSeekProgress(int time) {
        skTime.setProgress(time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.controllbar_playpause:
                // Toggles on the player's real state, not on the icon shown, so the icon catches
                // up with it.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    tbtnPlayPause.setImageResource(IC_MEDIA_PLAY_ID);
                } else {
                    mMediaPlayer.start();
                    tbtnPlayPause.setImageResource(IC_MEDIA_PAUSE_ID);
                }
                break;

            default:
                break;
        }
    }

    //pause播放状态
    public void setPauseState() {
        tbtnPlayPause.setImageResource(IC_MEDIA_PLAY_ID);
    }

    //playing播放状态
    public void setPlayingState() {
        tbtnPlayPause.setImageResource(IC_MEDIA_PAUSE_ID);
    }

    private void updateprogress() {
        // Each call posts one update now and, while the flag holds, schedules itself 1000 ms
        // later, which gives a one-second loop.
        mControllerHandler.sendEmptyMessage(UPDATE_PROGRESS);
        if (progressUpdateFlag) {
            mControllerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateprogress();
                }
            }, 1000);//更新进度
        }
    }

    public void show() {
        if (controllerBar != null) {
            controllerBar.setVisibility(View.VISIBLE);
            // Each show schedules a new hide 5000 ms out without removing hides that are already
            // pending.
            sendHideMessage();
        }
    }

    public void hide() {
        if (controllerBar != null) {
            controllerBar.setVisibility(View.GONE);
        }
    }

    public void sendHideMessage() {
        mControllerHandler.sendEmptyMessageDelayed(HIDE_CONTROLLERBAR, SHOWING_DURATION);
    }

    public void removeMessage() {
        // Cancels every pending hide while the bar is visible, so it stays on screen while a
        // finger is down.
        if (controllerBar != null && controllerBar.getVisibility() == View.VISIBLE) {
            mControllerHandler.removeMessages(HIDE_CONTROLLERBAR);
        }
    }

    class TouchCallBackImpl implements XVideoGLSurfaceView.TouchCallBack {
        @Override
        public void onTouchDown() {
            removeMessage();
        }

        @Override
        public void onTouchUp(boolean onclick) {
            // A tap on the visible bar hides it, a longer press restarts the hide timer, and any
            // touch while the bar is hidden shows it.
            if (controllerBar != null && controllerBar.getVisibility() == View.VISIBLE) {
                if (onclick) {
                    hide();
                } else {
                    sendHideMessage();
                }
            } else {
                show();
            }
        }
    }

    /**
     * seekTo receives milliseconds taken from the seek bar; expand is not called by this
     * controller.
     */
    public interface ControllerListener {
        void seekTo(int msec);

        void expand();
    }
}
