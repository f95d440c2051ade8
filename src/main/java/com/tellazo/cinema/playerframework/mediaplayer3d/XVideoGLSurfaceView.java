/*
 * Extends the library's video GL surface to sort touches into taps and long presses. Every touch
 * event, including moves, also goes to a PlayerAdjustTool, which gets the measured width as well.
 * A finger down is reported to the TouchCallBack at once. A finger up within 500 ms of the down
 * counts as a tap; a later one counts as a long press. attachActivity hands the activity to the
 * tool. dettachActivity discards the tool, and both onMeasure and onTouchEvent use it, so it
 * should be called only once the view gets no more measure or touch passes.
 */
package com.tellazo.cinema.playerframework.mediaplayer3d;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tellazo.cinema.utils.PlayerAdjustTool;
import com.dorridex.VideoGLSurfaceView;

import java.lang.ref.WeakReference;

public class XVideoGLSurfaceView extends VideoGLSurfaceView {
    private String TAG = getClass().getSimpleName();
    /**
     * Wall-clock milliseconds of the last down and up, used only to time a touch.
     */
    private long downTime, UpTime;

    private PlayerAdjustTool mPlayAjustTool;
    private TouchCallBack mTouchCallBack;
    private WeakReference<Activity> weakReference;

    public XVideoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayAjustTool = new PlayerAdjustTool(context, this);
        mPlayAjustTool.setSoundOnLeft();
    }

    public void attachActivity(Activity activity) {
        weakReference = new WeakReference<>(activity);
        // The tool receives the activity itself; only this view keeps the weak reference.
        mPlayAjustTool.attachActivity(weakReference.get());
    }

    public void dettachActivity() {
        weakReference.clear();
        weakReference = null;
        mPlayAjustTool = null;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Passes the width after each measure pass so the tool has the current size.
        mPlayAjustTool.setMeasureWidth(getMeasuredWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                if (mTouchCallBack != null) {
                    mTouchCallBack.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                UpTime = System.currentTimeMillis();
                // Example: down at 1000 and up at 1400 gives 400, a tap; up at 1600 gives 600, a
                // long press. Exactly 500 still counts as a tap.
                if (UpTime - downTime <= 500) {
                    //单击事件
                    if (mTouchCallBack != null) {
                        mTouchCallBack.onTouchUp(true);
                    }
                } else {
                    //长按事件
                    if (mTouchCallBack != null) {
                        mTouchCallBack.onTouchUp(false);
                    }
                }
                break;
            default:
                break;
        }
        mPlayAjustTool.onTouchEvent(event);
        // Returning true consumes the down, so the move and up events that follow are delivered
        // here too.
        return true;
    }

    public void setTouchCallBack(TouchCallBack touchCallBack) {
        mTouchCallBack = touchCallBack;
    }

    public interface TouchCallBack {
        void onTouchDown();//手指按下屏幕

        void onTouchUp(boolean onclick);//手指离开屏幕
    }
}
