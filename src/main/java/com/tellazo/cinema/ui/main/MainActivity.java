/*
 * Hosts the app's main screen: a bottom TabGroup of three tabs that switches pages in a
 * FragmentGroup, with the first tab shown on creation. After the layout is set it asks for camera
 * and storage permissions and runs the update check once both are held; a denial ends in
 * onBackPressed. Activity results are passed to the personal fragment. The back key exits only on
 * a second press within two seconds, after which the process is shut down.
 */
package com.tellazo.cinema.ui.main;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;

import com.tellazo.cinema.R;
import com.tellazo.cinema.broadcast.NetWorkChangeBroadCast;
import com.tellazo.cinema.manager.VersionHelper;
import com.tellazo.cinema.ui.common.BaseFragmentActivity;
import com.tellazo.cinema.ui.main.personal.fragment.PersonalFragment;
import com.tellazo.cinema.utils.CheckPermissionUtil;
import com.tellazo.cinema.utils.SystemBarUtil;
import com.tellazo.cinema.utils.ToastUtil;
import com.tellazo.cinema.widget.FragmentGroup;
import com.tellazo.cinema.widget.tab.TabGroup;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private FragmentGroup fragmentGroup;
    private TabGroup tabGroup;
    private VersionHelper versionHelper;
    /**
     * Static, so it stays true for the rest of the process once any instance has been created.
     */
    public static boolean hasInit = false;
    /** 用于判断按下时间间隔，两次则退出app */
    private long exitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasInit = true;

        setContentView(R.layout.activity_main);
        SystemBarUtil.showInFullScreen(this);
        initView();
        versionHelper = new VersionHelper();
        requestPermision();

    }


    private void initView() {

        //初始化底部Tab按钮
        fragmentGroup = new FragmentGroup(getSupportFragmentManager(), R.id.fl_home_fragment_container);
        tabGroup = (TabGroup) findViewById(R.id.tg_main);
        tabGroup.setTabSelectColor(Color.parseColor("#57ccbc"));
        initTabData();

        tabGroup.setTabGroupSelectListener(new TabGroup.TabGroupSelectListener() {

            @Override
            public void select(int position) {
                // The tab index is passed straight through as the FragmentGroup page index.
                fragmentGroup.onItemSelect(position);
            }
        });

        // 初始化默认首页
        fragmentGroup.onItemSelect(0);
        // Content and tab highlight are set separately, both to index 0.
        tabGroup.setSelect(0);
    }

    private void initTabData() {
        String[] tabsTitle = new String[]{"首页", "VR原创", "我的"};
        // Icon arrays are index-aligned with tabsTitle: entry 0 is the home tab, 1 the creative
        // tab, 2 the personal tab.
        int[] normalImgId = new int[]{R.mipmap.tab_ic_home_normal, R.mipmap.tab_ic_creative_normal, R.mipmap.tab_ic_personal_normal};

        int[] selectImgId = new int[]{R.mipmap.tab_ic_home_pressed, R.mipmap.tab_ic_original_pressed, R.mipmap.tab_ic_personal_pressed};

        tabGroup.addTabs(tabsTitle, normalImgId, selectImgId);
    }

    /**
     * Overridden with an empty body and no super call, so the superclass's state saving does not
     * run.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * 请求权限
     */
    private void requestPermision() {
        // On M and later the update check waits for onRequestPermissionsResult, unless both
        // permissions are already held (then nothing is asked and no result comes). Older versions
        // grant permissions at install and check at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            CheckPermissionUtil.verifyCameraAndStoragePermissions(this);
        } else {
            versionHelper.checktoUpdate(this, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions are read again from the system instead of from grantResults, so every
        // request code is judged the same way.
        int permission_camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permission_storage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission_camera == PackageManager.PERMISSION_GRANTED && permission_storage == PackageManager.PERMISSION_GRANTED) {
            versionHelper.checktoUpdate(this, false);
        } else {
            // If either permission is missing, the activity is closed through the normal back
            // path.
            onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to PersonalFragment, and only once the group exists and has created that
        // fragment.
        if (fragmentGroup != null) {
            PersonalFragment personalFragment = fragmentGroup.personalFragment;
            if (personalFragment != null)
                personalFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: with exitTime at 10000, a press at 15000 (gap 5000) shows the toast and
            // stores 15000; a press at 16500 (gap 1500) exits. The first press after launch always
            // toasts, since exitTime starts at 0.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.toToast(R.string.one_more_quit);
                exitTime = System.currentTimeMillis();
            } else {
                // The network receiver is unregistered before finishing, so it does not stay
                // registered against this activity.
                NetWorkChangeBroadCast.getInstance(this).unregisterReceiver(this);
                finish();
                // One second after finish(), background processes for this package are killed and
                // the VM exits with status 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        activityMgr.killBackgroundProcesses(getPackageName());

                        System.exit(0);
                    }
                }, 1000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
