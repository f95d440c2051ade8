/*
 * Turns vertical drags on a player view into volume changes on the music stream and brightness
 * changes on the host activity's window. A translucent popup shows the current level as an icon
 * and a percentage. The down event decides the mode: the left half of the measured width means
 * volume and the right half means brightness. Down also records the start Y and, on first use,
 * loads brightness progress from the window. Move events apply fixed steps in that mode, and up or
 * cancel clears the mode and hides the popup. attachActivity and setMeasureWidth must be called
 * before touches are routed here.
 */
package com.tellazo.cinema.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellazo.cinema.R;

public class PlayerAdjustTool {
    private AudioManager audioManager;
    private int maxVolume, currentVolume;//最大音量，当前音量
    private boolean isSound;//判断是否是控制音量
    private TextView tvPercent;
    private PopupWindow mSLwindow;
    private Context mContext;

    /**
     * 上一次触摸点的Y坐标
     */
    private float downY;
    /**
     * Volume step per qualifying move event; initAudioManager fixes it at 1.
     */
    private int volumeSpaceLength;
    private Activity mActivity;

    /**
     * Brightness progress runs from 0 to this value, so progress 255 maps to window brightness
     * 1.0.
     */
    private final float MaxLigthValue = 255;
    private int mMeasureWidth;
    private View anchorView;
    private WindowManager.LayoutParams params;

    /**
     * Brightness progress on the 0..255 scale; 0 also tells onActionDown to reload it from the
     * window, so a drag down to 0 is re-read from the window on the next down.
     */
    private float mLightProgress = 0;
    /**
     * Brightness changes by this amount per qualifying move, whatever the drag distance, so 0 to
     * 255 takes 85 such events.
     */
    private int ligthspace = 3;//步调大小
    private ImageView imgvSoundLight;

    public PlayerAdjustTool(Context context, View v) {
        mContext = context;
        anchorView = v;
        mSLwindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_soudlight, null, false);
        // Depends on the inflated layout's root having a background drawable; 150 of 255 makes the
        // popup partly see-through.
        view.getBackground().setAlpha(150);
        imgvSoundLight = (ImageView) view.findViewById(R.id.iv_soundlighticon);
        tvPercent = (TextView) view.findViewById(R.id.tv_soundlightpercent);

        mSLwindow.setContentView(view);

