/*
 * Shows the static 专题 layout and sets the title bar text; it loads no data and has no listeners of
 * its own.
 */
package com.tellazo.cinema.ui.main.personal.activity;

import android.os.Bundle;

import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.common.BaseActivity;

/**
 * 专题: a static page opened from the personal tab.
 */
public class SpecialThemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_theme);
        initTopTitle(R.string.title_activity_special_theme);
    }
}
