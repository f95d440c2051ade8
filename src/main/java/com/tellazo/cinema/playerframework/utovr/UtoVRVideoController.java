/*
 * Binds toolbar views (seek bar, play/pause button, time labels and gyroscope toggle) to a
 * PlayerControl and sends user actions back through it. The owning helper calls setInfo when the
 * player is ready, which sets the seek-bar maximum and the duration text. It calls
 * updateCurrentPosition on progress ticks, which posts a message so the position is read and shown
 * on the handler's thread. Buffered progress is pushed through updateBufferProgress or polled once
 * a second between startCachePro and stopCachePro. videoTimeString doubles as a "duration known"
 * flag: the position display and the poll wait until setInfo has set it.
 */
package com.tellazo.cinema.playerframework.utovr;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.utovr.player.UVMediaPlayer;

public class UtoVRVideoController implements View.OnClickListener{

    /**
     * Seek-bar values share units with getDuration, because setInfo copies the duration into the
     * bar's maximum. seekTo therefore receives a position in those units.
     */
    public interface PlayerControl{
        void play();
        void pause();
        void setDualScreenEnabled(boolean enabled);
        long getDuration();
        long getCurrentPosition();
        long getBufferedPosition();
        void seekTo(long pos);
        void toFullScreen();
        void setGyroEnabled(boolean val);
        boolean isGyroEnabled();
        boolean isDualScreenEnabled();
        void toolbarTouch(boolean start);
    }

    private PlayerControl playerControl;
    private UVMediaPlayer mPlayer;

    private SeekBar skTime;
    private ImageButton tbtnPlayPause;
    private TextView tvDuration;
    private TextView tvCurrentTime;
    private ImageView iv_gyroscope;

    private String videoTimeString = null;
    /**
     * Android system drawables are looked up by name when the class loads. getIdentifier returns 0
     * if a name is not found.
     */
    private static final int IC_MEDIA_PAUSE_ID = Resources.getSystem().getIdentifier("ic_media_pause", "drawable", "android");
    private static final int IC_MEDIA_PLAY_ID = Resources.getSystem().getIdentifier("ic_media_play", "drawable", "android");


    /**
     * The play/pause button starts with the pause icon, so the toolbar assumes playback is
     * running. Dual-screen mode is always requested, 200 ms after construction.
     */
    public UtoVRVideoController(LinearLayout toolbar, PlayerControl playerControl, UVMediaPlayer player,
                                boolean isGroEnable) {
        this.playerControl = playerControl;
        this.mPlayer = player;

        skTime = (SeekBar)toolbar.findViewById(R.id.mediacontroller_progress);
        tbtnPlayPause = (ImageButton)toolbar.findViewById(R.id.controllbar_playpause);

        skTime.setOnSeekBarChangeListener(mSeekBarChange);
        tbtnPlayPause.setOnClickListener(this);

        tvCurrentTime = (TextView)toolbar.findViewById(R.id.time_current);
        tvDuration = (TextView)toolbar.findViewById(R.id.duration);

        tbtnPlayPause.setImageResource(IC_MEDIA_PAUSE_ID);

        iv_gyroscope = (ImageView)toolbar.findViewById(R.id.iv_gyroscope);
        setGyroEnable(isGroEnable);

        setDoubleScreenMode(true);
    }

