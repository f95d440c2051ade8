/*
 * Connects a panoramic UVMediaPlayer, hosted in a RelativeLayout, to a toolbar controller.
 * initPlayer stores the path and start position, builds the player with a callback, and builds a
 * UtoVRVideoController that drives the player through the PlayerController adapter. When the
 * player calls createEnv, the callback initializes the player, attaches the event and info
 * listeners, chooses the source type, and seeks to the stored position. The listeners then update
 * the controller, show and hide the buffering image, and report completion. The bufferResume flag
 * is shared by both listeners, so the buffering image is hidden only once per buffering episode.
 */
package com.tellazo.cinema.playerframework.utovr;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.utils.ToastUtil;
import com.utovr.player.UVEventListener;
import com.utovr.player.UVInfoListener;
import com.utovr.player.UVMediaPlayer;
import com.utovr.player.UVMediaType;
import com.utovr.player.UVPlayerCallBack;

public class UtoPlayerHelper {
    /**
     * Start offset handed to initPlayer. createEnv applies it after the source is set.
     */
    private long currentPosition;
    //缓冲
    private boolean bufferResume = true;
    /**
     * bufferResume starts true, so the first ready state or load completion hides the buffering
     * image. needBufferAnim also gates the buffering branch of the state listener.
     */
    private boolean needBufferAnim = true;

    private UVMediaPlayer mMediaplayer = null;
    private UtoVRVideoController mCtrl = null;
    private RelativeLayout mPlayerView;
    private LinearLayout mControllerBar;
    private Context mContext;
    private String mPath;
    private ImageView imgBuffer;
    public UtoPlayerHelper(Context context, RelativeLayout rlPlayerView, LinearLayout controllerToolBar,
                           ImageView imgvBuffer){
        this.mContext = context;
        this.mPlayerView = rlPlayerView;
        this.mControllerBar = controllerToolBar;
        this.imgBuffer = imgvBuffer;
    }

    /**
     * Must run before seekPlay, which dereferences mMediaplayer and mCtrl without checks. The path
     * and position are stored before the player is built, so createEnv sees them whenever it runs.
     */
    public void initPlayer(String path, long currentPosition, boolean isGroEnable){
        this.currentPosition = currentPosition;
        mPath = path;
        mMediaplayer = new UVMediaPlayer(mContext, mPlayerView, mUVPlayerCallBack);
        // The adapter and the controller both hold this same player instance, so toolbar actions
        // reach the player that this helper owns.
        UtoVRVideoController.PlayerControl pc = new PlayerController(mMediaplayer);
        mMediaplayer.setToolbar(mControllerBar, null, null);
        mCtrl = new UtoVRVideoController(mControllerBar, pc, mMediaplayer, isGroEnable);
    }

    public void setDualScreenEnabled(boolean enabled){
        if (mMediaplayer != null){
            mMediaplayer.setDualScreenEnabled(enabled);
        }
    }

    /**
     * Returns 0 before initPlayer and after releasePlayer.
     */
    public long getCurrentPosition(){
        return mMediaplayer!=null ? mMediaplayer.getCurrentPosition() : 0L;
    }

    public void onResume(Context context){
        if (mMediaplayer != null){
            mMediaplayer.onResume(context);
        }
    }

    public boolean isPlaying() {
        return (mMediaplayer!=null)?mMediaplayer.isPlaying():false;
    }

    /**
     * Changes only the toolbar icon to the play image. Playback itself is untouched.
     */
    public void setPauseState(){
        if (mCtrl != null){
            mCtrl.setPauseState();
        }
    }

    public void onPause(){
        if (mMediaplayer != null){
            mMediaplayer.onPause();
        }
    }

    public void pause(){
        if (mMediaplayer != null){
            mMediaplayer.pause();
        }
    }

    /**
     * Nulling the field turns the helper's later guarded calls into no-ops. The PlayerController
     * keeps its own reference to the same player object.
     */
    public void releasePlayer(){
        if(mMediaplayer != null){
            mMediaplayer.stop();
            mMediaplayer.release();
            mMediaplayer = null;
        }
    }

    /**
     * Needs an initialized, unreleased player. It seeks, starts playback, then switches the icon
     * to pause, so the button matches the playing state.
     */
    public void seekPlay(long currentPosition){
        mMediaplayer.seekTo(currentPosition);
        mMediaplayer.play();
        mCtrl.setPlayingState();
    }

    /**
     * Adapts the player to the controller's PlayerControl interface. Every call is null-guarded,
     * and play and pause act only when the playing state differs, so repeated taps are harmless.
     */
    class PlayerController implements UtoVRVideoController.PlayerControl{
        private UVMediaPlayer mMediaplayer;
        public PlayerController(UVMediaPlayer player){
            mMediaplayer = player;
        }
        @Override
        public long getDuration() {
            return (mMediaplayer!=null)?mMediaplayer.getDuration():0;
        }

