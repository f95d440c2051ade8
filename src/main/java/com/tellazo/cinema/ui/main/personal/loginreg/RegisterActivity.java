/*
 * Shows the registration screen: the layout and system bar are set up, then RegisterHelper builds
 * the form. The activity itself handles only the agreement link, which opens
 * RegisterAgreementActivity.
 */
package com.tellazo.cinema.ui.main.personal.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.helper.RegisterHelper;
import com.tellazo.cinema.utils.SystemBarUtil;

public class RegisterActivity extends BaseActivity {
    private RegisterHelper mHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        SystemBarUtil.initSystemBar(this);
        initView();
    }

    private void initView() {
        initTopTitle(R.string.title_activity_register);
        mHelper=new RegisterHelper(this);
        mHelper.inflateInitView();
    }

    /**
     * Clicks reach this method only from views whose listener is this activity; only the agreement
     * link does anything, and other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_registeragreement:
                Intent intent=new Intent(this,RegisterAgreementActivity.class);
                startActivity(intent);
                break;
            default:break;
        }
    }
}
