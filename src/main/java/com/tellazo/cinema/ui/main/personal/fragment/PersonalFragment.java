/*
 * Drives the personal page: it shows the stored user's nickname, avatar, gender, follow and fan
 * counts, and it routes taps to the feature screens. loadUserInfo fetches the profile from the
 * server, saves it through UserManager and then calls readUserInfo, which paints the views from
 * that stored copy. The views are refreshed again when a BACK_UPDATE result comes back, or when a
 * MyEvent with a matching action arrives over EventBus. init registers with EventBus, and
 * onDestroy unregisters it.
 */
package com.tellazo.cinema.ui.main.personal.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.local.MyEvent;
import com.tellazo.cinema.manager.UserInfo;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.ui.main.personal.activity.AttentionFansActivity;
import com.tellazo.cinema.ui.main.personal.activity.DownLoadRecordActivity;
import com.tellazo.cinema.ui.main.personal.activity.MemberRuleActivity;
import com.tellazo.cinema.ui.main.personal.activity.MyCollectionActivity;
import com.tellazo.cinema.ui.main.personal.activity.MyVideoActivity;
import com.tellazo.cinema.ui.main.personal.activity.PersonInfoActivity;
import com.tellazo.cinema.ui.main.personal.activity.SpecialThemeActivity;
import com.tellazo.cinema.ui.main.personal.activity.WatchRecordActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.ui.setting.SettingActivity;
import com.tellazo.cinema.utils.BitmapUtils;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 个人页
 */
