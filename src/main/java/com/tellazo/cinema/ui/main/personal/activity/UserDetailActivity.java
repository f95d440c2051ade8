/*
 * Shows another user's profile: avatar, gender icon, nickname, uploaded videos and a follow
 * button. The starting intent supplies the target id and an initial follow flag, and the button
 * text is set from that flag before UserDetailPresenter fetches the profile, the videos and the
 * current follow state and reports back through the UserDetailView methods. Tapping the button
 * asks the presenter to toggle following; a confirmed toggle flips isAttention, updates the button
 * and posts a reload event. On back, the current follow flag is returned to the caller.
 */
package com.tellazo.cinema.ui.main.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.home.VideoGridAdapter;
import com.tellazo.cinema.bean.local.MyEvent;
import com.tellazo.cinema.bean.responbody.RelatedUser;
import com.tellazo.cinema.bean.responbody.VideoData;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.utils.ToastUtil;
import com.tellazo.cinema.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserDetailActivity extends BaseActivity implements UserDetailView {

    private Context context;
    @Bind(R.id.iv_userdetail_icon)
    CircleImageView ivUserdetailIcon;
    @Bind(R.id.iv_gender_attention_detail)
    ImageView ivGenderAttentionDetail;
    @Bind(R.id.tv_userdetail_nickname)
    TextView tvUserdetailNickname;
    @Bind(R.id.tv_attent_userdetail)
    TextView tvAttentUserdetail;
    @Bind(R.id.gv_relateduser_detail)
    GridView mGridView;
    private VideoGridAdapter mAdapter;
    /**
     * Intent key for the target user's id; a missing extra gives 0.
     */
    public static final String USER_ID="touserid";
    /**
     * Intent key for the initial follow flag, and the same key that onBackPressed uses for the
     * returned flag.
     */
    public static String ATTENTION="isattention";
    private int touserid;
    /**
     * Current follow state: taken from the intent, overwritten by setFansState, flipped by
     * attentionSuccess and returned in onBackPressed.
     */
    private boolean isAttention;
    private UserDetailPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =this;
        touserid = getIntent().getIntExtra(USER_ID, 0);
        isAttention = getIntent().getBooleanExtra(ATTENTION, false);

        setContentView(R.layout.activity_userdetail);
        // Views must be bound before setState writes into the follow button.
        ButterKnife.bind(this);
        //初始化界面，是否已关注
        setState();

        mPresenter = new UserDetailPresenter();
        // The view is attached before any request starts, so the callbacks find it set.
        mPresenter.attachView(this);

        //网络请求
        mPresenter.loadData(touserid);
        mPresenter.loadVideo(touserid);
		// The server's answer can overwrite the state taken from the intent.
		mPresenter.getFansState(touserid);
    }

    private void setState() {
        if (isAttention){
            tvAttentUserdetail.setText(getString(R.string.btn_attention_quit_videodetail));
        }else {
            tvAttentUserdetail.setText(getString(R.string.btn_attention_videodetail));
        }
    }

    @Override
    @OnClick(R.id.tv_attent_userdetail)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_attent_userdetail:
                // toAttention sends the same request whether or not the user is already followed;
                // the new state is settled only in attentionSuccess.
                mPresenter.toAttention(touserid);
                break;
            default:
                break;
        }
    }

	@Override
	public void setFansState(String state) {
		// Only "已关注" (followed) and "未关注" (not followed) change anything; any other string leaves
		// the flag and the button text as they were.
		if ("已关注".equals(state)){
			isAttention = true;
			tvAttentUserdetail.setText("取消关注");
		}else if ("未关注".equals(state)){
			isAttention = false;
			tvAttentUserdetail.setText("关注");
		}
	}

	@Override
    public void setbaseInfo(RelatedUser relatedUser) {
        String nickname = relatedUser.getName();
        String photo = ImgUrlUtils.setURL(relatedUser.getIcon());
        String  gender = relatedUser.getGender();
        // The image is loaded as a bitmap into a SimpleTarget and set on the view by hand.
        Glide.with(context).load(photo).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                ivUserdetailIcon.setImageBitmap(bitmap);
            }
        });
        // Any gender other than "female" or "male", including null, leaves the gender icon
        // unchanged.
        if ("female".equals(gender)){
            ivGenderAttentionDetail.setImageResource(R.mipmap.ic_woman);
        }else if ("male".equals(gender)){
            ivGenderAttentionDetail.setImageResource(R.mipmap.ic_man);
        }
        tvUserdetailNickname.setText(nickname);
    }

    @Override
    public void setVideoInfo(List<VideoData> videoList) {
        // Each call builds a new adapter over the given list.
        mAdapter = new VideoGridAdapter(context,videoList);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void attentionSuccess() {
        // The toggle assumes isAttention matched the server: if it was true the request
        // unfollowed, so it becomes false and the unfollow toast shows.
        isAttention = !isAttention;
        if (isAttention){
            tvAttentUserdetail.setText(getString(R.string.btn_attention_quit_videodetail));
            ToastUtil.toToast(R.string.toast_attention_success);
        }else {
            tvAttentUserdetail.setText(getString(R.string.btn_attention_videodetail));
            ToastUtil.toToast(R.string.toast_quit_attention_success);
        }
        // Screens listening on the default EventBus can reload with the new follow state.
        EventBus.getDefault().post(new MyEvent("reloadData"));
    }

    @Override
    protected void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Detaching first stops presenter callbacks from reaching a finishing activity.
        mPresenter.dettachView();
        Intent intent = new Intent();
        // Same key as ATTENTION; the caller reads the final flag along with RESULT_OK.
        intent.putExtra("isattention",isAttention);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /** An activity that ends without a back press (rotation, system finish) detaches here. */
    @Override
    protected void onDestroy() {
        // Detaching a second time after a back press only clears a view and a call that are
        // already null.
        mPresenter.dettachView();
        super.onDestroy();
    }
}
