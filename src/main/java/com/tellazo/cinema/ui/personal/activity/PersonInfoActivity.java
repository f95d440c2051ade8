/*
 * Shows the logged-in user's avatar, nickname, gender and age from UserManager, and lets the user
 * change each of them or log out. Tapping a row either opens the photo picker dialog or starts an
 * editor screen with request code BackUpUpdate. Results come back through onActivityResult, which
 * forwards every result to the PhotoPicker and re-reads UserManager for that request code. A
 * picked photo is uploaded through UpLoader, and only after a successful upload is the returned
 * key sent to the server with the current profile fields, then stored locally as the icon. Logout
 * clears the stored user only when the server's reply state matches the success string.
 */
package com.tellazo.cinema.ui.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellazo.cinema.R;
import com.tellazo.cinema.appcomponent.MyApplication;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.domain.service.UpLoader;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.activity.ModifyAgeActivity;
import com.tellazo.cinema.ui.main.personal.activity.ModifyGrenderActivity;
import com.tellazo.cinema.ui.main.personal.activity.ModifyNickNameActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.headphoto.PhotoPicker;
import com.tellazo.cinema.widget.CircleImageView;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

//个人信息
public class PersonInfoActivity extends BaseActivity {

    /**
     * Request code shared by the nickname, gender and age editors, so a single check in
     * onActivityResult refreshes the labels after any of them returns.
     */
    private int BackUpUpdate = 101;
    private CircleImageView iv_headphoto;
    private TextView tv_nickname;
    private TextView tv_grender;
    private TextView tv_age;
    /**
     * Created in initView; its listener receives the chosen image's file path and passes it to
     * uploadFile.
     */
    private PhotoPicker mPhotoPicker;


