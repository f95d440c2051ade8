/*
 * Base activity that, in onCreate, fetches the RestApi instance, sets TAG to the class's simple
 * name and registers itself as a listener on the shared network-change broadcast. It forwards
 * resume, pause and every touch event to Bugtags. initTopTitle fills a title bar and wires its
 * back icon to onBack, which finishes the activity unless a subclass overrides it.
 */
package com.tellazo.cinema.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.tellazo.cinema.R;
import com.tellazo.cinema.broadcast.NetWorkChangeBroadCast;
import com.tellazo.cinema.domain.service.RestApi;

import java.lang.ref.WeakReference;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener, NetWorkChangeBroadCast.NetWorkChangeListener {
    protected RestApi mRestApi;
    protected boolean hasLoaded;
    private NetWorkChangeBroadCast mNetWorkBroadCast;
    protected String TAG;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRestApi=RestApi.Factory.getInstance(0);
        TAG = getClass().getSimpleName();
        mNetWorkBroadCast = NetWorkChangeBroadCast.getInstance(this);
        mNetWorkBroadCast.setNetWorkChangeListener(this);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the activity only weakly, so the listener set on the back icon does not keep a
     * destroyed activity alive; once the activity is collected, a click does nothing.
     */
    static class onBackListener implements View.OnClickListener {
        private  WeakReference<BaseFragmentActivity> weakReference;
        public onBackListener(BaseFragmentActivity activity){
            weakReference=new WeakReference<BaseFragmentActivity>(activity);
        }
        @Override
        public void onClick(View view) {
            if (weakReference!=null && weakReference.get()!=null){
                weakReference.get().onBack();
            }
        }
    }
    protected void onBack() {
        finish();
    }
    /**
     * Call this after setContentView with a layout that contains tv_title_tilebar and iv_onback,
     * since both are looked up by id here.
     */
    public void initTopTitle(String title){
        ((TextView)findViewById(R.id.tv_title_tilebar)).setText(title);
        findViewById(R.id.iv_onback).setOnClickListener(new onBackListener(this));
    }
    public void initTopTitle(int titleStrId){
        String title=getResources().getString(titleStrId);
        initTopTitle(title);
    }
    @Override
    public void restoreConnect() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
