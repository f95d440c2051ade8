/*
 * Lists a video's comments and lets the user post one with a rating. The edit field on the page is
 * mirrored into an edit field inside a popup that opens when the soft keyboard appears. The
 * popup's commit button sends the mirrored text and the rating through CommentPresenter, which
 * answers through the CommentView callbacks below. The committing flag blocks repeated sends until
 * one of those callbacks clears it. A successful send clears the inputs and reloads the list.
 */
package com.tellazo.cinema.ui.videodetail;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.video_detail.VideoCommentAdapter;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.videodetail.Comment;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.CommonTextWatcher;
import com.tellazo.cinema.utils.SoftKeyboardUtil;
import com.tellazo.cinema.utils.ToastUtil;

import java.util.Collections;
import java.util.List;

public class CommentFragment extends BaseFragment implements CommentView {

	public static final String VIDEO_ID = "videoid";
	private int mVideoId;
	private View anchorView;
	private ListView mListView;
	private EditText edt_comment;
	private PopupWindow mPopWindow;
	private EditText edt_show;
	private RatingBar mRatingBar;
	private Button btn_commit_comment;
	private CommentPresenter commentPresenter;
	private VideoCommentAdapter mAdapter;
	private VideoDetailView videoDetailView;
	/**
	 * True from a send that went out until commitSucess, commitFailure, commitErro or
	 * onTokenInvalid resets it.
	 */
	private boolean committing;

	@Override
	public View onCreateView(Bundle savedInstanceState) {
		mVideoId = getArguments().getInt(VIDEO_ID);
		commentPresenter = new CommentPresenter(this, mRestApi);
		return setContentView(R.layout.fragment_videodetail_comment);
	}


	public void attachView(VideoDetailView videoView) {
		this.videoDetailView = videoView;
	}

	@Override
	public void init() {
		anchorView = findViewById(R.id.ll_bottomlayout);
		mListView = (ListView) findViewById(R.id.lv_videocoment);
		// The tip is shown whenever the adapter holds no comments.
		mListView.setEmptyView(findViewById(R.id.tv_no_comment_tip));
		edt_comment = (EditText) findViewById(R.id.edt_comment);
		// Must run before the keyboard listener and the text watcher, because both use the popup,
		// edt_show and the commit button.
		initPopupWindow();
		commentPresenter.loadConententList(mVideoId);
		SoftKeyboardUtil.observeSoftKeyboard(getActivity(),
				new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {

					@Override
					public void onSoftKeyBoardChange(int softKeybardHeight,
							boolean visible) {
						// The popup sits at the bottom of the bottom layout while the keyboard is
						// up. When the keyboard closes, the popup is dismissed and focus returns
						// to the page field.
						if (visible) {
							mPopWindow.showAtLocation(anchorView,Gravity.BOTTOM, 0, 0);
						} else {
							mPopWindow.dismiss();
							edt_comment.requestFocus();
						}
					}
				});
		edt_comment.addTextChangedListener(new CommonTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Copies the page text into the popup field and moves the cursor to its end; for
				// "abc" the selection becomes 3.
				edt_show.setText(s.toString());
				edt_show.setSelection(edt_show.getText().length());
				// The commit button is enabled, and recoloured, only while there is text to send.
				if (s.toString().isEmpty()) {
					btn_commit_comment.setEnabled(false);
					btn_commit_comment.setBackgroundColor(Color
							.parseColor("#dddddd"));
				} else {
					btn_commit_comment.setEnabled(true);
					btn_commit_comment.setBackgroundColor(Color
							.parseColor("#f84468"));
				}
			}
		});

	}

	private void initPopupWindow() {
		// Full width and content height; INPUT_METHOD_NEEDED lets the popup's edit field receive
		// keyboard input.
		mPopWindow = new PopupWindow(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View contentView = View.inflate(getContext(),
				R.layout.pop_comment, null);
		mPopWindow.setContentView(contentView);
		edt_show = (EditText) contentView.findViewById(R.id.edt_pop_comment);
		mRatingBar = (RatingBar) contentView.findViewById(R.id.rb_rating_comment);
		btn_commit_comment = (Button) contentView
				.findViewById(R.id.btn_commit_comment);
		btn_commit_comment.setOnClickListener(this);
		// Stays disabled until the text watcher sees non-empty text.
		btn_commit_comment.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit_comment:
			// Hiding the keyboard also makes the keyboard listener dismiss the popup.
			SoftKeyboardUtil.hideSoftInput(anchorView);
			if (!committing) {
				float ratingScore = mRatingBar.getRating();
				String info = edt_show.getText().toString();
				// Stays false when nothing was sent (e.g. the login screen opened instead).
				committing = commentPresenter.commitComment(getContext(), mVideoId,
						ratingScore, info);
			}
		}
	}

	public void reload(int videoId) {
		mVideoId = videoId;
		commentPresenter.loadConententList(mVideoId);
	}

	@Override
	public void loadContentList(List<Comment> list) {
		// The adapter and the comment count need a live activity.
		if (activityFinish()) { // 如果fragment所属的activity已经销毁，不继续往下层执行
			return;
		}
		if (list.size() > 0) {
			// Sorts by Comment's own ordering. The count shown is the list size, and an empty list
			// shows 0.
			Collections.sort(list);
			if (videoDetailView != null) {
				videoDetailView.showCommentCount(list.size());
			}
		} else {
			if (videoDetailView != null) {
				videoDetailView.showCommentCount(0);
			}
		}
		// The adapter is created once; later loads, such as after reload or a successful send,
		// only update its data.
		if (mAdapter == null) {
			mAdapter = new VideoCommentAdapter(getActivity(), list);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.update(list);
		}

	}

	@Override
	public void commitSucess() {
		committing = false;
		ToastUtil.toToast(getString(R.string.toast_commit_comment_success));
		edt_comment.setText("");// 清空数据
		edt_show.setText("");
		// A progress of 0 resets the rating stars to empty.
		mRatingBar.setProgress(0);
		commentPresenter.loadConententList(mVideoId);
	}

	@Override
	public void commitFailure(ErroEntity erroEntity) {
		committing = false;
		// Only the state "1001" produces a failure toast; other states fail silently.
		if (erroEntity.getState().equals("1001")) {
			ToastUtil
					.toToast(getString(R.string.toast_commit_comment_failure));
		}
	}

	@Override
	public void commitErro() {
		committing = false;
	}

	@Override
	public void onTokenInvalid() {
		committing = false;
		// An expired token sends the user to the login screen so the comment can be retried after
		// signing in.
		LoginActivity.toLogin(getContext());
	}

}
