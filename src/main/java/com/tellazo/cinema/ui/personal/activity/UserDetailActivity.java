/*
 * Shows another user's profile: avatar, gender icon, nickname and a grid of the videos they
 * published, plus a button to follow or unfollow them. The target user id and the current follow
 * state arrive as intent extras. onCreate binds the views, labels the button from that state, then
 * fires two independent requests whose replies fill the header and the grid. Each successful
 * follow request flips isAttention, relabels the button and posts an EventBus event, and leaving
 * the screen returns the final follow state as the activity result.
 */
package com.tellazo.cinema.ui.personal.activity;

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
import com.tellazo.cinema.appcomponent.MyApplication;
import com.tellazo.cinema.bean.local.MyEvent;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.RelatedUser;
import com.tellazo.cinema.bean.responbody.VideoData;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.fragment.PersonalFragment;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.ui.videodetail.VideoDetailActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.ToastUtil;
import com.tellazo.cinema.widget.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 查看用户详情
 */
public class UserDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the user whose profile is shown; a missing extra makes touserid 0.
     */
    public static final String USER_ID = "touserid";
    /**
     * Key used both to read the starting follow state in onCreate and to return the final one in
     * onBackPressed.
     */
    public static String ATTENTION = "isattention";
    private int touserid;
    /**
     * Local copy of the follow state. It is inverted only after the server accepts a toAttention
     * request and is never re-read from the server.
     */
    private boolean isAttention;
    private VideoGridAdapter mAdapter;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        touserid = intent.getIntExtra(USER_ID, 0);
        isAttention = intent.getBooleanExtra(ATTENTION, false);
        setContentView(R.layout.activity_userdetail);
        // Binding must come after setContentView, since the binder finds the fields' views in the
        // inflated layout; setState relies on tvAttentUserdetail being bound.
        ButterKnife.bind(this);
        setState();
        loadData();
        loadVideo();
    }

    private void setState() {
        if (isAttention) {
            tvAttentUserdetail.setText(getString(R.string.btn_attention_quit_videodetail));
        } else {
            tvAttentUserdetail.setText(getString(R.string.btn_attention_videodetail));
        }
    }

    //加载头像,昵称,性别
    private void loadData() {
        // The reply holds a "result" string that is parsed again as an object whose "info" field
        // is a JSON list of users; only the first entry is used, and an empty list leaves the
        // header untouched.
        Call<String> call = mRestApi.attentionBaseDetail(touserid);
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String result = jsonObject.getString("result");
                    JSONObject obj = new JSONObject(result);
                    List<RelatedUser> info = gson.fromJson(obj.getString("info"),
                            new TypeToken<List<RelatedUser>>() {
                            }.getType());
                    if (info != null && info.size() > 0) {
                        RelatedUser userDetail = info.get(0);
                        String nickname = userDetail.getName();
                        String photo = MyApplication.setURL(userDetail.getIcon());
                        String gender = userDetail.getGender();


                        Glide.with(context).load(photo).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                ivUserdetailIcon.setImageBitmap(resource);
                            }
                        });
                        // Any gender other than "female", including an empty one, gets the male
                        // icon.
                        if (gender.equals("female")) {
                            ivGenderAttentionDetail.setImageResource(R.mipmap.ic_woman);
                        } else {
                            ivGenderAttentionDetail.setImageResource(R.mipmap.ic_man);
                        }
                        tvUserdetailNickname.setText(nickname);
                    }
                } catch (Exception e) {
                    // All exceptions are caught, so a malformed reply or a missing field leaves
                    // the header blank instead of ending the activity.
                    e.printStackTrace();
                }
            }
        });
    }

    //加载发布的视频
    private void loadVideo() {
        // Uses the same nested result/info layout as loadData. The adapter is created only for a
        // non-empty list, so a user with no videos keeps an empty grid. Only JSONException is
        // caught here.
        Call<String> call = mRestApi.attentionUserVideo(touserid);
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String result = jsonObject.getString("result");
                    JSONObject obj = new JSONObject(result);
                    List<VideoData> data = gson.fromJson(obj.getString("info"),
                            new TypeToken<List<VideoData>>() {
                            }.getType());
                    if (data != null && data.size() > 0) {
                        mAdapter = new VideoGridAdapter(context, data);
                        mGridView.setAdapter(mAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The title bar's back action goes through onBackPressed so the follow state is returned on
     * that path too.
     */
    @Override
    protected void onBack() {
        onBackPressed();
    }

    @OnClick({R.id.tv_attent_userdetail})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_attent_userdetail:
                //关注或者取消关注
                toAttention();
                break;
        }
    }

    /**
     * The same request both follows and unfollows. On success the screen assumes the toggle
     * happened and inverts isAttention: starting from false, one success makes it true and the
     * label shows the unfollow text.
     */
    private void toAttention() {
        int userid = UserManager.getUserInfo().getUser_id();
        Call<String> call = mRestApi.toattention(userid, touserid, UserManager.getUserInfo().getToken());
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                isAttention = !isAttention;
                if (isAttention) {
                    //关注了
                    tvAttentUserdetail.setText(getString(R.string.btn_attention_quit_videodetail));
                    ToastUtil.toToast(R.string.toast_attention_success);
                } else {
                    //取消关注了
                    tvAttentUserdetail.setText(getString(R.string.btn_attention_videodetail));
                    ToastUtil.toToast(R.string.toast_quit_attention_success);
                }
                //发送事件，通知PersonalFragment刷新列表
                MyEvent myEvent = new MyEvent(PersonalFragment.PERSONINFO_UPDATE);
                // Posted after every successful toggle, in either direction.
                EventBus.getDefault().post(myEvent);
            }

            @Override
            public void onTokenInvalid() {
                LoginActivity.toLogin(UserDetailActivity.this);
            }

            @Override
            public void onFailure(String jsonData, ErroEntity erroEntity) {
                // On failure the server's message is shown and isAttention and the label stay as
                // they were.
                ToastUtil.toToast(erroEntity.getMessage());
            }
        });
    }

    /**
     * The intent only carries the result data. setResult has to run before finish for the caller
     * to receive the follow state.
     */
    @Override
    public void onBackPressed() {
        //返回的时候回传用户的关注状态
        Intent intent = new Intent(this, VideoDetailActivity.class);
        intent.putExtra(ATTENTION, isAttention);
        this.setResult(RESULT_OK, intent);
        finish();
    }

}
