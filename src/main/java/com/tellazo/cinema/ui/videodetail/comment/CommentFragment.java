/*
 * Lists a video's comments and lets a logged-in user post a rated comment. Text typed in the
 * bottom box is copied into a second box inside a popup that also holds a RatingBar, and the popup
 * is shown while the soft keyboard is up. Either send button passes the popup's rating and text to
 * CommentPresenter. The committing flag blocks further sends until a commit callback arrives. The
 * list is fetched again after a successful commit or on a "reload" EventBus event, and onDestroy
 * detaches the presenter and unregisters from the bus.
 */
package com.tellazo.cinema.ui.videodetail.comment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.video_detail.CommentAdapter;
import com.tellazo.cinema.bean.local.MyEvent;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.videodetail.Comment;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.ui.videodetail.VideoDetailView;
import com.tellazo.cinema.utils.CommonTextWatcher;
import com.tellazo.cinema.utils.SoftKeyboardUtil;
import com.tellazo.cinema.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class CommentFragment extends BaseFragment implements CommentView {

  public static final String VIDEO_ID="videoid";
  /**
   * Holds the same action string that onEventMainThread checks for.
   */
  public static final String UPDATE="reload";
  private CommentPresenter mPresenter;
  private EditText edt_comment;
  private int mVideoId;
  private Button btn_commit_bottom;
  private PopupWindow mPopWindow;
  private EditText edt_show;
  private RatingBar mRatingBar;
  private Button btn_commit_comment;
  private View anchorView;
  private ListView mListView;
  private CommentAdapter mAdapter;
  private boolean destroyed;
  /**
   * Set to true from a send until one of the four commit callbacks runs. While it is true, a tap
   * on a send button only hides the keyboard.
   */
  private boolean committing;
  private VideoDetailView videoDetailView;
  /**
   * Set through setVidoeArea. It is sent with each new comment and passed on to
   * SubCommentActivity.
   */
  private String videoarea;


  @Override
  public View onCreateView(Bundle savedInstanceState) {
    mVideoId=getArguments().getInt(VIDEO_ID);
    mPresenter = new CommentPresenter(this,mRestApi);
    return setContentView(R.layout.fragment_videodetail_comment);
  }

  public void attachView(VideoDetailView videoDetailView){
    this.videoDetailView=videoDetailView;
  }

  public void setVidoeArea(String videoarea) {
    this.videoarea=videoarea;
  }

  @Override
  public void init() {
    anchorView = findViewById(R.id.ll_bottomlayout);
    mListView = (ListView) findViewById(R.id.lv_videocoment);
    // The no-comment tip is shown while the list's adapter is empty.
    mListView.setEmptyView(findViewById(R.id.tv_no_comment_tip));
    mListView.setOnItemClickListener(new ItemClick());
    edt_comment = (EditText) findViewById(R.id.edt_comment);
    btn_commit_bottom = (Button) findViewById(R.id.btn_commit_bottom);
    // The fragment itself handles clicks on both send buttons, and onClick tells them apart by
    // view id.
    btn_commit_bottom.setOnClickListener(this);
    initPopupWindow();

    mPresenter.loadConententList(mVideoId);

    //软键盘隐藏与显示的监听
    SoftKeyboardUtil.observeSoftKeyboard(getActivity(), new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
      @Override
      public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        // While the keyboard is up, the popup sits at the bottom of the window. When the keyboard
        // closes, the popup is dismissed and focus returns to the bottom box.
        if (visible) {
          mPopWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        } else {
          mPopWindow.dismiss();
          edt_comment.requestFocus();
        }
      }
    });

    setEditTextListener();

    // Registered here in init and unregistered in onDestroy.
    EventBus.getDefault().register(this);

  }

  private void initPopupWindow() {
    mPopWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    // INPUT_METHOD_NEEDED lets the popup's box take keyboard input. ADJUST_RESIZE makes the
    // popup's window resize for the keyboard.
    mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    View contentView = View.inflate(getContext(), R.layout.pop_comment, null);
    mPopWindow.setContentView(contentView);

    edt_show = (EditText) contentView.findViewById(R.id.edt_pop_comment);
    mRatingBar = (RatingBar) contentView.findViewById(R.id.rb_rating_comment);
    btn_commit_comment = (Button) contentView.findViewById(R.id.btn_commit_comment);
    btn_commit_comment.setOnClickListener(this);

    // The button stays disabled until the text watcher sees non-empty text.
    btn_commit_comment.setEnabled(false);

  }

  private void setEditTextListener() {
    edt_comment.addTextChangedListener(new CommonTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // The popup box is what onClick sends, so it mirrors every change with the cursor placed
        // at the end. Both buttons are enabled and pink only while the text is non-empty, and
        // disabled and grey otherwise.
        edt_show.setText(s.toString());

        edt_show.setSelection(edt_show.getText().length());

        if (s.toString().isEmpty()) {
          btn_commit_bottom.setEnabled(false);
          btn_commit_comment.setEnabled(false);
          btn_commit_bottom.setBackgroundColor(Color.parseColor("#dddddd"));
          btn_commit_comment.setBackgroundColor(Color.parseColor("#dddddd"));
        } else {

          btn_commit_bottom.setEnabled(true);
          btn_commit_comment.setEnabled(true);
          btn_commit_comment.setBackgroundColor(Color.parseColor("#f84468"));
          btn_commit_bottom.setBackgroundColor(Color.parseColor("#f84468"));
        }
      }
    });

    edt_comment.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // When a finger lifts while the user is logged out, the login screen opens and the event
        // is consumed. When the user is logged in, false lets normal editing go ahead.
        boolean consumed=false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (UserManager.unLogined()){
            LoginActivity.toLogin(getContext());
            consumed=true;
          }
        }

        return consumed;
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
     case R.id.btn_commit_bottom:
      case R.id.btn_commit_comment:
        // The keyboard is hidden on every tap, even while a send is still in flight.
        SoftKeyboardUtil.hideSoftInput(anchorView);
        if (!committing) {
          // The rating and text come from the popup, whose box mirrors the bottom box.
          float rating = mRatingBar.getRating();
          String content = edt_show.getText().toString();
          // Stays false when nothing was sent (e.g. the login screen opened instead).
          committing=mPresenter.commitComment(getContext(), mVideoId, rating, content,videoarea);
        }
        break;
    }
  }

  /**
   * Switches to another video and fetches its comments. The existing adapter is reused.
   */
  public void reload(int videoID) {
    mVideoId=videoID;
    mPresenter.loadConententList(mVideoId);
  }

  @Override
  public void loadContentList(List<Comment> data) {

    // destroyed is set in onDestroy, so responses arriving after it are ignored.
    if(destroyed)
      return;

    // If activityFinish() reports true, the list is discarded without being shown.
    if(activityFinish()){
      data.clear();
      return;
    }

  // A non-empty list is sorted by Comment's natural order. The count sent to VideoDetailView is
  // the list size, or 0 when the list is empty.
  if(data.size()>0){
    Collections.sort(data);

     if(videoDetailView != null){
       videoDetailView.showCommentCount(data.size());
     }
  }else{
    if(videoDetailView != null){
      videoDetailView.showCommentCount(0);
    }
  }
    // The adapter is created on the first load only, and later lists go through update. The video
    // id is set on it after every load.
    if (mAdapter==null) {
        mAdapter = new CommentAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);
       }else{
         mAdapter.update(data);
    }
    mAdapter.setVideoId(mVideoId);


  }



  @Override
  public void commitSucess() {
    committing=false;
    ToastUtil.toToast(getString(R.string.toast_commit_comment_success));
    edt_comment.setText("");
    edt_show.setText("");
    // Clears both boxes and the rating, then fetches the list again so the new comment shows.
    mRatingBar.setProgress(0);
    mPresenter.loadConententList(mVideoId);
  }



  @Override
  public void commitFailure(ErroEntity erroEntity) {
    committing=false;
    // Only state "1001" shows a toast. Any other failure state just clears the flag.
    if(erroEntity.getState().equals("1001")){
      ToastUtil.toToast(getString(R.string.toast_commit_comment_failure));
    }
  }

  @Override
  public void commitErro() {
    committing=false;
  }

  //TokenInvalid
  @Override
  public void onTokenInvalid() {
    // The flag is cleared before the login screen opens, so a send can follow after logging in.
    committing=false;
    LoginActivity.toLogin(getContext());
  }

  /**
   * EventBus calls this on the main thread for each posted MyEvent. Only the "reload" action
   * fetches the list again.
   */
  public void onEventMainThread(MyEvent ev) {
      String msg = ev.getAction();
      if ("reload".equals(msg)){
        mPresenter.loadConententList(mVideoId);
       }
  }




  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaching nulls the presenter's view and cancels its latest call, so later replies never
    // reach this fragment.
    mPresenter.dettachView();
    destroyed=true;
    EventBus.getDefault().unregister(this);
    videoDetailView=null;
    if(mAdapter!=null){
      mAdapter.clear();
    }
  }

  /**
   * Opens SubCommentActivity with the tapped comment, the current user's name, the video id and
   * the video area.
   */
  class ItemClick implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Comment item = (Comment) mAdapter.getItem(position);

      Intent i = new Intent(context, SubCommentActivity.class);
      i.putExtra("username", UserManager.getUserInfo().getName());
      i.putExtra("comment", item);
      i.putExtra("video_id", mVideoId);
      i.putExtra("vidoearea", videoarea);

      context.startActivity(i);

    }
  }

}
