/*
 * Binds MyMessageActivity's views for ButterKnife. bind looks up each required view by id, casts
 * it into the matching field, and gives the back area a debouncing listener that calls the
 * target's onClick(). unbind clears the three fields. A missing id makes findRequiredView throw,
 * with the quoted description in its message.
 */
package com.tellazo.cinema.ui.inform;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellazo.cinema.R;

public class MyMessageActivity$$ViewBinder<T extends com.tellazo.cinema.ui.inform.MyMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_mymessage, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_mymessage, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ll_empty_message, "field 'llEmptyMessage'");
    target.llEmptyMessage = finder.castView(view, R.id.ll_empty_message, "field 'llEmptyMessage'");
    view = finder.findRequiredView(source, R.id.tv_loading_text, "field 'tvLoadingText'");
    target.tvLoadingText = finder.castView(view, R.id.tv_loading_text, "field 'tvLoadingText'");
    view = finder.findRequiredView(source, R.id.ll_mymessage_back, "method 'onClick'");
    // Taps that arrive before the debouncing listener's posted re-enable runs are ignored, so a
    // rapid double tap calls onClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.llEmptyMessage = null;
    target.tvLoadingText = null;
  }
}
