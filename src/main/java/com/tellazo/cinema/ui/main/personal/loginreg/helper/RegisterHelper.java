package com.tellazo.cinema.ui.main.personal.loginreg.helper;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.appcomponent.MyApplication;
import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.RegUtil;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.SoftKeyboardUtil;
import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.utils.TimeUtil;
import com.tellazo.cinema.utils.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 在getCodeView发送验证码，跳进checkCodeView页面设置
 */

public class RegisterHelper implements View.OnClickListener {
    private Activity mActivity;
    private Context mContext;
    private RestApi mRestApi = RestApi.Factory.getInstance(0);
    private View getCodeView;
    private View checkCodeView;
    private View settingPassView;
    /**
     * This is set only when sendSMS accepts the number, and checkCode and register reuse it.
     * Editing the phone field later has no effect here until another code is sent.
     */
    private String phoneNumber;//这里需要进行保存，通过手机号注册
    /**
     * This stays null until checkCode parses it from a successful response. register then sends it
     * together with the password.
     */
    private String key;
    private EditText edt_phonenumber; //获取验证码的手机号码
    private EditText edt_checkcode;//验证验证码
    private Button btn_getcode60s;
    /**
     * The field is shared by inflateCheckCode, which restarts it, and by the resend branch in
     * sendSMS, which replaces it with a new timer.
     */
    private CountDownTimer mTimer;
    private EditText edt_pass;
    private EditText edt_comfirm;

    public RegisterHelper(Activity mActivity) {
        this.mActivity = mActivity;
        // Toast strings come from the application context. Finding views and finishing go through
        // the activity.
        this.mContext = MyApplication.getContext();
    }

