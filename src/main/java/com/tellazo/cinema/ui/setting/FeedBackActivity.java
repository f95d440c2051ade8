/*
 * Sends the typed feedback with the user's phone, user id and current area, then closes the screen
 * on success. The commited flag blocks a second submit while a request is in flight, and every
 * outcome of the request sets it back to false.
 */
package com.tellazo.cinema.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.utils.ToastUtil;
import com.google.gson.Gson;

import retrofit2.Call;

/**
 * 反馈 页面
 */
public class FeedBackActivity extends BaseActivity {

	private EditText	mEditText;
	private Button		btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mEditText = (EditText) findViewById(R.id.edt_feedback);
		initTopTitle(R.string.title_activity_feedback);
		findViewById(R.id.btn_submit_feedback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_feedback:
			if (!commited)
				commit();
			break;

		default:
			break;
		}
	}

	/**
	 * True only between a request being sent and its reply; it is set after the checks pass, so a
	 * rejected input never locks the button.
	 */
	private boolean	commited;

	private void commit() {
		String phone = UserManager.getUserInfo().getPhone();
		int userid = UserManager.getUserInfo().getUser_id();
		// A user id of 0 is treated as not logged in: the login screen opens and nothing is sent.
		if (userid == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		// A missing phone stops the submit with only a log line and no message for the user.
		if (!StringCheck.isValid(phone)) {
			Log.e(TAG, "phone==null");
			return;
		}

		String content = mEditText.getText().toString();
		if (!StringCheck.isValid(content)) {
			ToastUtil.toToast(getString(R.string.toast_empty_input_content));
			return;
		}
		commited = true;

		Call<String> call = mRestApi.feedback(phone, userid, content, Constant.CURRENT_AREA);
		ResponseBodyParser.parse(call, new IResponBodyImpl() {

			@Override
			public void onSucess(String jsonData, Gson gson) {
				// The flag is cleared before finish, and a failure or error leaves the screen open
				// so the user can submit again.
				commited = false;
				ToastUtil.toToast(getString(R.string.toast_commit_success));
				finish();

			}

			@Override
			public void onFailure(String jsonData, ErroEntity erroEntity) {
				commited = false;
				super.onFailure(jsonData, erroEntity);
			}

			@Override
			public void onErro(String erromessage) {
				commited = false;
				super.onErro(erromessage);

			}

		});

	}
}
