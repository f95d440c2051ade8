/*
 * Base for fragments. The framework's onCreateView stores the inflater and container, fills
 * context, mRestApi and TAG, and then hands off to the abstract onCreateView(Bundle). There a
 * subclass calls one of the setContentView overloads, which registers the fragment with the shared
 * network-change broadcast and then runs the subclass's init(). findViewById searches the stored
 * content view, so it works only after setContentView. On destroy the listener is removed and an
 * executed call held in the call field is cancelled.
 */
package com.tellazo.cinema.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellazo.cinema.broadcast.NetWorkChangeBroadCast;
import com.tellazo.cinema.domain.service.RestApi;

import retrofit2.Call;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, NetWorkChangeBroadCast.NetWorkChangeListener {
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private View mContentView;
    private NetWorkChangeBroadCast mNetBroadCast;
    /**
     * Holds what setNetWorkChangeListener returned; onDestroy passes this value to removeListener.
     */
    private NetWorkChangeBroadCast.NetWorkChangeListener mNetWorkChangeListener;
    protected boolean hasLoaded;
    protected Context context;
    protected RestApi mRestApi;
    protected String TAG;
    protected boolean hasInit;
    /**
     * A subclass stores its current request here so that onDestroy can cancel it.
     */
    protected Call<String> call=null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        context = getContext();
        mRestApi=RestApi.Factory.getInstance(0);
        TAG = getClass().getSimpleName();
        // The fields above are set first, so the subclass hook and its init() can already use
        // context, mRestApi and TAG.
        return onCreateView(savedInstanceState);
    }

    public abstract View onCreateView(@Nullable Bundle bundle);

    public View setContentView(int layoutId) {
        this.mContentView = mInflater.inflate(layoutId, mContainer, false);
        // The null check registers once per fragment instance even when setContentView is called
        // again, but init() still runs on every call.
        if (mNetBroadCast==null) {
            mNetBroadCast = NetWorkChangeBroadCast.getInstance(getActivity());
            mNetWorkChangeListener = mNetBroadCast.setNetWorkChangeListener(this);
        }
        init();
        return mContentView;
    }
    public abstract void init();
    public View setContentView(View view) {
        this.mContentView = view;
        if (mNetBroadCast==null) {
            mNetBroadCast = NetWorkChangeBroadCast.getInstance(getActivity());
            mNetWorkChangeListener = mNetBroadCast.setNetWorkChangeListener(this);
        }
        init();
        return mContentView;
    }

    @Override
    public void restoreConnect() {
    }

    public View findViewById(int resId) {
        return mContentView.findViewById(resId);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 退出fragment时，取消网络请求并置空
     */
    @Override
    public void onDestroy() {
        mNetBroadCast.removeListener(mNetWorkChangeListener);

        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        call = null;
        super.onDestroy();
    }

    /**
     * 视图创建完成后设置hasInit标志
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hasInit = true;
    }
    /**
     * True when getActivity() is null, meaning the fragment is not attached, or when the activity
     * is finishing.
     */
    public boolean activityFinish(){
        return getActivity() == null || getActivity().isFinishing();
    }
}
