/*
 * Static screen that shows the member rules layout titled 会员制度 and binds ButterKnife to it; it
 * loads nothing.
 */
package com.tellazo.cinema.ui.main.personal.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.common.BaseActivity;

public class MemberRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberrule);
        ButterKnife.bind(this);
        initTopTitle("会员制度");
    }
}
