/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender and age, all read from
 * the cached UserManager record. Tapping a row either opens the photo picker or starts an edit
 * screen with request code BackUpUpdate, and returning from one of those screens reloads the text
 * fields from the cache. A picked photo goes from PhotoPicker to uploadFile, which sends it
 * through UpLoader, then posts the returned key with the other profile fields to the server and,
 * once that succeeds, stores and shows it. Logout asks the server first and clears local state
 * only when the server reports success.
 */
package com.tellazo.cinema.ui.main.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.domain.service.UpLoader;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.utils.headphoto.PhotoPicker;
import com.tellazo.cinema.widget.CircleImageView;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class PersonInfoActivity extends BaseActivity {

    /**
     * Built in initView; onActivityResult must forward results to it so a picked photo reaches
     * onPickerResult.
     */
    private PhotoPicker mPhotoPicker;

    private TextView tvHeadPhoto;
    private CircleImageView iv_headphoto;
    private TextView tv_nickname;
    private TextView tv_grender;
    private TextView tv_age;

    private UpLoader mUpLoader;


    /**
     * Request code shared by the nickname, gender and age screens; any result carrying it makes
     * initData run again.
     */
    private int BackUpUpdate = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo);

        // initView must run before initData, which writes into the views that initView looks up.
        initView();
        initEvent();
        initData();
    }

    /***
     * 初始化控件
     */
    private void initView() {

        initTopTitle(R.string.title_activity_personinfo);

        tvHeadPhoto = (TextView) findViewById(R.id.tv_headphoto);
        iv_headphoto = (CircleImageView) findViewById(R.id.iv_headphoto_personinfo);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname_personinfo);
        tv_grender = (TextView) findViewById(R.id.tv_grender_personinfo);
        tv_age = (TextView) findViewById(R.id.tv_age_personinfo);

        mPhotoPicker = new PhotoPicker(this);
        mPhotoPicker.setPhotoPickerListener(new PhotoPicker.PhotoPickerListener() {
            @Override
            public void onPickerResult(String filePath) {
                Log.e("onPickerResult: ", "filesDir " + filePath);
                uploadFile(filePath);
            }
        });

        // The avatar loads here from the cached icon key, turned into a full address by
        // ImgUrlUtils; initData only decides the hint text.
        Glide.with(this).load(ImgUrlUtils.setURL(UserManager.getUserInfo().getIcon())).into(iv_headphoto);

        // Stopped through setCancelUpload in onDestroy.
        mUpLoader = new UpLoader(this);

    }

    /***
     *初始化数据
     */
    private void initData() {
        String headphoto = UserManager.getUserInfo().getIcon();
        String nickname = UserManager.getUserInfo().getName();
        String grender = UserManager.getUserInfo().getGender();
        // The age is turned into text so the unset case can be tested as "0": an age of 0 gives
        // "0" and shows the placeholder, while 25 shows "25".
        String age = String.valueOf(UserManager.getUserInfo().getAge());
        //为初始化控件添加默认提示内容

        if (!StringCheck.isValid(nickname)) {
            nickname = "点击设置昵称";
        }
        if (!StringCheck.isValid(grender)) {
            grender = "点击设置性别";
        }
        // The avatar hint is written only when no icon is set; when one exists tvHeadPhoto keeps
        // its current text, and uploadFile clears it after a successful change.
        if (!StringCheck.isValid(headphoto)) {
            headphoto = "点击设置头像";
            tvHeadPhoto.setText(headphoto);
        }

        if ("0".equals(age)) {
            age = "点击设置年龄";
        }

        tv_nickname.setText(nickname);
        tv_grender.setText(grender);
        tv_age.setText(age);

    }

    /***
     * 初始化事件
     */
    private void initEvent() {
        // Each listener is this activity, so every tap lands in onClick.
        findViewById(R.id.rl_headerphoto_personinfo).setOnClickListener(this);
        findViewById(R.id.rl_nickname_personinfo).setOnClickListener(this);
        findViewById(R.id.rl_grender_personinfo).setOnClickListener(this);
        findViewById(R.id.rl_age_personinfo).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            //跳到拍摄获取头像
            case R.id.rl_headerphoto_personinfo:
                // The chosen file path comes back later through the listener set in initView.
                mPhotoPicker.showDialog(true);
                break;
            //跳转到昵称修改界面
            case R.id.rl_nickname_personinfo:
                Intent intent = new Intent(this, ModifyNickNameActivity.class);
                startActivityForResult(intent, BackUpUpdate);
                break;
            //跳转到性别修改界面
            case R.id.rl_grender_personinfo:
                intent = new Intent(this, ModifyGrenderActivity.class);
                startActivityForResult(intent, BackUpUpdate);
                break;
            //年龄修改
            case R.id.rl_age_personinfo:
                intent = new Intent(this, ModifyAgeActivity.class);
                startActivityForResult(intent, BackUpUpdate);
                break;
            //退出登录
            case R.id.btn_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        int userid = UserManager.getUserInfo().getUser_id();
		String token=UserManager.getUserInfo().getToken();
        // The user id is sent as text together with the session token.
        Call<String> call = mRestApi.logout(String.valueOf(userid), token);
		ResponseBodyParser.parse(call,new IResponBodyImpl() {
			@Override
			public void onSucess(String jsonData, Gson gson) {
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					String stateString = jsonObject.getString("state");
					// Local sign-out happens only when the response's "state" equals the
					// success_state resource; any other state leaves the user logged in and the
					// screen open.
					if (stateString.equals(getString(R.string.success_state))){
						// Clears the cached profile and ends the analytics profile session before
						// closing the screen.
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
				super.onFailure(jsonData, erroEntity);
			}
		});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result reaches the picker first, whatever its request code; only then is the
        // edit-screen code checked.
        mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BackUpUpdate) {
            Log.e(TAG, "onActivityResult: ");
            // Rereading the cache here shows whatever the edit screens stored in UserManager.
            initData();
        }

    }

    /**
     * selectPath is final because the nested callback deletes that file after the profile update
     * succeeds.
     */
    private void uploadFile(final String selectPath) {


        mUpLoader.uploadFile(selectPath, new UpLoader.UploadProcessListener() {

            @Override
            public void progress(String key, double percent) {

            }

            @Override
            public void complete(final String key, ResponseInfo info, JSONObject response) {
                // info.isOK reports whether the Qiniu upload succeeded; on failure nothing further
                // happens.
                if (info.isOK()) {
                    //此时调用访问网络的接口，发送响应的数据到服务器，然后更新
                    // userid name age gender
                    int userid = UserManager.getUserInfo().getUser_id();
                    String nickname =  UserManager.getUserInfo().getName();
                    String age =  "" + UserManager.getUserInfo().getAge();
                    String gender = UserManager.getUserInfo().getGender();
				String token=UserManager.getUserInfo().getToken();
                    Log.e(TAG, "complete: " + "key " + key);
                    // The cached name, age and gender are sent back unchanged along with the new
                    // key, so only the avatar changes on the server.
                    Call<String> call = mRestApi.modifyUserInfo(String.valueOf(userid), nickname, age, gender,token,key);
					ResponseBodyParser.parse(call, new IResponBodyImpl() {
						@Override
						public void onSucess(String jsonData, Gson gson) {
							// The key is written to the cache and saved only after the server
							// accepts it, which keeps the two in step.
							UserManager.getUserInfo().setIcon(key);
							UserManager.saveUserInfo(UserManager.getUserInfo());

							try {
								// The Glide and text updates sit in their own try block, so a
								// failure there does not skip deleting the local file below.
								Glide.with(PersonInfoActivity.this).load(ImgUrlUtils.setURL(key)).into(iv_headphoto);
								tvHeadPhoto.setText("");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The picked file is removed once its key is stored.
							File file = new File(selectPath);
							if (file.exists()) {
								file.delete();
							}

						}

						@Override
						public void onTokenInvalid() {
							// An expired token sends the user to the login screen.
							LoginActivity.toLogin(PersonInfoActivity.this);
						}
					});

                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Sets the uploader's cancel flag before the activity is torn down.
        mUpLoader.setCancelUpload(true);
        super.onDestroy();
    }
}
