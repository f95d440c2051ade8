/*
 * Binds the upload screen's views into the activity's fields and sends taps on six of them to the
 * activity's single onClick handler. bind looks up each view by id in the source and casts it into
 * the matching field of the target. For each clickable view it also attaches a debouncing listener
 * that passes the tapped view to target.onClick. unbind sets those same fields back to null. The
 * activity must be bound before it reads any of these fields.
 */
package com.tellazo.cinema.ui.upload;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellazo.cinema.R;

public class UploadActivity$$ViewBinder<T extends UploadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only labels this binding in the exception ButterKnife raises when the
    // id is not in the layout; it plays no part in the lookup itself.
    view = finder.findRequiredView(source, R.id.iv_upload_selectvideo_thumb, "field 'iv_thumb' and method 'onClick'");
    target.iv_thumb = finder.castView(view, R.id.iv_upload_selectvideo_thumb, "field 'iv_thumb'");
    // A debouncing listener ignores further clicks on any debounced view until the main thread has
    // finished handling the current one, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_upload, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.pb_upload, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.iv_quit_upload, "field 'iv_quit_upload' and method 'onClick'");
    target.iv_quit_upload = finder.castView(view, R.id.iv_quit_upload, "field 'iv_quit_upload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_upload_loading_progress, "field 'tv_progress'");
    target.tv_progress = finder.castView(view, R.id.tv_upload_loading_progress, "field 'tv_progress'");
    view = finder.findRequiredView(source, R.id.edt_upload_title, "field 'mTitleEdit'");
    target.mTitleEdit = finder.castView(view, R.id.edt_upload_title, "field 'mTitleEdit'");
    view = finder.findRequiredView(source, R.id.edt_upload_description, "field 'mDescriptionEdit'");
    target.mDescriptionEdit = finder.castView(view, R.id.edt_upload_description, "field 'mDescriptionEdit'");
    view = finder.findRequiredView(source, R.id.tv_upload_type_3d, "field 'tv_3d' and method 'onClick'");
    target.tv_3d = finder.castView(view, R.id.tv_upload_type_3d, "field 'tv_3d'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_upload_type_parama, "field 'tv_parama' and method 'onClick'");
    target.tv_parama = finder.castView(view, R.id.tv_upload_type_parama, "field 'tv_parama'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_isorginal_upload, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.cb_isorginal_upload, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.gv_upload_videotype, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gv_upload_videotype, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.btn_toupload, "field 'bt_upload' and method 'onClick'");
    target.bt_upload = finder.castView(view, R.id.btn_toupload, "field 'bt_upload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This button gets only a listener and no field, so the activity reaches it through
    // findViewById.
    view = finder.findRequiredView(source, R.id.btn_chose_uploadvideo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the eleven fields that bind set; the click listeners attached in bind stay on
   * the views.
   */
  @Override public void unbind(T target) {
    target.iv_thumb = null;
    target.mProgressBar = null;
    target.iv_quit_upload = null;
    target.tv_progress = null;
    target.mTitleEdit = null;
    target.mDescriptionEdit = null;
    target.tv_3d = null;
    target.tv_parama = null;
    target.mCheckBox = null;
    target.mGridView = null;
    target.bt_upload = null;
  }
}
