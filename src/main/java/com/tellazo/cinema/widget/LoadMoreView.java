/*
 * Footer view for a list that reports loading progress: it inflates one footer layout and switches
 * its progress bar and text between loading, no-more-content and network-error states, while show
 * and hide toggle the whole footer.
 */
package com.tellazo.cinema.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.widget.footer.LoadStateListener;

/**
 * @描述 列表脚部加载提示布局
 */
public class LoadMoreView implements LoadStateListener {

    protected View contentView;//根布局
    private ProgressBar foot_progressbar;
    private TextView tv_loadText;

    public LoadMoreView(Context context) {
        // Inflated without a parent; getContentView hands the view to whoever places it in the
        // list.
        contentView = View.inflate(context, R.layout.recyclerview_footer, null);
        initView();
    }

    private void initView() {
        foot_progressbar = (ProgressBar) contentView.findViewById(R.id.foot_progressbar);
        tv_loadText=(TextView)contentView.findViewById(R.id.foot_load_text);
    }


    /**
     * 加载更多的VIew
     * 显示根布局
     */
    @Override
    public void onLoading() {
        // Makes the footer visible and puts back the progress bar and loading text that
        // onLoadNothing or netWorkBreak replaced.
        if(contentView!=null){
            contentView.setVisibility(View.VISIBLE);
            foot_progressbar.setVisibility(View.VISIBLE);
            tv_loadText.setText(R.string.label_loading);
        }
    }

    /**
     * 数据加载完毕，同时全部数据加载完成
     * foot_progressbar隐藏
     * foot_load_text显示没有更多的数据了
     */
    @Override
    public void onLoadNothing() {
        // Leaves the footer's own visibility alone, so this only changes what a footer that is
        // already shown displays.
        if (foot_progressbar != null) {
            foot_progressbar.setVisibility(View.GONE);
            tv_loadText.setText(R.string.label_no_more_content);
        }
    }

    /**
     * 加载完成
     * 隐藏加载更多的VIew
     */
    @Override
    public void hide() {
        // Visibility is changed only when it differs, so repeated hide or show calls are no-ops.
        if(contentView!=null
                &&contentView.getVisibility()==View.VISIBLE){
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载更多的VIew
     */
    @Override
    public void show() {
        if(contentView!=null
                &&contentView.getVisibility()!=View.VISIBLE){
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * 网络请求错误
     */

    @Override
    public void netWorkBreak() {
        // Showing first makes the network-error text visible even after hide; the spinner stays
        // removed until onLoading restores it.
        show();
        if (foot_progressbar != null) {
            foot_progressbar.setVisibility(View.GONE);
            tv_loadText.setText(R.string.toast_network_unwork);
        }
    }


    @Override
    public View getContentView() {
        return contentView;
    }
}