    /**
     * Owned by this activity; onDestroy sets its cancel flag so an upload still running does not
     * carry on after the screen closes.
     */
    private UpLoader mUpLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personinfo);
        // initView must run before initData, because initData writes into the TextViews that
        // initView looks up.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        initTopTitle(R.string.title_activity_personinfo);
        iv_headphoto = (CircleImageView) findViewById(R.id.iv_headphoto_personinfo);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname_personinfo);
        tv_grender = (TextView) findViewById(R.id.tv_grender_personinfo);
        tv_age = (TextView) findViewById(R.id.tv_age_personinfo);

        // 修改头像
        mPhotoPicker = new PhotoPicker(this);
        mPhotoPicker.setPhotoPickerListener(new PhotoPicker.PhotoPickerListener() {
            @Override
            public void onPickerResult(String filepath) {
                Log.e("onPickerResult: ", "filesDir " + filepath);
                uploadFile(filepath);
            }
        });
        // The stored icon value goes through MyApplication.setURL before loading, the same step
        // uploadFile applies to a freshly uploaded key.
        Glide.with(this).load(MyApplication.setURL(UserManager.getUserInfo().getIcon())).into(iv_headphoto);

        mUpLoader = new UpLoader(this);
    }

    /**
     * Reads fresh values from UserManager on each call, so calling it again after an editor
     * returns shows whatever that editor saved.
     */
    private void initData() {
        String username = UserManager.getUserInfo().getName();
        String gender = UserManager.getUserInfo().getGender();
        String age = String.valueOf(UserManager.getUserInfo().getAge());
        tv_nickname.setText(username);
        // Only the exact strings "female" and "male" are translated to 女 and 男; any other value is
        // shown as stored.
        if (gender.equals("female")) {
            gender = "女";
        } else if (gender.equals("male")) {
            gender = "男";
        }
        tv_grender.setText(gender);
        tv_age.setText(age);

    }

    private void initEvent() {
        // The activity itself is the listener for all five views, and onClick dispatches by view
        // id.
        findViewById(R.id.rl_headerphoto_personinfo).setOnClickListener(this);
        findViewById(R.id.rl_nickname_personinfo).setOnClickListener(this);
        findViewById(R.id.rl_grender_personinfo).setOnClickListener(this);
        findViewById(R.id.rl_age_personinfo).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_headerphoto_personinfo:
                // 更换头像，直接弹出dialog
                mPhotoPicker.showDialog(true);
                break;
            case R.id.rl_nickname_personinfo:
                // 更换昵称
                intent = new Intent(this, ModifyNickNameActivity.class);
                startActivityForResult(intent, BackUpUpdate);
                break;
            case R.id.rl_grender_personinfo:
                // 更换性别
                intent = new Intent(this, ModifyGrenderActivity.class);
                startActivityForResult(intent, BackUpUpdate);
                break;
            case R.id.rl_age_personinfo:
                // 更换年龄
                intent = new Intent(this, ModifyAgeActivity.class);
                startActivityForResult(intent, BackUpUpdate);
                break;

            case R.id.btn_logout:
                // 退出登录
                logout();
                break;
        }
    }

    /**
     * Sends the user id and token, then compares the reply's "state" field with the success_state
     * string. Only a match clears the stored user, signs out of analytics and closes the screen. A
     * different state or unparsable JSON leaves the user logged in and the screen open.
     */
    private void logout() {
        int userid = UserManager.getUserInfo().getUser_id();
        Call<String> call = mRestApi.logout(String.valueOf(userid), UserManager.getUserInfo().getToken());
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String state = jsonObject.getString("state");
                    if (state.equals(getString(R.string.success_state))) {
                        UserManager.resetUserInfo();
                        MobclickAgent.onProfileSignOff();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String jsonData, ErroEntity erroEntity) {
                // Falls back to the default failure handling of IResponBodyImpl.
                super.onFailure(jsonData, erroEntity);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the photo picker first, without checking its request code here, so
        // the picker can pick up its own camera or gallery results.
        mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        // Refreshes whatever the resultCode is, so cancelling an editor also re-reads UserManager
        // and simply shows the unchanged values.
        if (requestCode == BackUpUpdate) {
            Log.e(TAG, "onActivityResult: ");
            initData();
        }
    }

    /**
     * Two steps: the file is uploaded first, and the key it returns is then sent with the user's
     * current name, age, gender and token, so the server profile changes only in its icon.
     */
    private void uploadFile(final String selectPath) {
        mUpLoader.uploadFile(selectPath, new UpLoader.UploadProcessListener() {
            // Progress is ignored; the screen shows nothing until complete fires.
            @Override
            public void progress(String key, double percent) {

            }

            @Override
            public void complete(final String key, ResponseInfo info, JSONObject response) {
                // A failed upload ends here with no server call and no local change.
                if (info.isOK()) {
                    //如果上传成功则修改本地的头像
                    int userid = UserManager.getUserInfo().getUser_id();
                    String name = UserManager.getUserInfo().getName();
                    String age = UserManager.getUserInfo().getAge() + "";
                    String gender = UserManager.getUserInfo().getGender();
                    String token = UserManager.getUserInfo().getToken();
                    Log.e(TAG, "complete: key " + key);
                    Call<String> call = mRestApi.modifyUserInfo(String.valueOf(userid), name, age, gender, token, key);
                    ResponseBodyParser.parse(call, new IResponBodyImpl() {
                        @Override
                        public void onSucess(String jsonData, Gson gson) {
                            //注意这里只修改了icon
                            UserManager.getUserInfo().setIcon(key);

                            // Saving the same in-memory object right after setting its icon keeps
                            // the stored copy in step with it.
                            UserManager.saveUserInfo(UserManager.getUserInfo());
                            // The image load is wrapped so that an exception from it does not skip
                            // the file cleanup below.
                            try {
                                Glide.with(PersonInfoActivity.this).load(MyApplication.setURL(key)).into(iv_headphoto);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The picked file is deleted only after the server accepted the new
                            // icon; on any failure it is left in place.
                            File file = new File(selectPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        // An expired token sends the user to the login screen, and the new icon is
                        // not saved locally.
                        @Override
                        public void onTokenInvalid() {
                            LoginActivity.toLogin(PersonInfoActivity.this);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Asks the uploader to cancel any upload still running, because its callbacks would
        // otherwise touch this closing activity's views.
        mUpLoader.setCancelUpload(true);
        super.onDestroy();
    }
}
