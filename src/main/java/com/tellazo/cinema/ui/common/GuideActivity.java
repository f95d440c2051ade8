/*
 * Shows the first-run guide and, when its enter button is tapped, opens MainActivity and finishes
 * itself so the guide is off the back stack.
 */
package com.tellazo.cinema.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tellazo.cinema.R;
import com.tellazo.cinema.ui.main.MainActivity;

/**
 * The first-run guide; its button leads on to the main screen.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_enter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Called after finish so the custom animations replace the default one for this switch.
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }
}
