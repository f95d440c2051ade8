/*
 * Shows the password-recovery screen: after the layout and system bar are set up, it sets the
 * title and hands all form setup and handling to a FindPassHelper built on this activity.
 */
package com.tellazo.cinema.ui.main.personal.loginreg;

import android.os.Bundle;

import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.helper.FindPassHelper;
import com.tellazo.cinema.utils.SystemBarUtil;

public class FindPassActivity extends BaseActivity {
    private FindPassHelper mHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpass);
        SystemBarUtil.initSystemBar(this);
        initView();
    }

    private void initView() {
        initTopTitle(R.string.title_activity_findpass);
        // The helper is created only after setContentView, and the field keeps it alive for as
        // long as the activity lives.
        mHelper=new FindPassHelper(this);
        mHelper.inflateInitView();
    }
}
