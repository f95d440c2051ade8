/*
 * Shows the settings menu, where one onClick handles both the menu rows and the two buttons of the
 * clear-cache dialog. The cache size is measured once when the screen opens. Confirming the dialog
 * cleans the cache and shows the new size it reports. Password change asks for a login first, and
 * the version row hands the update check to VersionHelper.
 */
package com.tellazo.cinema.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.manager.VersionHelper;
import com.tellazo.cinema.manager.cache.CacheManager;
import com.tellazo.cinema.manager.cache.CacheSizeObeserver;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.ModifyPassActivity;

/**
 * 设置 页面
 *
 */
public class SettingActivity extends BaseActivity {

	private VersionHelper	mVersionHelper;
	private TextView		tv_cachesize;
	private Dialog			mDialgo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initView();
		initDialog();
		initEvent();

		mVersionHelper = new VersionHelper();

	}

	private void initView() {
		initTopTitle(R.string.title_activity_setting);

		tv_cachesize = (TextView) findViewById(R.id.tv_totalcache_setting);


		// The byte count is formatted into readable units for the size label, and it is not
		// measured again until a clean reports a new size.
		long size = CacheManager.getTotalSize(this, null);
		String totalsize = Formatter.formatFileSize(this, size);
		tv_cachesize.setText(totalsize);

	}

	private void initDialog() {
		// The dialog is built once and reused on each tap, and its buttons also report to this
		// activity's onClick.
		mDialgo = new Dialog(this, R.style.dialog);
		View inflate = View.inflate(this, R.layout.dialog_clear_cache, null);
		inflate.findViewById(R.id.tv_ensure_clearcache).setOnClickListener(this);
		inflate.findViewById(R.id.tv_quit_clearcache).setOnClickListener(this);
		mDialgo.setContentView(inflate);

	}

	private void initEvent() {
		findViewById(R.id.rl_setting_modify_pass).setOnClickListener(this);
		findViewById(R.id.rl_setting_clearcache).setOnClickListener(this);
		findViewById(R.id.rl_setting_versionupdate).setOnClickListener(this);
		findViewById(R.id.rl_setting_feedback).setOnClickListener(this);
		findViewById(R.id.rl_setting_aboutus).setOnClickListener(this);
		findViewById(R.id.rl_setting_law).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_setting_modify_pass:
			// A user who is not logged in is sent to login instead, and the password screen is not
			// opened.
			if (UserManager.unLogined()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			Intent intent = new Intent(this, ModifyPassActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_setting_clearcache:
			mDialgo.show();
			break;
		case R.id.rl_setting_versionupdate:
			Log.e(TAG, "Constant.CURRENT_AREA " + Constant.CURRENT_AREA);
			mVersionHelper.checktoUpdate(this, true);
			break;
		case R.id.rl_setting_feedback:
			// The intent variable declared in the password case is in scope for the whole switch,
			// so the later cases only assign it.
			intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_setting_aboutus:
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_setting_law:
			intent = new Intent(this, LawStatementActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_quit_clearcache:
			mDialgo.dismiss();
			break;
		case R.id.tv_ensure_clearcache:
			// The dialog closes first, and the observer then puts the size string it receives into
			// the label; the long value is not used.
			mDialgo.dismiss();
			CacheManager.cleanCache(this, new CacheSizeObeserver() {

				@Override
				public void cacheSize(long size_typelong, String size_typestr) {
					tv_cachesize.setText(size_typestr);
				}
			}, null);
			break;

		default:
			break;
		}
	}

}
