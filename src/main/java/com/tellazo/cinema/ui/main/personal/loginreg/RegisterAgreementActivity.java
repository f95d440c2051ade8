/*
 * Shows the static user agreement layout and sets the title bar text from a string resource; it
 * reads no intent extras and loads no data.
 */
package com.tellazo.cinema.ui.main.personal.loginreg;

import android.os.Bundle;

import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.common.BaseActivity;

/**
 * 用户协议: a static page opened from the register screen.
 */
public class RegisterAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        initTopTitle(R.string.title_activity_register_agreement);
    }
}
