// A stand-in for com.utovr.player.UVMediaPlayer (the UtoVR panorama SDK is not served): it plays
// the source flat through Android's MediaPlayer on a SurfaceView in the given container, with no
// 360-degree projection; gyroscope and dual-screen are kept as settings only. Every callback
// arrives on the main thread: createEnv once the constructor has returned, then the state (3
// buffering, 4 ready, 5 ended), load, error and progress callbacks. Playback starts by itself once
// the source is ready, unless pause() came first.
package com.utovr.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

public class UVMediaPlayer {
    private static final int STATE_BUFFERING = 3, STATE_READY = 4, STATE_ENDED = 5;
    private static final long PROGRESS_INTERVAL = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UVPlayerCallBack mCallBack;
    private final SurfaceView mSurfaceView;
    private MediaPlayer mPlayer;
    private UVEventListener mListener;
    private UVInfoListener mInfoListener;
    private boolean prepared, playWhenReady = true, released;
    private long pendingSeek;
    private int bufferedPercent;
    private boolean gyroEnabled, dualScreenEnabled;

    public UVMediaPlayer(Context context, RelativeLayout container, UVPlayerCallBack callBack) {
        mCallBack = callBack;
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mPlayer != null) {
                    mPlayer.setDisplay(null);
                }
            }
        });
        container.addView(mSurfaceView, 0, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    mCallBack.createEnv();
                }
            }
        });
    }

    /**
     * The bar is left as it is (always shown); the other two parts are not used.
     */
    public void setToolbar(View toolbar, Object a, Object b) {
    }

    public void cancelHideToolbar() {
    }

    public void initPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (mSurfaceView.getHolder().getSurface() != null && mSurfaceView.getHolder().getSurface().isValid()) {
            mPlayer.setDisplay(mSurfaceView.getHolder());
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (pendingSeek > 0) {
                    mp.seekTo((int) pendingSeek);
                    pendingSeek = 0;
                }
                if (mInfoListener != null) {
                    mInfoListener.onLoadCompleted();
                }
                if (playWhenReady) {
                    mp.start();
                    mHandler.post(mProgressTick);
                }
                if (mListener != null) {
                    mListener.onStateChanged(STATE_READY);
                }
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercent = percent;
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        mListener.onStateChanged(STATE_BUFFERING);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        mListener.onStateChanged(STATE_READY);
                    }
                }
                return false;
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mListener != null) {
                    mListener.onVideoSizeChanged(width, height);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onStateChanged(STATE_ENDED);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    // The errtype passed on is Android MediaPlayer's extra code, or its what code
                    // when extra is 0, not an error kind of the SDK; for example what 1
                    // (MEDIA_ERROR_UNKNOWN) with extra -1004 (MEDIA_ERROR_IO) reports -1004.
                    mListener.onError(new Exception("media player error " + what + "/" + extra), extra != 0 ? extra : what);
                }
                // Handled: no completion callback follows an error.
                return true;
            }
        });
    }

    public void setListener(UVEventListener listener) {
        mListener = listener;
    }

    public void setInfoListener(UVInfoListener listener) {
        mInfoListener = listener;
    }

    /**
     * The type is not read in this stub, since Android's MediaPlayer works out the format from the
     * path itself, while the SDK is told through this argument whether the source is an m3u8
     * stream or an MP4 file.
     */
    public void setSource(UVMediaType type, String path) throws Exception {
        prepared = false;
        mPlayer.setDataSource(path);
        if (mInfoListener != null) {
            mInfoListener.onLoadStarted();
        }
        mPlayer.prepareAsync();
    }

    public void seekTo(long ms) {
        if (mPlayer != null && prepared) {
            mPlayer.seekTo((int) ms);
        } else {
            pendingSeek = ms;
        }
    }

    public void play() {
        playWhenReady = true;
        if (mPlayer != null && prepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            mHandler.post(mProgressTick);
        }
    }

    public void pause() {
        if (mPlayer == null) {
            return;
        }
        playWhenReady = false;
        if (prepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Does nothing once released.
     */
    public void stop() {
        if (mPlayer != null && prepared) {
            mPlayer.stop();
        }
    }

    public void release() {
        released = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        prepared = false;
    }

    public long getCurrentPosition() {
        return mPlayer != null && prepared ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPlayer != null && prepared ? mPlayer.getDuration() : 0;
    }

    public long getBufferedPosition() {
        return getDuration() * bufferedPercent / 100;
    }

    public boolean isPlaying() {
        return mPlayer != null && prepared && mPlayer.isPlaying();
    }

    public void setGyroEnabled(boolean enabled) {
        gyroEnabled = enabled;
    }

    public boolean isGyroEnabled() {
        return gyroEnabled;
    }

    public void setDualScreenEnabled(boolean enabled) {
        dualScreenEnabled = enabled;
    }

    public boolean isDualScreenEnabled() {
        return dualScreenEnabled;
    }

    public void onResume(Context context) {
    }

    /**
     * The screen is leaving: playback pauses.
     */
    public void onPause() {
        pause();
    }

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            if (isPlaying()) {
                mCallBack.updateProgress(getCurrentPosition());
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };
}