        @Override
        public long getBufferedPosition() {
            return (mMediaplayer!=null)?mMediaplayer.getBufferedPosition():0;
        }

        @Override
        public long getCurrentPosition() {
            return (mMediaplayer!=null)?mMediaplayer.getCurrentPosition():0;
        }

        @Override
        public void toolbarTouch(boolean start) {
            if(mMediaplayer!=null){
                mMediaplayer.cancelHideToolbar();
            }
        }

        @Override
        public void pause() {
            if(mMediaplayer !=null && mMediaplayer.isPlaying() ){
                mMediaplayer.pause();
            }
        }

        @Override
        public void seekTo(long positionMs) {
            if(mMediaplayer!=null){
                mMediaplayer.seekTo(positionMs);
            }
        }

        @Override
        public void play() {
            if(mMediaplayer!=null && !mMediaplayer.isPlaying() ){
                mMediaplayer.play();
            }
        }

        @Override
        public void toFullScreen() {

        }

        @Override
        public void setGyroEnabled(boolean val) {
            if (mMediaplayer != null){
                mMediaplayer.setGyroEnabled(val);
            }
        }

        @Override
        public void setDualScreenEnabled(boolean val) {
            if (mMediaplayer != null){
                mMediaplayer.setDualScreenEnabled(val);
            }
        }

        @Override
        public boolean isGyroEnabled() {
            return (mMediaplayer != null)?mMediaplayer.isGyroEnabled():false;
        }

        @Override
        public boolean isDualScreenEnabled() {
            return (mMediaplayer != null)?mMediaplayer.isDualScreenEnabled():false;
        }

    }

    /**
     * Holds a single listener. Each setOnCompleteListener call replaces it, and null disables the
     * completion report.
     */
    private onCompleteListener onCompleteListener;
    public interface onCompleteListener{
        void completed();
    }

    public void setOnCompleteListener(onCompleteListener listener){
        onCompleteListener = listener;
    }

    private UVPlayerCallBack mUVPlayerCallBack = new UVPlayerCallBack() {

        @Override
        public void createEnv() {
            try {
                mMediaplayer.initPlayer();
                mMediaplayer.setListener(mListener);
                mMediaplayer.setInfoListener(mInfoListener);

                if(!StringCheck.isValid(mPath)){
                    ToastUtil.toToast("视频路径错误！");
                }
                else{
                    if(mPath.contains("m3u8")){
                        mMediaplayer.setSource(UVMediaType.UVMEDIA_TYPE_M3U8, mPath);
                    }
                    else{
                        mMediaplayer.setSource(UVMediaType.UVMEDIA_TYPE_MP4, mPath);
                    }

                    mMediaplayer.seekTo(currentPosition);
                }

            } catch (Exception e) {
                Log.e("utovr", e.getMessage(), e);
            }
        }

        @Override
        public void updateProgress(long pos) {
            if (mCtrl != null){
                mCtrl.updateCurrentPosition();
            }
        }
    };

    private UVEventListener mListener = new UVEventListener() {
        @Override
        public void onStateChanged(int playbackState) {
            Log.i("utovr", "+++++++ playbackState:" +playbackState );
            switch (playbackState) {
                case 4: // ready
                    // Refreshes the duration and seek-bar maximum. setInfo skips the reset when
                    // the duration has not changed.
                    mCtrl.setInfo();
                    if(bufferResume){
                        bufferResume = false;
                        Utils.setBufferVisibility(imgBuffer, false);
                    }
                    break;

                case 5: // ended
                    // Playback is paused and the icon flipped to play before the completion
                    // listener runs, so the listener sees a stopped player.
                    mMediaplayer.pause();
                    mCtrl.setPauseState();
                    if (onCompleteListener != null){
                        onCompleteListener.completed();
                    }
                    break;

                case 3: // buffering
                    // The image is shown only while playing. Setting bufferResume lets the next
                    // ready state or load completion, whichever comes first, hide it; the other
                    // then finds the flag cleared and does nothing.
                    if(needBufferAnim && mMediaplayer!=null && mMediaplayer.isPlaying()){
                        bufferResume = true;
                        Utils.setBufferVisibility(imgBuffer, true);
                    }
                    break;
            }
        }

        @Override
        public void onError(Exception e, int errtype) {
            // Utils.getErrMsg maps the numeric error type to the toast text. The exception itself
            // is not used.
            Toast.makeText(mContext, Utils.getErrMsg(errtype), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

    };
    private UVInfoListener mInfoListener = new UVInfoListener() {

        @Override
        public void onLoadStarted() {

        }

        @Override
        public void onLoadCompleted() {
            // The same hide-once logic as the ready state, so either event can end the buffering
            // display.
            if(bufferResume){
                bufferResume = false;
                Utils.setBufferVisibility(imgBuffer, false);
            }

            if (mCtrl != null){
                mCtrl.updateBufferProgress();
            }
        }

        @Override
        public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {

        }

    };
}
