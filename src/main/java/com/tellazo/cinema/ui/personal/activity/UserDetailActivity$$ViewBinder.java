/*
 * Binds UserDetailActivity's five annotated view fields to their layout views and clears them
 * again. bind looks up each view by id, failing with the quoted field description if the view is
 * missing, and casts it into the target field. It also attaches a click listener to the follow
 * button that calls target.onClick. unbind nulls all five fields so the activity no longer holds
 * those views.
 */
package com.tellazo.cinema.ui.personal.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellazo.cinema.R;
import com.tellazo.cinema.widget.CircleImageView;

public class UserDetailActivity$$ViewBinder<T extends UserDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_userdetail_icon, "field 'ivUserdetailIcon'");
    target.ivUserdetailIcon = finder.castView(view, R.id.iv_userdetail_icon, "field 'ivUserdetailIcon'");
    view = finder.findRequiredView(source, R.id.iv_gender_attention_detail, "field 'ivGenderAttentionDetail'");
    target.ivGenderAttentionDetail = finder.castView(view, R.id.iv_gender_attention_detail, "field 'ivGenderAttentionDetail'");
    view = finder.findRequiredView(source, R.id.tv_userdetail_nickname, "field 'tvUserdetailNickname'");
    target.tvUserdetailNickname = finder.castView(view, R.id.tv_userdetail_nickname, "field 'tvUserdetailNickname'");
    view = finder.findRequiredView(source, R.id.tv_attent_userdetail, "field 'tvAttentUserdetail' and method 'onClick'");
    target.tvAttentUserdetail = finder.castView(view, R.id.tv_attent_userdetail, "field 'tvAttentUserdetail'");
    // The debouncing listener ignores a second click that arrives before the first one has been
    // handled, so a quick double tap sends one follow toggle rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gv_relateduser_detail, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gv_relateduser_detail, "field 'mGridView'");
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.ivUserdetailIcon = null;
    target.ivGenderAttentionDetail = null;
    target.tvUserdetailNickname = null;
    target.tvAttentUserdetail = null;
    target.mGridView = null;
  }
}
