/*
 * Connects UserDetailActivity's view fields to its layout by id and sends taps on the follow
 * button to its onClick. bind looks up each required view, casts it to the field's type and
 * assigns it, and unbind sets the same five fields back to null. The description strings name the
 * field and are used in ButterKnife's error when a view is missing or has the wrong type.
 */
package com.tellazo.cinema.ui.main.personal.activity;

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
    // This view also carries a click handler, so its description names the onClick method as well.
    view = finder.findRequiredView(source, R.id.tv_attent_userdetail, "field 'tvAttentUserdetail' and method 'onClick'");
    target.tvAttentUserdetail = finder.castView(view, R.id.tv_attent_userdetail, "field 'tvAttentUserdetail'");
    // DebouncingOnClickListener filters rapid repeated taps before doClick passes the view on to
    // the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gv_relateduser_detail, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gv_relateduser_detail, "field 'mGridView'");
  }

  /**
   * Only the fields are cleared; the click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.ivUserdetailIcon = null;
    target.ivGenderAttentionDetail = null;
    target.tvUserdetailNickname = null;
    target.tvAttentUserdetail = null;
    target.mGridView = null;
  }
}