public class PersonalFragment extends BaseFragment {
    /**
     * The MyEvent action that triggers a server reload of the profile, matched in
     * onEventMainThread together with "reloadData".
     */
    public static String PERSONINFO_UPDATE = "personinfo_update";
    private TextView tvNickName, tv_follow, tv_fans;
    private ImageView iv_Photo,iv_gender;
    private Button loginBtn;
    /**
     * One request code, 101, is shared by every screen started for a result, so onActivityResult
     * cannot tell which screen returned.
     */
    private final int BACK_UPDATE = 101;
    /**
     * The last avatar URL handed to Glide, kept so the same image is not loaded again. It is reset
     * to null when logged out, so the next login always loads the avatar.
     */
    private String mIconurl;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        //布局
        return setContentView(R.layout.fragment_personal);
    }

    @Override
    public void init() {
        // initView has to run first, because readUserInfo, reached through loadUserInfo, and
        // initEvent both use the view fields it fills.
        initView();
        registerEventBus();
        loadUserInfo();
        initEvent();
    }

    private void initView() {
        tvNickName = (TextView) findViewById(R.id.tv_personal_nickname);
        iv_Photo = (ImageView) findViewById(R.id.iv_personal_photo);
        loginBtn = (Button) findViewById(R.id.btn_logreg_personal);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        iv_gender = (ImageView) findViewById(R.id.iv_gender_personal);
    }

    /**
     * 事件
     */
    private void initEvent() {
        // The fragment itself is the click listener, and onClick dispatches on the view id.
        findViewById(R.id.rl_fragment_personal_setting).setOnClickListener(this);
        findViewById(R.id.rl_fragment_personal_mycollection).setOnClickListener(this);
        findViewById(R.id.rl_fragment_personal_myvideo).setOnClickListener(this);
        findViewById(R.id.rl_fragment_personal_watchrecord).setOnClickListener(this);
        findViewById(R.id.rl_fragment_personal_memberrule).setOnClickListener(this);
        findViewById(R.id.rl_fragment_personal_downloadrecord).setOnClickListener(this);
        findViewById(R.id.rl_fragment_personal_specialtheme).setOnClickListener(this);
        findViewById(R.id.ll_myattention).setOnClickListener(this);
        findViewById(R.id.ll_myfans).setOnClickListener(this);

        loginBtn.setOnClickListener(this);
        tvNickName.setOnClickListener(this);
        iv_Photo.setOnClickListener(this);
    }

    /**
     * 初始化 设置 UI显示 相应的控件
     */
    private void readUserInfo() {
        UserInfo userInfo = UserManager.getUserInfo();
        // A user id of 0 is treated as logged out. The counts then show "0" and the login button
        // replaces the nickname.
        if (userInfo.getUser_id() == 0) {
            //未登录
            iv_gender.setVisibility(View.GONE);
            tvNickName.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
            iv_Photo.setImageResource(R.mipmap.ic_un_login);
            tv_follow.setText("0");
            tv_fans.setText("0");
            mIconurl = null;
        } else {
            iv_gender.setVisibility(View.VISIBLE);
            tvNickName.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            String nickname = userInfo.getName();
            String iconurl = userInfo.getIcon();
            String gender = userInfo.getGender();  //性别：男  女
            int fans  = userInfo.getFans();
            int follow  = userInfo.getFollow();
            tv_follow.setText(String.valueOf(follow));
            tv_fans.setText(String.valueOf(fans));
            tvNickName.setText(nickname);
            // Example: on the first load mIconurl is null, so the URL is stored and loaded. The
            // same URL on a later refresh skips Glide. A different URL replaces the stored one and
            // is loaded.
            if (StringCheck.isValid(iconurl)) {
                if (mIconurl == null) {
                    mIconurl = iconurl;
                    Glide.with(getContext()).load(ImgUrlUtils.setURL(iconurl)).into(iv_Photo);
                } else if (!mIconurl.equals(iconurl)) {
                    mIconurl = iconurl;
                    Glide.with(getContext()).load(ImgUrlUtils.setURL(iconurl)).into(iv_Photo);
                }
            } else {
                // The placeholder is shown, but mIconurl is left unchanged, so if that same URL
                // becomes valid again it will not be reloaded.
                iv_Photo.setImageResource(R.mipmap.ic_un_login);
            }
            // The gender is compared with the literal strings 女 and 男. Any other value, or a null
            // bitmap, leaves the gender icon as it was.
            if ("女".equals(gender)) {
                Bitmap bitmap = BitmapUtils.readBitMap565(getContext(), R.mipmap.ic_woman);
                if (bitmap != null) {
                    iv_gender.setImageBitmap(bitmap);
                }
            } else if ("男".equals(gender)) {
                Bitmap bitmap = BitmapUtils.readBitMap565(getContext(), R.mipmap.ic_man);
                if (bitmap != null) {
                    iv_gender.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_personal_photo:
                // The variable declared in the first case stays in scope for the later cases,
                // because a switch body is one block. Each case assigns it before use.
                Intent intent;
                if (UserManager.unLogined()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), PersonInfoActivity.class);
                }
                // The activity launches this, so the result reaches the activity first. This
                // fragment's onActivityResult runs only if the activity passes it on.
                getActivity().startActivityForResult(intent, BACK_UPDATE);
                break;
            case R.id.tv_personal_nickname:
                intent = new Intent(getActivity(), PersonInfoActivity.class);
                getActivity().startActivityForResult(intent, BACK_UPDATE);
                break;
            case R.id.btn_logreg_personal:
                intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivityForResult(intent, BACK_UPDATE);
                break;
            case R.id.ll_myattention: //我的关注
                if (UserManager.unLogined()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), AttentionFansActivity.class);
                    intent.putExtra(AttentionFansActivity.ATTENTION, true);
                }
                getActivity().startActivityForResult(intent, BACK_UPDATE);
                break;
            case R.id.ll_myfans:  //我的粉丝
                if (UserManager.unLogined()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), AttentionFansActivity.class);
                    intent.putExtra(AttentionFansActivity.ATTENTION, false);
                }
                getActivity().startActivityForResult(intent, BACK_UPDATE);
                break;
            // When logged out, the user goes to login for a result and leaves the case early. When
            // logged in, the collection opens with a plain start, so returning from it does not
            // trigger a refresh.
            case R.id.rl_fragment_personal_mycollection: //我的收藏
                if (UserManager.unLogined()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, BACK_UPDATE);
                    break;
                }
                intent = new Intent(getActivity(), MyCollectionActivity.class);
                startActivity(intent);
                break;
            // These entries open without a login check and are not started for a result.
            case R.id.rl_fragment_personal_myvideo:   //我的视频
                intent = new Intent(getActivity(), MyVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_fragment_personal_watchrecord:     //观看记录
                intent = new Intent(getActivity(), WatchRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_fragment_personal_downloadrecord:       //下载记录
                intent = new Intent(getActivity(), DownLoadRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_fragment_personal_memberrule:     //会员制度
                intent = new Intent(getActivity(), MemberRuleActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_fragment_personal_specialtheme:  //专题
                intent = new Intent(getActivity(), SpecialThemeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_fragment_personal_setting:    //设置
                intent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivityForResult(intent, BACK_UPDATE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancel, re-reads the stored user. data is ignored, and no
        // server request is made here.
        if (requestCode == BACK_UPDATE) {
            readUserInfo();
        }
    }

    /**
     * EventBus
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Under EventBus's onEventMainThread naming, this runs on the main thread, so loadUserInfo's
     * callback can touch the views.
     */
    public void onEventMainThread(MyEvent event) {
        String action = event.getAction();
        if (PERSONINFO_UPDATE.equals(action) || "reloadData".equals(action)) {
            loadUserInfo();
        }
    }

    /**
     * 我的页 个人资料  user_id   token参数
     */
    public void loadUserInfo() {
        int userId = UserManager.getUserInfo().getUser_id();
        String token = UserManager.getUserInfo().getToken();
        // With no user id or no token, the call only logs and paints nothing, so the views keep
        // whatever they last showed.
        if (userId == 0) {
            Log.e("MyApplication", "loadUserInfo: 无uid");
        } else if (!StringCheck.isValid(token)) {
            Log.e("MyApplication", "loadUserInfo: 无token");
        } else {
            // user_id token
            Call<String> call = mRestApi.loaduserinfo(userId, token);

            ResponseBodyParser.parse(call, new IResponBodyImpl() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    // Set before parsing, so a reply whose body fails to parse still marks the
                    // fragment as loaded.
                    hasLoaded = true;
                    try {
                        /* 获取json中的user_info字段的值 通过gson解析 成 UserInfo 实体*/
                        JSONObject jb = new JSONObject(jsonData);
                        String user_info = jb.getString("user_info");
                        // user_info holds an array, and only its first entry is used. An empty
                        // array makes get(0) throw JSONException, which the catch below swallows.
                        JSONArray jsonArray = new JSONArray(user_info);
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        UserInfo userinfo = gson.fromJson(jsonObject.toString(), UserInfo.class);
                        // A parsed id of 0 would look like a logged-out user, so such a reply
                        // neither overwrites the stored user nor repaints the views.
                        if (userinfo != null && userinfo.getUser_id() != 0) {
                            UserManager.saveUserInfo(userinfo);
                            // readUserInfo reads back through UserManager, so it must come after
                            // the save.
                            readUserInfo();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenInvalid() {
                    /**token过期 */
                    LoginActivity.toLogin(getContext());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in init, so events are not delivered to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
