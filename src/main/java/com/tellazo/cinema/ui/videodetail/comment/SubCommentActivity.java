/*
 * Shows one top-level comment together with its replies and lets the user post a reply to it.
 * onCreate reads the comment, video id and area from the intent and fills in the header. It then
 * attaches a SubCommentPresenter and asks it for the replies. The presenter answers through the
 * SubCommentView callbacks, which fill or refresh the list, show the empty label, or clear the
 * input and reload after a post. Submitting requires a logged-in user, and the input field
 * redirects logged-out users to login on touch.
 */
package com.tellazo.cinema.ui.videodetail.comment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.video_detail.SubCommentAdapter;
import com.tellazo.cinema.bean.local.MyEvent;
import com.tellazo.cinema.bean.responbody.videodetail.Comment;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.CommonTextWatcher;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.utils.SoftKeyboardUtil;
import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.utils.SystemBarUtil;
import com.tellazo.cinema.utils.TimeUtil;
import com.tellazo.cinema.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SubCommentActivity extends BaseActivity implements SubCommentView {
    @Bind(R.id.tv_username)
    TextView tvUsername;
    @Bind(R.id.iv_videocoment_headicon)
    CircleImageView ivComentHeadicon;
    @Bind(R.id.tv_videocoment_username)
    TextView tvFlooroneName;
    @Bind(R.id.tv_comment_count)
    TextView tvCommentCount;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tv_videocoment_content)
    TextView tvVideocomentContent;
    @Bind(R.id.tv_relative_commentcount)
    TextView tvRelativeCount;
    @Bind(R.id.lv_subcomment)
    ListView mListView;
    @Bind(R.id.edt_comment)
    EditText edt_comment;
    @Bind(R.id.btn_commit_bottom)
    Button btn_commit_bottom;
    private SubCommentPresenter mPresenter;
    private Comment comment;
    /**
     * Taken from the "video_id" extra, and 0 when that extra is absent.
     */
    private int mVideoId;
    private SubCommentAdapter mAdapter;
    /**
     * Read from the "vidoearea" extra and passed unchanged as the area when a reply is sent.
     */
    private String videoArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it. Binding must also come before getIntentData, which writes to those views.
        setContentView(R.layout.activity_subcomment);
        SystemBarUtil.initSystemBar(this);
        ButterKnife.bind(this);
        getIntentData();
        mPresenter = new SubCommentPresenter();
        mPresenter.attachView(this);
        // Precondition: the intent must carry a "comment" extra, because its id is read here for
        // the first fetch.
        mPresenter.getSubComment(mVideoId, comment.getComment_id());
    }

    public void getIntentData() {
        Intent intent = getIntent();
        String username = intent.getStringExtra("username");
        mVideoId = intent.getIntExtra("video_id", 0);
        comment = (Comment) intent.getSerializableExtra("comment");
        videoArea = intent.getStringExtra("vidoearea");
        // The header, and through it the input listeners, are set up only when a comment was
        // passed.
        if (comment != null) {
            tvUsername.setText(username);
            setFloorOne();
        }
    }

    private void setFloorOne() {
        int createTime = comment.getCreate_time();
        // The comment's numeric create_time is turned into a Date by TimeUtil, then into a
        // relative display string.
        String date = TimeUtil.friendly_time(TimeUtil.getDate(createTime));
        String imagurl = comment.getIcon();
        tvFlooroneName.setText(comment.getName());
        tvDate.setText(date);
        tvVideocomentContent.setText(comment.getContent());
        // Glide loads the avatar as a Bitmap into a plain SimpleTarget, and the bitmap is set by
        // hand on the circular image view.
        Glide.with(this).load(ImgUrlUtils.setURL(imagurl)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                ivComentHeadicon.setImageBitmap(bitmap);
            }
        });
        setEditTextListener();
    }

    private void setEditTextListener() {
        edt_comment.addTextChangedListener(new CommonTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables submit and greys it out, and any text re-enables it in
                // the primary colour. This runs only when the text changes, so the initial state
                // comes from the layout. Whitespace-only input enables the button, but onClick
                // still checks the content with StringCheck before sending.
                if (s.toString().isEmpty()) {
                    btn_commit_bottom.setEnabled(false);
                    btn_commit_bottom.setBackgroundColor(Color.parseColor("#dddddd"));
                } else {
                    btn_commit_bottom.setEnabled(true);
                    btn_commit_bottom.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });
        edt_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Logged-out users are sent to login and the touch is consumed
                boolean consumed = false;
                if (event.getAction() == MotionEvent.ACTION_UP && UserManager.unLogined()) {
                    LoginActivity.toLogin(SubCommentActivity.this);
                    consumed = true;
                }
                // Returning false on other events or for logged-in users lets the EditText handle
                // the touch normally, so focus and the keyboard still work.
                return consumed;
            }
        });

    }

    @Override
    public void getSubComment(List<Comment> list) {
        // Called only with a non-empty list, so any empty label shown before is hidden here.
        findViewById(R.id.tv_emptyview).setVisibility(View.INVISIBLE);
        int count = list.size();
        // The adapter is created on the first result and updated in place on later reloads, for
        // example after a reply is posted.
        if (mAdapter == null) {
            mAdapter = new SubCommentAdapter(this, list);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.update(list);
        }
        // Both counters show the size of the list just received, so three replies show "3" in
        // each.
        tvCommentCount.setText(Integer.toString(count));
        tvRelativeCount.setText(Integer.toString(count));
    }

    @Override
    public void emptySubComment() {
        // The empty label appears only when no rows are displayed yet, so a failed reload does not
        // put it over replies already shown.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            findViewById(R.id.tv_emptyview).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void sendSubCommentSuccess() {
        // Clearing the text fires the watcher, which disables and greys the submit button again.
        edt_comment.setText("");
        SoftKeyboardUtil.hideSoftInput(edt_comment);
        mPresenter.getSubComment(mVideoId, comment.getComment_id());
        // Posts a "reload" MyEvent so that other EventBus subscribers can refresh their comment
        // data.
        EventBus.getDefault().post(new MyEvent("reload"));
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy nulls the presenter's view and cancels its latest
        // request, so late responses skip the callbacks.
        mPresenter.dettachView();
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.iv_back, R.id.btn_commit_bottom})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_commit_bottom:
                String content = edt_comment.getText().toString();
                if (StringCheck.isValid(content)) {
                    // The ids are sent as strings, and the reply's parent is the comment shown in
                    // the header.
                    mPresenter.sendSubComment(Integer.toString(mVideoId), content, Integer.toString(comment.getComment_id()), videoArea);
                }
                break;
        }
    }
}