        initAudioManager(context);
    }


    /**
     * 初始化音量管理者
     */
    private void initAudioManager(Context context) {
        //获取音频服务
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //最大音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Log.e("initAudioManager: ", "maxVolume " + maxVolume);
        volumeSpaceLength = 1;
        Log.e("initAudioManager: ", "volumeSpaceLength " + volumeSpaceLength);
    }

    public void attachActivity(Activity activity) {
        mActivity = activity;
    }

    public void setMeasureWidth(int measureWidth) {
        mMeasureWidth = measureWidth;
    }

    public void onActionDown(MotionEvent event) {

        downY = event.getY();

        // params is only assigned here, so onActionDown must run, after attachActivity, before any
        // brightness move. The window value (0..1, or below 0 for the system's) is read on the
        // 0..255 scale only while progress is still 0.
        if (mLightProgress == 0) {
            params = mActivity.getWindow().getAttributes();
            mLightProgress = params.screenBrightness < 0
                    ? Settings.System.getInt(mActivity.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, (int) MaxLigthValue)
                    : params.screenBrightness * MaxLigthValue;
        }
        //声音
        //触摸屏幕左半边，进行音量的调节
        if (event.getX() < (mMeasureWidth / 2)) {
            // isSound is only set true here and only cleared in onActionUp, so the right-half
            // branch relies on the previous gesture having ended through up or cancel.
            isSound = true;
            //获取当前的音量
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume == 0) {
                imgvSoundLight.setImageResource(R.mipmap.video_player_volume_no);
            } else {
                imgvSoundLight.setImageResource(R.mipmap.video_player_volume_100);
            }
        } else {
            // 触摸屏幕右半边，进行亮度的调节

            imgvSoundLight.setImageResource(R.mipmap.video_player_brightness_8);
        }
    }

    public void onActionMove(MotionEvent event) {
        // The popup only appears once a move arrives, so a plain tap never shows it; repeated
        // calls while it is showing are made on every move.
        mSLwindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        float deY = event.getY() - downY;
        // deY is measured from the previous event, not the down point, so each event must itself
        // travel more than 2dp to count; a slow drag with small per-event steps changes nothing.
        downY = event.getY();
        //如果isSound为false，则进行屏幕亮度调节
        if (!isSound) {
            if (deY < 0) {

                if (Math.abs(deY) > dip2px(2)) {//移动距离大于2dp才调节
                    //增加亮度，最大为255
                    if (mLightProgress >= MaxLigthValue) {
                        mLightProgress = MaxLigthValue;
                    } else {
                        if (mLightProgress + ligthspace > MaxLigthValue) {
                            mLightProgress = MaxLigthValue;
                        } else {
                            mLightProgress += ligthspace;
                        }
                    }
                    // The percentage is truncated, e.g. progress 128 gives 128/255*100 = 50.19,
                    // shown as 50%.
                    int percent = (int) ((mLightProgress / MaxLigthValue) * 100);
                    tvPercent.setText(percent + "%");
                }
            } else {
                if (Math.abs(deY) > dip2px(2)) {

                    if (mLightProgress <= 0) {
                        mLightProgress = 0;
                    } else {
                        //设置亮度的步调
                        if (mLightProgress - ligthspace < 0) {
                            mLightProgress = 0;
                        } else {
                            mLightProgress -= ligthspace;
                        }
                    }
                    int percent = (int) ((mLightProgress / MaxLigthValue) * 100);
                    tvPercent.setText(percent + "%");
                }
            }
            // Converts progress back to the window's 0..1 scale, e.g. 255 gives 1.0 and 0 gives 0.
            params.screenBrightness = 0.00392156862745098f * mLightProgress;
            mActivity.getWindow().setAttributes(params);
        } else {
            //如果isSound 为true，则进行音量调节
            if (deY < 0) {
                if (Math.abs(deY) > dip2px(2)) {
                    //当前音量小于最大音量时才增加
                    if (currentVolume < maxVolume) {

                        if (currentVolume + volumeSpaceLength > maxVolume) {
                            currentVolume += (currentVolume + volumeSpaceLength) - maxVolume;
                        } else {
                            currentVolume += volumeSpaceLength;
                        }
                        //参数 1、流类型 2、音量调节 3、标志
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                                AudioManager.FLAG_PLAY_SOUND);
                    }
                }
                // This icon is set on every upward move, including those below the 2dp threshold.
                imgvSoundLight.setImageResource(R.mipmap.video_player_volume_100);
            } else {
                if (Math.abs(deY) > dip2px(2)) {

                    //当前音量大于0时才减少
                    if (currentVolume > 0) {
                        if (currentVolume - volumeSpaceLength < 0) {
                            currentVolume = 0;
                            imgvSoundLight.setImageResource(R.mipmap.video_player_volume_no);
                        } else {
                            currentVolume -= volumeSpaceLength;
                        }
                        //参数 1、流类型 2、音量调节 3、标志
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                                AudioManager.FLAG_PLAY_SOUND);

                    } else {
                        imgvSoundLight.setImageResource(R.mipmap.video_player_volume_no);
                    }
                }
            }
            // Computed on every move in volume mode, even when no step was applied, e.g. 7 of a
            // maximum 15 shows 46%.
            float volumeRatio = (float) currentVolume / maxVolume;
            tvPercent.setText((int) (volumeRatio * 100) + "%");
        }
    }

    /**
     * Volume is taken from the left half of the view and brightness from the right, which is
     * already how onActionDown splits the view.
     */
    public void setSoundOnLeft() {
    }

    /**
     * Routes a touch of the player view: down picks volume or brightness, moves adjust it, and up
     * or cancel ends the gesture.
     */
    public void onTouchEvent(MotionEvent event) {
        // Actions other than down, move, up and cancel are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp();
                break;
        }
    }

    public void onActionUp() {
        // Clearing isSound here makes a following right-half down start in brightness mode.
        isSound = false;
        dismiss();
    }

    public void dismiss() {
        mSLwindow.dismiss();
    }

    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest, e.g. 2dp at density 2.75 gives 5.5 +
        // 0.5 = 6 pixels.
        return (int) (dpValue * scale + 0.5f);
    }
}
