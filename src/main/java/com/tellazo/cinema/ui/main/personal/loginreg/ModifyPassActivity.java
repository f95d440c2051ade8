/*
 * Lets a signed-in user change their password. commit checks that the old and new passwords are
 * filled in and that the confirmation matches. It then sends the stored user id and token with
 * both passwords through mRestApi. ResponseBodyParser routes the reply: success shows a toast and
 * closes the screen, an invalid token opens LoginActivity, and other failures show the server's
 * message.
 */
package com.tellazo.cinema.ui.main.personal.loginreg;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.utils.ToastUtil;
import com.google.gson.Gson;

import retrofit2.Call;

/**
 * 修改密码界面
 */
public class ModifyPassActivity extends BaseActivity{
    private EditText edt_oldpass;
    private EditText edt_newpass;
    private EditText edit_comfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypass);
        initView();
        initEvent();
    }

    private void initView(){
        //初始化标题栏
        initTopTitle(R.string.title_activity_modifypass);
        edt_oldpass=(EditText)findViewById(R.id.edt_modify_oldpass);
        edt_newpass=(EditText)findViewById(R.id.edt_modify_newpass);
        edit_comfirm=(EditText)findViewById(R.id.edt_modifypass_confirm);
    }
    private void initEvent(){
        findViewById(R.id.btn_modifypass_commit).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only the commit button is registered, so it is the only id that leads to an action.
        switch (v.getId()){
            case R.id.btn_modifypass_commit:
                commit();
                break;
            default:break;
        }
    }

    /**
     * 提交修改
     */
    private void commit(){
        final String oldpass=edt_oldpass.getText().toString();
        final String newpass=edt_newpass.getText().toString();
        final String confirm=edit_comfirm.getText().toString();
        if(!StringCheck.isValid(oldpass)){
            ToastUtil.toToast(getString(R.string.toast_no_oldpass));
            return;
        }
        if(!StringCheck.isValid(newpass)){
            ToastUtil.toToast(getString(R.string.toast_no_newpass));
            return;
        }
        // This runs after newpass has passed StringCheck.isValid, so the confirmation only has to
        // equal it. The comparison is exact and case-sensitive, so "abc" against "abc " is
        // rejected.
        if(!confirm.equals(newpass)){
            ToastUtil.toToast(getString(R.string.toast_newpass_nomatch));
            return;
        }
        // Both id and token are read from the user stored by UserManager, so a login must have
        // saved one first. The token lets the server reject a stale session, which comes back
        // through onTokenInvalid.
        int userId= UserManager.getUserInfo().getUser_id();
        String token=UserManager.getUserInfo().getToken();
        Call<String> call=mRestApi.modifypass(userId,token,oldpass,newpass);

        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                ToastUtil.toToast(getString(R.string.toast_modifypass_success));
                finish();
            }

            @Override
            public void onTokenInvalid() {
                // This screen is not finished here, so it stays in the back stack beneath the
                // login screen.
                LoginActivity.toLogin(ModifyPassActivity.this);
            }

            @Override
            public void onFailure(String jsonData, ErroEntity erroEntity) {
                // The server's message is shown as it is; no local text replaces it.
                ToastUtil.toToast(erroEntity.getMessage());
            }
        });
    }
}