    /**
     * Enabling is deferred 200 ms on a Handler bound to the calling thread's looper, while
     * disabling applies at once. The view tag holds "true" or "false" and serves as the toggle
     * state that onClick reads.
     */
    public void setGyroEnable(boolean enabled) {
        iv_gyroscope.setVisibility(View.VISIBLE);
        iv_gyroscope.setOnClickListener(this);
        if (enabled){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv_gyroscope.setImageResource(R.drawable.gyroscope_btn_on);
                    iv_gyroscope.setTag("true");
                    playerControl.setGyroEnabled(true);
                }
            }, 200);
        }else{
            iv_gyroscope.setImageResource(R.drawable.gyroscope_btn_off);
            iv_gyroscope.setTag("false");
            playerControl.setGyroEnabled(false);
        }

    }

    /**
     * Passing false does nothing, so this method can only turn dual-screen on.
     */
    public void setDoubleScreenMode(boolean enabled){
        if (enabled){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerControl.setDualScreenEnabled(true);
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.controllbar_playpause:
                // The choice is made from the player's own isPlaying, not from PlayerControl. The
                // icon then shows the action that is now available.
                if (mPlayer.isPlaying()) {
                    playerControl.pause();
                    tbtnPlayPause.setImageResource(IC_MEDIA_PLAY_ID);
                } else {
                    playerControl.play();
                    tbtnPlayPause.setImageResource(IC_MEDIA_PAUSE_ID);
                }
                break;
            case R.id.iv_gyroscope:
                // The tag string decides the direction of the toggle. The player, the tag and the
                // icon are updated together, so they stay consistent.
                if (iv_gyroscope.getTag().toString().equals("false")){
                    playerControl.setGyroEnabled(true);
                    iv_gyroscope.setTag("true");
                    iv_gyroscope.setImageResource(R.drawable.gyroscope_btn_on);
                }else{
                    playerControl.setGyroEnabled(false);
                    iv_gyroscope.setTag("false");
                    iv_gyroscope.setImageResource(R.drawable.gyroscope_btn_off);
                }
                break;
            default:
                break;
        }
    }

    public void setPauseState(){
        tbtnPlayPause.setImageResource(IC_MEDIA_PLAY_ID);
    }

    public void setPlayingState(){
        tbtnPlayPause.setImageResource(IC_MEDIA_PAUSE_ID);
    }

    public void setDualScreenEnabled(boolean val) {
        if (playerControl != null){
            playerControl.setDualScreenEnabled(val);
        }
    }

    /**
     * The long buffered position is cast to int, because SeekBar progress is an int.
     */
    public void updateBufferProgress(){
        if(playerControl!=null)
        {
            skTime.setSecondaryProgress((int)playerControl.getBufferedPosition());
        }
    }

    /**
     * Only posts message 0. The read and the view updates run in handleProgress, on the thread
     * that created this controller.
     */
    public  void updateCurrentPosition(){
        handleProgress.sendEmptyMessage(0);
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChange = new SeekBar.OnSeekBarChangeListener(){

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (playerControl != null) {
                playerControl.toolbarTouch(true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (playerControl!=null){
                playerControl.seekTo(seekBar.getProgress());
                playerControl.toolbarTouch(false);
            }
        }


    };

    //设置时间
    public void setInfo(){
        // The bar is reset only when the duration differs from the current maximum. For example, a
        // first ready state with a duration of 120000 sets the maximum to 120000, progress to 0
        // and the duration label; a later ready state after buffering with the same 120000 leaves
        // the progress untouched. With no PlayerControl the duration is treated as 0.
        int  lduration = 0;
        if(playerControl!=null){
            lduration = (int) playerControl.getDuration();
        }

        if(lduration != skTime.getMax()){
            //设置位置进度条
            skTime.setProgress(0);
            skTime.setMax(lduration);
            videoTimeString = Utils.getShowTime(lduration);
            tvDuration.setText(videoTimeString);

        }
    }

    private Handler CacheProHandler = null;
    /**
     * Does nothing while a poll is active. The first buffer read happens 1 s after the call.
     */
    public void startCachePro(){
        if(CacheProHandler == null){
            CacheProHandler = new Handler();
            CacheProHandler.postDelayed(CacheProRunnable, 1000);
        }
    }

    /**
     * Removes any pending run and clears the handler, so a later startCachePro can begin a fresh
     * poll and the running poll does not re-post.
     */
    public void stopCachePro(){
        if(CacheProHandler != null){
            CacheProHandler.removeCallbacks(CacheProRunnable);
            CacheProHandler = null;
        }
    }
    private Handler handleProgress = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    if(playerControl!=null){
                        int position = (int)playerControl.getCurrentPosition();
                        // Negative positions are skipped, and nothing is shown until setInfo has
                        // set the duration string.
                        if(position >= 0&&videoTimeString!=null){
                            skTime.setProgress(position);
                            String cur = Utils.getShowTime(position);
                            tvCurrentTime.setText(cur);
                        }

                    }
                    break;
            }
        }
    };
    private Runnable CacheProRunnable = new Runnable() {
        public void run() {
            // Until setInfo has set the duration, the poll only waits another second.
            if(playerControl!=null&&videoTimeString!=null){
                int lBufferedPos = (int)playerControl.getBufferedPosition();

                skTime.setSecondaryProgress(lBufferedPos);
                // Polling stops once the buffer reaches the end. For example, with a maximum of
                // 120000, a buffered value of 90000 re-posts the poll, and 120000 calls
                // stopCachePro.
                if(lBufferedPos < skTime.getMax()){
                    if(CacheProHandler!=null)
                        CacheProHandler.postDelayed(CacheProRunnable, 1000);
                }
                else{
                    stopCachePro();
                }
            }
            else if(CacheProHandler!=null){
                CacheProHandler.postDelayed(CacheProRunnable, 1000);
            }
        }
    };
}
