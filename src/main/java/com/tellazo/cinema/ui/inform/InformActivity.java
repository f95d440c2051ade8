/*
 * Shows the messages menu under its title bar; the activity is the click listener of both rows,
 * and onClick routes by view id to MyMessageActivity or SystemMessageActivity.
 */
package com.tellazo.cinema.ui.inform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.common.BaseActivity;

/**
 * 消息: opens my messages or the system messages.
 */
public class InformActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);
        initTopTitle(R.string.title_activity_inform);
        // Each row opens its own screen on top; this activity stays below it.
        findViewById(R.id.tv_inform_mymessage).setOnClickListener(this);
        findViewById(R.id.tv_inform_systemmessage).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_inform_mymessage:
                startActivity(new Intent(this, MyMessageActivity.class));
                break;
            case R.id.tv_inform_systemmessage:
                startActivity(new Intent(this, SystemMessageActivity.class));
                break;
            // Any other id reaching this listener does nothing.
            default:
                break;
        }
    }
}
