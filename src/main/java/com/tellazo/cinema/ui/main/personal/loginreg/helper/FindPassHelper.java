/*
 * Runs a three-screen phone sign-up inside a host Activity: enter a phone number, check an SMS
 * code, then set a password. Each screen comes from a ViewStub that is inflated on its first
 * visit, and restore hides all of them before one is shown. Clicks go through onClick to sendSMS,
 * checkCode and register, and each posts a RestApi call through ResponseBodyParser. A success
 * callback moves the user to the next screen. The number saved by sendSMS and the key parsed by
 * checkCode are shared fields that register sends, so the three calls have to succeed in that
 * order.
 */
package com.tellazo.cinema.ui.main.personal.loginreg.helper;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class FindPassHelper implements View.OnClickListener {
    private Activity mActivity;
    private Context mContext;
    private RestApi mRestApi = RestApi.Factory.getInstance(0);
    private View getCodeView;
    private View checkCodeView;
    private View settingPassView;
    private String phoneNumber;//这里需要进行保存，通过手机号重设密码
    private String key;
    private EditText edt_phonenumber; //获取验证码的手机号码
    private EditText edt_checkcode;//验证验证码
    private Button btn_getcode60s;
    private CountDownTimer mTimer;
    private EditText edt_pass;
    private EditText edt_comfirm;

    public FindPassHelper(Activity mActivity) {
        this.mActivity = mActivity;
        this.mContext = MyApplication.getContext();
    }

    /**
     * 展示输入手机号获取验证码的界面
     */
    public void inflateInitView() {
        restore();
        if (getCodeView == null) {
            //获取控件
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_getcode_findpass);
            getCodeView = viewStub.inflate();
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

            // Counts down 60 000 ms in 1 000 ms ticks while the resend button stays disabled.
            // Because of the null check this is made only on the first visit; later visits
            // restart it above.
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
            mTimer.start();
        }

    }

    /**
     * 展示密码设置界面
     */
    public void inflatePassSetting() {
        restore();
        if (settingPassView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_passsetting);
            settingPassView = viewStub.inflate();
            edt_pass = (EditText) findViewById(R.id.edt_register_pass);
            edt_comfirm = (EditText) findViewById(R.id.edt_register_comfirmpass);
            //修改label，将注册相关的修改为findpass相关文字
            ((TextView) findViewById(R.id.tv_pass)).setText(mActivity.getResources().getText(R.string.label_newpass));
            findViewById(R.id.btn_complete_register).setOnClickListener(this);
        } else {
            edt_pass.setText("");
            edt_comfirm.setText("");
            settingPassView.setVisibility(View.VISIBLE);
        }
    }

    //禁用三个页面VISIBLE
    private void restore() {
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
        return mActivity.findViewById(resId);
    }

    @Override
    public void onClick(View v) {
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
            case R.id.btn_complete_register://设置密码
                findPass();
                break;

        }
    }


    /**
     * 发送验证码
     */
    private void sendSMS() {
        String phone = edt_phonenumber.getText().toString();
        if (RegUtil.checkPhone(phone)) {
            this.phoneNumber = phone;
            Call<String> call = mRestApi.sendSMS(phone, "pwd");
            ResponseBodyParser.parse(call, new IResponBodyImpl() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    if (getCodeView.getVisibility() == View.VISIBLE) {
                        inflateCheckCode();
                    } else if (checkCodeView.getVisibility() == View.VISIBLE) {
                        btn_getcode60s.setEnabled(false);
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
        if (!StringCheck.isValid(code)) {
            ToastUtil.toToast(mContext.getString(R.string.toast_invalid_code));
        } else {
            Call<String> call = mRestApi.checkCode(phoneNumber, code, "pwd");
            ResponseBodyParser.parse(call, new IResponBodyImpl() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    try {
                        String result = new JSONObject(jsonData).getString("result");

                        //解析得到的key,需要用到
                        key = new JSONObject(result).getString("key");
                        inflatePassSetting();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String jsonData, ErroEntity erroEntity) {
                    ToastUtil.toToast(erroEntity.getMessage());
                }
            });


        }
    }

    /**
     * 找回密码
     */
    private void findPass() {
        String pass = edt_pass.getText().toString();
        String comfirm = edt_comfirm.getText().toString();
        if (StringCheck.isValid(pass) && StringCheck.isValid(comfirm)) {
            if (!pass.equals(comfirm)) {
                ToastUtil.toToast(mContext.getString(R.string.toast_comfirm_notfix));
            } else {
                Call<String> call = mRestApi.findPass(phoneNumber, pass, key);
                ResponseBodyParser.parse(call, new IResponBodyImpl() {
                    @Override
                    public void onSucess(String jsonData, Gson gson) {
                        ToastUtil.toToast(mContext.getString(R.string.toast_findpass_success));
                        if (!mActivity.isFinishing()) {
                            mActivity.finish();
                        }
                    }

                    @Override
                    public void onFailure(String jsonData, ErroEntity erroEntity) {
                        ToastUtil.toToast(erroEntity.getMessage());
                    }

                    // A transport error tells the user the reset did not go through.
                    @Override
                    public void onErro(String erromessage) {
                        ToastUtil.toToast(mContext.getString(R.string.toast_network_unwork));
                    }
                });
            }
        } else {
            ToastUtil.toToast(mContext.getString(R.string.toast_inputinfo_not_complete));
        }

    }

    public boolean isonPassSetting() {
        return settingPassView != null && settingPassView.getVisibility() == View.VISIBLE;
    }
}
