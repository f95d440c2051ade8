/*
 * Signs a user in either with phone and password or through QQ or WeChat authorization run by
 * MobLoginUtil, which reports back through the inner listener. Both paths send a request through
 * mRestApi and parse the reply with ResponseBodyParser. On success they store the resulting
 * UserInfo with UserManager, record the sign-in with MobclickAgent, start MainActivity only if it
 * has not been initialised, and close this screen. The phone number of the last successful
 * password login is kept in the "account" preferences and refilled into the account field on the
 * next launch.
 */
package com.tellazo.cinema.ui.main.personal.loginreg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.manager.UserInfo;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.MainActivity;
import com.tellazo.cinema.ui.main.original.MobLoginUtil;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.RegUtil;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.utils.ToastUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import retrofit2.Call;

public class LoginActivity extends BaseActivity {
    private EditText mEditTextAcount;
    private EditText mEditTextPass;
    private MobLoginUtil mobLoginUtil;
    /**
     * Private preferences named "account"; only the "phone" key is read and written here.
     */
    private SharedPreferences mAccountPreference;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The SDK is set up first, before the activity's own setup and before MobLoginUtil is
        // created below.
        ShareSDK.initSDK(this);
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; calling it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        initView();
        intEvent();
        mobLoginUtil = new MobLoginUtil();
        mobLoginUtil.setOnMobLoginListener(new MobLoginListener());
        // The preferences must be opened before readAccount, which reads this field and fills the
        // account view already bound by initView.
        mAccountPreference=getSharedPreferences("account", Context.MODE_PRIVATE);
        readAccount();
    }

    /**
     * Static entry point that other screens use to open this login screen, as ModifyPassActivity
     * does when its token is rejected.
     */
    public static void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        mEditTextAcount = (EditText) findViewById(R.id.edt_login_account);
        mEditTextPass = (EditText) findViewById(R.id.edt_login_pass);
    }

    private void intEvent() {
        // Every listener here is the activity itself, so all these clicks are dispatched by the
        // single switch in onClick.
        findViewById(R.id.ly_login_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        findViewById(R.id.iv_wechat_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forgetpass).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ly_login_back:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.iv_qq_login:
                // Third-party login is asynchronous: the outcome arrives later in
                // MobLoginListener.onComplete, which then calls thirdLogin.
                mobLoginUtil.thirdLogin(QQ.NAME);
                break;
            case R.id.iv_wechat_login:
                mobLoginUtil.thirdLogin(Wechat.NAME);
                break;
            case R.id.tv_forgetpass:
                intent=new Intent(this,FindPassActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_register:
                intent=new Intent(this,RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    public void readAccount(){
        String phone=mAccountPreference.getString("phone","");
        // A missing or empty stored phone leaves the field as the layout set it.
        if(phone==null||phone.isEmpty()) return;
        mEditTextAcount.setText(phone);
    }
    public void saveAccount(){
        SharedPreferences.Editor editor=mAccountPreference.edit();
        // The field is read when this runs, after a successful reply, so what gets stored is
        // whatever the field holds at that moment.
        editor.putString("phone",mEditTextAcount.getText().toString());
        editor.commit();
    }

    /**
     * 正常登录
     */
    private void login() {
        String phone = mEditTextAcount.getText().toString();
        String pass = mEditTextPass.getText().toString();

        // An invalid phone stops here with no toast from this method; any message is up to
        // RegUtil.checkPhone.
        if (!RegUtil.checkPhone(phone)) {
            return;
        }
        if (!StringCheck.isValid(pass)) {
            ToastUtil.toToast(getString(R.string.toast_no_pass_login));
            return;
        }

        Call<String> call = mRestApi.login(phone, pass);

        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                // The phone is saved only after the server accepts the login, so a number that
                // fails to log in is never remembered.
                saveAccount();
                // The whole success payload maps directly onto UserInfo, unlike the third-party
                // reply, which nests it under result.customer.
                UserInfo userInfo = gson.fromJson(jsonData, UserInfo.class);
                if (userInfo != null)
                    UserManager.saveUserInfo(userInfo);

                if(!MainActivity.hasInit){//如果MainActivity没有初始化，则启动它
                    Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                }

                // The user id is turned into a string by concatenation, and no provider is given,
                // unlike the third-party path.
                MobclickAgent.onProfileSignIn(""+userInfo.getUser_id());
                finish();
            }

            @Override
            public void onFailure(String jsonData, ErroEntity erroEntity) {
                Log.e(TAG, "onFailure: " + erroEntity.getMessage());
                // Server-side rejections are shown to the user, while onErro messages are only
                // logged and nothing is shown.
                ToastUtil.toToast(erroEntity.getMessage());
            }

            @Override
            public void onErro(String message) {
                Log.e(TAG, "onErro: " + message);
            }
        });

    }

    /**
     * 第三方登录
     */
    private void thirdLogin(final String plateform, String thirdparty_id, String username, String thirdparty_type, String img) {

        // The request takes its arguments in a different order from this method's parameters: id,
        // type, image, then username.
        Call<String> call = mRestApi.thridLogin(thirdparty_id, thirdparty_type, img, username);

        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                Log.e(TAG, "onSucess: " + jsonData);
                try {
                    // The reply is nested, for example {"result":{"customer":{...}}}: getString on
                    // "result" yields the inner object's text, which is parsed again, and its
                    // "customer" text is mapped by Gson. A missing key throws a JSONException that
                    // is caught below.
                    JSONObject json = new JSONObject(jsonData);

                    String resultBody = json.getString("result");

                    JSONObject resultJson = new JSONObject(resultBody);

                    UserInfo userInfo = gson.fromJson(resultJson.getString("customer"), UserInfo.class);

                    if (userInfo != null)
                        UserManager.saveUserInfo(userInfo);

                    if(!MainActivity.hasInit){//如果MainActivity没有初始化，则启动它
                        Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                        startActivity(intent);
                    }

                    // Unlike the password path, the platform name is passed as the provider, so
                    // analytics can tell QQ and WeChat sign-ins apart.
                    MobclickAgent.onProfileSignIn(plateform, ""+userInfo.getUser_id());
                    finish();
                } catch (Exception e) {
                    // Any parse or mapping failure is only printed, so the user stays on this
                    // screen with no message.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String jsonData, ErroEntity erroEntity) {
                Log.e(TAG, "onFailure: " + erroEntity.getMessage());
                ToastUtil.toToast(erroEntity.getMessage());
            }

            @Override
            public void onErro(String message) {
                Log.e(TAG, "onErro: " + message);
            }
        });

    }

    /**
     * Bridges MobLoginUtil's callbacks to this activity: only onComplete continues the login,
     * while errors and cancellations are just logged.
     */
    class MobLoginListener implements MobLoginUtil.OnMobLoginListener {
        @Override
        public void onComplete(String platfromname, String thirdparty_id, String username, String thirdparty_type, String img) {
            Log.e(TAG, "onComplete: thirdparty_id " + thirdparty_id + " username " + username + "thirdparty_type" + thirdparty_type + " img " + img);
            thirdLogin(platfromname,thirdparty_id, username, thirdparty_type, img);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Log.e(TAG, "onError: ");

        }

        @Override
        public void onCancel(Platform platform, int action) {
            Log.e(TAG, "onCancel: ");

        }
    }
}
