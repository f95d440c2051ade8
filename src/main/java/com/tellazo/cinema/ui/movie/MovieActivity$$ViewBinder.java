/*
 * Connects MovieActivity's bound fields and click handler to the views of its layout. bind looks
 * up each view by id with findRequiredView, which throws if the view is absent, and casts it into
 * the target's field. It also routes the back, search and watch-record icons to onClick through
 * ButterKnife's debouncing listener, which suppresses rapid repeat clicks. unbind clears the four
 * fields and leaves the click listeners on the views.
 */
package com.tellazo.cinema.ui.movie;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellazo.cinema.R;

public class MovieActivity$$ViewBinder<T extends MovieActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_common_top, "field 'mCarouselView'");
    target.mCarouselView = finder.castView(view, R.id.vp_common_top, "field 'mCarouselView'");
    view = finder.findRequiredView(source, R.id.tl_common_top, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tl_common_top, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.vp_home_original_fragment_container, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_home_original_fragment_container, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_carouseltip, "field 'tvCarouselTip'");
    target.tvCarouselTip = finder.castView(view, R.id.tv_carouseltip, "field 'tvCarouselTip'");
    // MovieActivity.initEvent later sets the activity itself as listener on these three icons,
    // which replaces these debounced listeners; both end in the same onClick.
    view = finder.findRequiredView(source, R.id.iv_movicestore_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_commontop_search, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_commontop_watchrecord, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mCarouselView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.tvCarouselTip = null;
  }
}
