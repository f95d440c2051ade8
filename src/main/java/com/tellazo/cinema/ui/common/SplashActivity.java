/*
 * Launch screen that shows a splash image decoded as RGB_565 and moves on after a 2000 ms delay. A
 * marker path on external storage decides the route. When the path does not exist, it is created
 * and the guide screen opens. Otherwise checkToken asks the server about the stored token and,
 * through toggle, opens the login screen only when the token is reported invalid; every other
 * case, including no stored user, goes to the main screen. The static init flag is set true on
 * every creation.
 */
package com.tellazo.cinema.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.main.MainActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import retrofit2.Call;

public class SplashActivity extends Activity {
    private ImageView iv_content;
    private String installFlag;
    private Bitmap bitmap;

    public static boolean init;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init = true;
        //加载启动图
        iv_content = (ImageView) findViewById(R.id.iv_splash);
        bitmap = readBitMap565(getApplicationContext(), R.mipmap.tp_splash);
        iv_content.setImageBitmap(bitmap);

        // The marker sits in the app's folder on external storage; mkdirs creates a directory at
        // that path, which exists() also accepts, so later launches take the else branch.
        installFlag = Environment.getExternalStorageDirectory().toString()
                + "/Android/data/"
                + getPackageName() + "/temp/firstInstall.txt";
        //判断此安装标志文件是否存在
        File file = new File(installFlag);
        if (!file.exists()) {
            //execute app for first time
            file.mkdirs();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                    //动画参数1：被开启activity进入的动画
                    //动画参数2：当前activity的出去的动画
                    overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                }
            }, 2000);
        } else {
            // 后续启动
             checkToken();
        }
    }

    /**
     * Waits 2000 ms, starts the given screen and finishes the splash; for the login screen it also
     * adds the boolean extra fromSplash=true.
     */
    private void toggle(final Class classes) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, classes);
                if(classes== LoginActivity.class){
                    intent.putExtra("fromSplash",true);
                }
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    /**
     * The ImageView shows the bitmap until the screen is gone, exit transition included, so it is
     * recycled only here.
     */
    @Override
    protected void onDestroy() {
        bitmap.recycle();
        bitmap = null;
        super.onDestroy();
    }

    // 以最省内存的方式读取本地资源的图片
    public Bitmap readBitMap565(Context context, int resId) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of the default ARGB_8888's 4, which halves
            // the memory used by an opaque splash image.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            // 获取资源图片
            InputStream is = context.getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException can only come from close(), so a bitmap that was already decoded is
            // dropped and null is returned.
            bitmap = null;
        }
        return bitmap;
    }
    public void checkToken(){
        int useid = UserManager.getUserInfo().getUser_id();
        String token = UserManager.getUserInfo().getToken();
        // With a user id of 0, or a token that StringCheck rejects, no request is made and the
        // main screen opens directly.
        if (useid!=0 && StringCheck.isValid(token)){
            RestApi restApi = RestApi.Factory.getInstance(0);
            Call<String> call = restApi.checkToken(token,useid);
            ResponseBodyParser.parse(call, new IResponBodyImpl() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    toggle(MainActivity.class);
                }

                @Override
                public void onTokenInvalid() {
                    toggle(LoginActivity.class);
                }

                @Override
                public void onFailure(String jsonData, ErroEntity erroEntity) {
                    toggle(MainActivity.class);
                }

                @Override
                public void onErro(String erromessage) {
                    toggle(MainActivity.class);
                }
            });
        }else{
            toggle(MainActivity.class);
        }

    }
}
