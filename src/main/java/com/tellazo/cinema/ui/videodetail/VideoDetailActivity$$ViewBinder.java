/*
 * Connects the views of VideoDetailActivity's layout to its fields and click handling. bind looks
 * up each id through the Finder, casts it into the matching package-private field of the target,
 * and for nine ids attaches a listener that forwards clicks to target.onClick, which then branches
 * on the view id. unbind clears the fourteen view fields again.
 */
package com.tellazo.cinema.ui.videodetail;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellazo.cinema.R;
import com.tellazo.cinema.widget.CircleImageView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class VideoDetailActivity$$ViewBinder<T extends VideoDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The single local view is reused for every lookup, so each listener is attached right after
     * its own lookup and before view is overwritten by the next one.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both the field and the method, so if this id is missing from the
        // layout the lookup's error says which binding needed it; findRequiredView does not return
        // null for a missing view.
        view = finder.findRequiredView(source, R.id.iv_videodetail_toplay, "field 'iv_toPlay' and method 'onClick'");
        target.iv_toPlay = finder.castView(view, R.id.iv_videodetail_toplay, "field 'iv_toPlay'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // reaches onClick only once; every bound click ends up in the same onClick method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.mVideoWrapLayout, "field 'mVideoWrapLayout'");
        target.mVideoWrapLayout = finder.castView(view, R.id.mVideoWrapLayout, "field 'mVideoWrapLayout'");
        view = finder.findRequiredView(source, R.id.iv_videodetail_praise, "field 'likeView'");
        target.likeView = finder.castView(view, R.id.iv_videodetail_praise, "field 'likeView'");
        view = finder.findRequiredView(source, R.id.iv_videodetail_collection, "field 'collectView'");
        target.collectView = finder.castView(view, R.id.iv_videodetail_collection, "field 'collectView'");
        view = finder.findRequiredView(source, R.id.tv_praise_count, "field 'tv_praise_count'");
        target.tv_praise_count = finder.castView(view, R.id.tv_praise_count, "field 'tv_praise_count'");
        // The head icon is both kept as a field and made clickable, so the lookup and the listener
        // share this one view.
        view = finder.findRequiredView(source, R.id.iv_videodetailheadIcon, "field 'mHeadIcon' and method 'onClick'");
        target.mHeadIcon = finder.castView(view, R.id.iv_videodetailheadIcon, "field 'mHeadIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_videodetail_author, "field 'tv_authorName'");
        target.tv_authorName = finder.castView(view, R.id.tv_videodetail_author, "field 'tv_authorName'");
        view = finder.findRequiredView(source, R.id.tv_videodetail_author_info, "field 'tv_authorInfo'");
        target.tv_authorInfo = finder.castView(view, R.id.tv_videodetail_author_info, "field 'tv_authorInfo'");
        // The follow button is kept as a field so focusCheck can read and change its text, and it
        // is also a click target.
        view = finder.findRequiredView(source, R.id.btn_videodetail_toattention, "field 'attentBtn' and method 'onClick'");
        target.attentBtn = finder.castView(view, R.id.btn_videodetail_toattention, "field 'attentBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tl_videodetail, "field 'mTabLayout'");
        target.mTabLayout = finder.castView(view, R.id.tl_videodetail, "field 'mTabLayout'");
        view = finder.findRequiredView(source, R.id.vg_videodetail, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.vg_videodetail, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.ll_request_mobile, "field 'mRequestView'");
        target.mRequestView = finder.castView(view, R.id.ll_request_mobile, "field 'mRequestView'");
        view = finder.findRequiredView(source, R.id.tv_to_praise, "field 'tv_praise'");
        target.tv_praise = finder.castView(view, R.id.tv_to_praise, "field 'tv_praise'");
        view = finder.findRequiredView(source, R.id.tv_to_collect, "field 'tv_collect'");
        target.tv_collect = finder.castView(view, R.id.tv_to_collect, "field 'tv_collect'");
        // From here on the ids only take clicks; no field is assigned, so the activity has no
        // reference to these layouts.
        view = finder.findRequiredView(source, R.id.ll_videodetail_praise, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_videodetail_share, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_videodetail_collection, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_videodetail_download, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These two buttons belong to the mobile-network prompt bound to mRequestView above.
        view = finder.findRequiredView(source, R.id.btn_request_quit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_request_continue, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the fields are set back to null; the click listeners stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.iv_toPlay = null;
        target.mVideoWrapLayout = null;
        target.likeView = null;
        target.collectView = null;
        target.tv_praise_count = null;
        target.mHeadIcon = null;
        target.tv_authorName = null;
        target.tv_authorInfo = null;
        target.attentBtn = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mRequestView = null;
        target.tv_praise = null;
        target.tv_collect = null;
    }
}
