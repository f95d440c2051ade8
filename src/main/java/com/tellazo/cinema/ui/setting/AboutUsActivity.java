/*
 * Shows the about screen, where the installed versionName is appended after the text already in
 * the application name view, such as " v2.1"; if the package lookup fails, the text stays as it
 * was.
 */
package com.tellazo.cinema.ui.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.common.BaseActivity;

/**
 * 关于 页面
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();

	}

	private void initView() {
		initTopTitle(R.string.title_activity_aboutus);
		TextView textView = (TextView) findViewById(R.id.tv_aboutus_applicationname);
		PackageManager pm = this.getPackageManager();
		try {
			// Flag 0 asks for no extra package details, since only versionName is read.
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			String versionName = pi.versionName;
			textView.append(" v" + versionName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

}
