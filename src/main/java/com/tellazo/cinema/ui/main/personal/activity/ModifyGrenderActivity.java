/*
 * Lets the user switch between two gender rows and saves the choice through modifyUserInfo.
 * selectMan holds the current choice. initView sets it from the cached gender, 女 or 男, and each
 * row tap updates it and swaps which check image is visible. Save sends male or female together
 * with the id, name, age, token and icon from UserManager. On a success state the cache is updated
 * in its 男/女 form, the server message is shown and the screen closes; a rejected token opens
 * login.
 */
package com.tellazo.cinema.ui.main.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 修改性别Activity
 */
public class ModifyGrenderActivity extends BaseActivity {

    /**
     * true means the male row is selected. It starts false, so if the cached gender matches
     * neither label, save would send female and both check images keep their layout visibility.
     */
    private boolean selectMan;

    private ImageView iv_gender_man,iv_gender_woman;

    private TextView tv_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_grender);
        initView();
    }

    private void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save_modify_personinfo);
        iv_gender_man = (ImageView) findViewById(R.id.iv_gender_man_modifygender);
        iv_gender_woman = (ImageView) findViewById(R.id.iv_gender_woman_modifygender);
        findViewById(R.id.rl_gender_man).setOnClickListener(this);
        findViewById(R.id.rl_gender_woman).setOnClickListener(this);
        findViewById(R.id.tv_save_modify_personinfo).setOnClickListener(this);
        findViewById(R.id.rl_modifygender_back).setOnClickListener(this);
        // The cache holds the Chinese labels while the request uses male and female, so the two
        // forms are mapped here on entry and again in the success callback.
        if("女".equals(UserManager.getUserInfo().getGender())){
            selectMan = false;
            iv_gender_man.setVisibility(View.GONE);
            iv_gender_woman.setVisibility(View.VISIBLE);
        }else if("男".equals(UserManager.getUserInfo().getGender())){
            selectMan = true;
            iv_gender_man.setVisibility(View.VISIBLE);
            iv_gender_woman.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_modifygender_back:
                finish();
                break;
            case R.id.tv_save_modify_personinfo:
                modify();
                break;
            case R.id.rl_gender_man:
                // Tapping a row changes only local state; nothing is sent until save is pressed.
                selectMan = true;
                iv_gender_man.setVisibility(View.VISIBLE);
                iv_gender_woman.setVisibility(View.GONE);
                break;
            case R.id.rl_gender_woman:
                selectMan = false;
                iv_gender_man.setVisibility(View.GONE);
                iv_gender_woman.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void modify() {
        final String gender;
        // The choice is read once, when save is pressed: true sends male, false sends female.
        if(selectMan){
            gender = "male";
        }else{
            gender = "female";
        }
        int useid = UserManager.getUserInfo().getUser_id();
        String name = UserManager.getUserInfo().getName();
        int age = UserManager.getUserInfo().getAge();
        String token = UserManager.getUserInfo().getToken();
        // The other fields are resent from the cache, with the age as its decimal string, so only
        // the gender differs from the stored profile.
        Call<String> call = mRestApi.modifyUserInfo(String.valueOf(useid),name,String.valueOf(age),gender,token,UserManager.getUserInfo().getIcon());
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String state = jsonObject.getString("state");
                    String message = jsonObject.getString("message");
                    // Any other state leaves the screen open and shows nothing.
                    if(state.equals(getString(R.string.success_state))){
                        // The cache stores the gender that was sent, mapped back to "男" or "女",
                        // whatever row is selected when the response arrives.
                        if("male".equals(gender)){
                            UserManager.modifyGender("男");
                        }else{
                            UserManager.modifyGender("女");
                        }
                        ToastUtil.toToast(message);
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply without state or message is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenInvalid() {
                LoginActivity.toLogin(ModifyGrenderActivity.this);
            }
        });
    }
}
