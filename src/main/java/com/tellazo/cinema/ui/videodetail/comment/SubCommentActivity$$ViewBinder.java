/*
 * Binds the reply screen's layout views into SubCommentActivity's fields and attaches click
 * handling, as ButterKnife's generated binder. bind looks up each view by id in the source, casts
 * it to the field's declared type and assigns it. For the submit button and the back icon it
 * installs a debouncing listener that forwards to the activity's onClick. unbind clears the same
 * fields, so the activity holds no view references after it runs.
 */
package com.tellazo.cinema.ui.videodetail.comment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellazo.cinema.R;
import com.tellazo.cinema.widget.CircleImageView;

public class SubCommentActivity$$ViewBinder<T extends SubCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each lookup is required, so ButterKnife fails the bind
    // with an error naming the field when an id is absent from the inflated layout.
    View view;
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.tv_username, "field 'tvUsername'");
    view = finder.findRequiredView(source, R.id.iv_videocoment_headicon, "field 'ivComentHeadicon'");
    target.ivComentHeadicon = finder.castView(view, R.id.iv_videocoment_headicon, "field 'ivComentHeadicon'");
    view = finder.findRequiredView(source, R.id.tv_videocoment_username, "field 'tvFlooroneName'");
    target.tvFlooroneName = finder.castView(view, R.id.tv_videocoment_username, "field 'tvFlooroneName'");
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'tvCommentCount'");
    target.tvCommentCount = finder.castView(view, R.id.tv_comment_count, "field 'tvCommentCount'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_videocoment_content, "field 'tvVideocomentContent'");
    target.tvVideocomentContent = finder.castView(view, R.id.tv_videocoment_content, "field 'tvVideocomentContent'");
    view = finder.findRequiredView(source, R.id.tv_relative_commentcount, "field 'tvRelativeCount'");
    target.tvRelativeCount = finder.castView(view, R.id.tv_relative_commentcount, "field 'tvRelativeCount'");
    view = finder.findRequiredView(source, R.id.lv_subcomment, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_subcomment, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.edt_comment, "field 'edt_comment'");
    target.edt_comment = finder.castView(view, R.id.edt_comment, "field 'edt_comment'");
    // The description names both the field and the onClick method, so a missing-view error points
    // at both uses of this id.
    view = finder.findRequiredView(source, R.id.btn_commit_bottom, "field 'btn_commit_bottom' and method 'onClick'");
    target.btn_commit_bottom = finder.castView(view, R.id.btn_commit_bottom, "field 'btn_commit_bottom'");
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap on submit reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon has no field and is looked up only to attach the click listener, which is why
    // no cast or assignment follows.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field-backed views are nulled here, while the click listeners set in bind stay on
    // their views.
    target.tvUsername = null;
    target.ivComentHeadicon = null;
    target.tvFlooroneName = null;
    target.tvCommentCount = null;
    target.tvDate = null;
    target.tvVideocomentContent = null;
    target.tvRelativeCount = null;
    target.mListView = null;
    target.edt_comment = null;
    target.btn_commit_bottom = null;
  }
}
