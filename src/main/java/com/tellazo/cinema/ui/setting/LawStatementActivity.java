/*
 * Shows the static legal statement layout and titles the bar from a string resource; it has no
 * state or listeners.
 */
package com.tellazo.cinema.ui.setting;

import android.os.Bundle;

import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.common.BaseActivity;

/**
 * 法律声明 页面
 */
public class LawStatementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lawstatement);
		initTopTitle(R.string.title_activity_lawstatement);
	}
}