    /**
     * 展示输入手机号获取验证码的界面
     */
    public void inflateInitView() {
        // Hiding all three screens first leaves only the one about to be shown visible.
        restore();
        if (getCodeView == null) {
            //获取控件
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_getcode_register);
            // A ViewStub inflates only once, so the inflated view is kept and later visits take
            // the else branch.
            getCodeView = viewStub.inflate();
            // The input exists only after inflation, so it can only be looked up now, through the
            // activity.
            edt_phonenumber = (EditText) findViewById(R.id.edt_phonenumber_input);
            findViewById(R.id.btn_obtain_code).setOnClickListener(this);
        } else {
            edt_phonenumber.setText("");
            getCodeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示验证码，进行验证码的校验
     */
    public void inflateCheckCode() {
        restore();
        if (checkCodeView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_checkcode);
            // After the first inflate the stub is gone from the layout, so later visits reuse
            // checkCodeView.
            checkCodeView = viewStub.inflate();
            edt_checkcode = (EditText) findViewById(R.id.edt_check_code);
            btn_getcode60s = (Button) findViewById(R.id.btn_getcode60s);
            btn_getcode60s.setOnClickListener(this);
            //禁用按钮的点击功能
            btn_getcode60s.setEnabled(false);
            findViewById(R.id.btn_check_code).setOnClickListener(this);
        } else {
            edt_checkcode.setText("");
            checkCodeView.setVisibility(View.VISIBLE);
            // A new code was sent: resend is disabled again and the countdown starts over.
            btn_getcode60s.setEnabled(false);
            mTimer.cancel();
            mTimer.start();
        }
        //设置定时小器
        if (mTimer == null) {

            // Runs for 60 000 ms with 1 000 ms ticks, keeping resend disabled. The null check
            // means only the first visit makes it; later visits restart it above.
            mTimer = new CountDownTimer(60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    btn_getcode60s.setText(TimeUtil.getRuntimeSecond(millisUntilFinished) + "s");
                }

                @Override
                public void onFinish() {
                    // After 60 s resend becomes clickable again and the button gets back its
                    // normal label.
                    btn_getcode60s.setEnabled(true);
                    btn_getcode60s.setText(mActivity.getString(R.string.btn_obtain_code));
                }
            };
            mTimer.start();
        }

    }

    /**
     * 展示密码设置界面
     */
    public void inflatePassSetting() {
        // restore runs first so the code-check screen is hidden when this screen appears.
        restore();
        if (settingPassView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_passsetting);
            settingPassView = viewStub.inflate();
            edt_pass = (EditText) findViewById(R.id.edt_register_pass);
            edt_comfirm = (EditText) findViewById(R.id.edt_register_comfirmpass);
            // Unlike the recovery flow, the password label is left as the layout defines it.
            findViewById(R.id.btn_complete_register).setOnClickListener(this);
        } else {
            edt_pass.setText("");
            edt_comfirm.setText("");
            settingPassView.setVisibility(View.VISIBLE);
        }
    }

    //禁用三个页面VISIBLE
    private void restore() {
        // A screen that has never been inflated is still null, so each one is checked before it is
        // hidden.
        if (getCodeView != null)
            getCodeView.setVisibility(View.GONE);
        if (checkCodeView != null)
            checkCodeView.setVisibility(View.GONE);
        if (settingPassView != null)
            settingPassView.setVisibility(View.GONE);
    }


    /**
     * 为了方便查找控件
     *
     * @param resId 找的view的id
     * @return 对应id的view
     */
    public View findViewById(int resId) {
        // The lookup runs through the whole activity layout, so it also reaches views inside stubs
        // that have already been inflated.
        return mActivity.findViewById(resId);
    }

    @Override
    public void onClick(View v) {
        // Both the resend button and the first-send button call sendSMS. The only difference is
        // which view the soft keyboard is hidden from.
        switch (v.getId()) {
            case R.id.btn_getcode60s://60S后可重新点击获取验证码 此按钮在checkCodeView中
                sendSMS();//发送验证码
                SoftKeyboardUtil.hideSoftInput(btn_getcode60s);
                break;
            case R.id.btn_check_code:
                checkCode();
                break;
            case R.id.btn_obtain_code://获取验证码
                sendSMS();//发送验证码
                SoftKeyboardUtil.hideSoftInput(edt_phonenumber);
                break;
            case R.id.btn_complete_register:
                register();
                break;

        }
    }


    /**
     * 发送验证码
     */
    private void sendSMS() {
        // On a resend from the code screen the phone field is hidden but keeps its text, because
        // restore only sets it to GONE.
        String phone = edt_phonenumber.getText().toString();
        // A number that fails RegUtil.checkPhone returns here without a request or a message.
        if (RegUtil.checkPhone(phone)) {
            this.phoneNumber = phone;
            // The "reg" purpose is sent here and again in checkCode, so both calls refer to the
            // same sign-up code.
            Call<String> call = mRestApi.sendSMS(phone, "reg");
            ResponseBodyParser.parse(call, new IResponBodyImpl() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    // The visible screen decides what happens next. A first send from the phone
                    // screen moves on to the code screen, which starts the timer. A resend from
                    // the code screen disables the button and builds a new countdown.
                    if (getCodeView.getVisibility() == View.VISIBLE) {
                        inflateCheckCode();
                    } else if (checkCodeView.getVisibility() == View.VISIBLE) {
                        btn_getcode60s.setEnabled(false);
                        // mTimer is replaced here, so later visits to inflateCheckCode cancel and
                        // restart this new instance.
                        mTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                btn_getcode60s.setText(TimeUtil.getRuntimeSecond(millisUntilFinished) + "s");
                            }

                            @Override
                            public void onFinish() {
                                btn_getcode60s.setEnabled(true);
                                btn_getcode60s.setText(mActivity.getString(R.string.btn_obtain_code));
                            }
                        };
                        //重新开始计时啊
                        mTimer.start();
                    }
                }

                @Override
                public void onFailure(String jsonData, ErroEntity erroEntity) {
                    // The parser's default failure handling runs first, then the server's message
                    // is shown.
                    super.onFailure(jsonData, erroEntity);
                    ToastUtil.toToast(erroEntity.getMessage());
                }
            });


        }
    }

    /**
     * 给服务器发送 验证码校验，判断是否成功
     */
    private void checkCode() {
        String code = edt_checkcode.getText().toString();
        // Nothing is sent unless StringCheck.isValid accepts the code. Otherwise a toast explains
        // why.
        if (!StringCheck.isValid(code)) {
            ToastUtil.toToast(mContext.getString(R.string.toast_invalid_code));
        } else {
            // This uses the phoneNumber saved by sendSMS, not whatever is in the phone field now.
            Call<String> call = mRestApi.checkCode(phoneNumber, code, "reg");
            ResponseBodyParser.parse(call, new IResponBodyImpl() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    try {
                        // org.json's getString turns the "result" value into text, whether it
                        // arrives as a nested object or as a JSON string. The second parse then
                        // reads "key" from it.
                        String result = new JSONObject(jsonData).getString("result");

                        //解析得到的key,需要用到
                        key = new JSONObject(result).getString("key");
                        // The screen moves only after key has been stored. A JSONException leaves
                        // the user on the code screen with just a stack trace.
                        inflatePassSetting();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String jsonData, ErroEntity erroEntity) {
                    // Unlike sendSMS, this handler does not call the default failure handling
                    // first.
                    ToastUtil.toToast(erroEntity.getMessage());
                }
            });


        }
    }

    /**
     * Sends the sign-up request with the saved phone number, the new password, the key from
     * checkCode and Constant.CURRENT_AREA.
     */
    private void register() {
        String pass = edt_pass.getText().toString();
        String comfirm = edt_comfirm.getText().toString();
        // Both fields must pass StringCheck.isValid before they are compared. Otherwise the user
        // sees the incomplete-input toast.
        if (StringCheck.isValid(pass) && StringCheck.isValid(comfirm)) {
            if (!pass.equals(comfirm)) {
                ToastUtil.toToast(mContext.getString(R.string.toast_comfirm_notfix));
            } else {
                Call<String> call = mRestApi.register(phoneNumber, pass, key, Constant.CURRENT_AREA);
                ResponseBodyParser.parse(call, new IResponBodyImpl() {
                    @Override
                    public void onSucess(String jsonData, Gson gson) {
                        ToastUtil.toToast(mContext.getString(R.string.toast_register_success));
                        // A successful sign-up ends the flow by finishing the host activity,
                        // unless it is already finishing.
                        if (!mActivity.isFinishing()) {
                            mActivity.finish();
                        }
                    }

                    @Override
                    public void onFailure(String jsonData, ErroEntity erroEntity) {
                        ToastUtil.toToast(erroEntity.getMessage());
                        // A server-side failure is both shown to the user and logged.
                        Log.e("onFailure: ", "erro_message" + erroEntity.toString());
                    }

                    @Override
                    public void onErro(String erromessage) {

                        // A transport error is only logged, so the user sees no message on this
                        // path.
                        Log.e("onFailure: ", "erro_message" + erromessage);
                    }
                });
            }
        } else {
            ToastUtil.toToast(mContext.getString(R.string.toast_inputinfo_not_complete));
        }

    }

    /**
     * Returns true only while the password screen is inflated and is the visible one.
     */
    public boolean isonPassSetting() {
        return settingPassView != null && settingPassView.getVisibility() == View.VISIBLE;
    }
}
