/*
 * Lets the user type a new age and saves it through modifyUserInfo, which resends the whole
 * profile: the new age plus the id, name, gender, token and icon read from UserManager. Save runs
 * modify, and the back arrow just finishes. Only when the response state equals the success_state
 * string is the cached age updated, the server message shown and the screen closed. Any other
 * state leaves the screen open with no message, and a rejected token opens login.
 */
package com.tellazo.cinema.ui.main.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.utils.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ModifyAgeActivity extends BaseActivity {

    private EditText mEditText;

    private TextView tv_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyage);
        initView();
    }

    private void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save_modify_personinfo);
        mEditText = (EditText) findViewById(R.id.edt_modifage);
        findViewById(R.id.iv_modifyage_back).setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_modify_personinfo:
                modify();
                break;
            case R.id.iv_modifyage_back:
                finish();
                break;
        }
    }

    private void modify() {
        // final so the callback can read the entered text when the reply arrives.
        final String age = mEditText.getText().toString();
        // Input that fails StringCheck sends nothing and gives no feedback.
        if(StringCheck.isValid(age)){
            int useid = UserManager.getUserInfo().getUser_id();
            String name = UserManager.getUserInfo().getName();
            String gender = UserManager.getUserInfo().getGender();
            String token = UserManager.getUserInfo().getToken();
            String photoIcon = UserManager.getUserInfo().getIcon();
            // The user id is sent as a string and the age exactly as typed.
            Call<String> call = mRestApi.modifyUserInfo(String.valueOf(useid),name,age,gender,token,photoIcon);
            ResponseBodyParser.parse(call, new IResponBodyImpl() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String state = jsonObject.getString("state");
                        String message = jsonObject.getString("message");
                        if(state.equals(getString(R.string.success_state))){
                            // The typed text is turned into an int only after the server accepts
                            // it; for example "25" caches 25.
                            UserManager.modifyAge(Integer.parseInt(age));
                            ToastUtil.toToast(message);
                            finish();
                        }
                    } catch (JSONException e) {
                        // A reply without state or message is only logged, and the screen stays
                        // open.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenInvalid() {
                    LoginActivity.toLogin(ModifyAgeActivity.this);
                }
            });
        }
    }
}
