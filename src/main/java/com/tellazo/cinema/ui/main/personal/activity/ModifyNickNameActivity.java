/*
 * Lets the user type a new nickname and saves it through modifyUserInfo, along with the cached id,
 * age, gender, token and icon. Save runs modify, and the back arrow finishes. Unlike the age
 * screen, the server message is shown whatever the state. A success state also caches the name and
 * closes the screen, and a rejected token opens login.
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

public class ModifyNickNameActivity extends BaseActivity {

    private EditText mEditText;

    private TextView tv_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifynickname);
        initView();
    }

    private void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save_modify_personinfo);
        mEditText = (EditText) findViewById(R.id.edt_modifynickname);
        findViewById(R.id.iv_modifynickname_back).setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save_modify_personinfo:
                modify();
                break;
            case R.id.iv_modifynickname_back:
                finish();
                break;
        }
    }

    private void modify() {
        // final so the callback caches exactly the name that was sent.
        final String name = mEditText.getText().toString();
        // A name that fails StringCheck sends nothing and shows nothing.
        if(StringCheck.isValid(name)){
            int useid = UserManager.getUserInfo().getUser_id();
            int age = UserManager.getUserInfo().getAge();
            String gender = UserManager.getUserInfo().getGender();
            String token = UserManager.getUserInfo().getToken();
            String photoIcon = UserManager.getUserInfo().getIcon();
            // Age is resent as its decimal string, so a cached 25 goes out as "25".
            Call<String> call = mRestApi.modifyUserInfo(String.valueOf(useid),name,String.valueOf(age),gender,token,photoIcon);
            ResponseBodyParser.parse(call, new IResponBodyImpl() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String state = jsonObject.getString("state");
                        String message = jsonObject.getString("message");
                        if(state.equals(getString(R.string.success_state))){
                            UserManager.modifyNickname(name);
                            finish();
                        }
                        // Reached for both success and failure states, so a rejected change still
                        // shows the server's message.
                        ToastUtil.toToast(message);
                    } catch (JSONException e) {
                        // A missing state or message skips both the toast and the cache update;
                        // only the trace is logged.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenInvalid() {
                    LoginActivity.toLogin(ModifyNickNameActivity.this);
                }
            });
        }
    }
}
