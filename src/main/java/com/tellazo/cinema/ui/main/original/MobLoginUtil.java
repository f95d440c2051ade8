/*
 * Wraps ShareSDK third-party login for WeChat and QQ. thirdLogin prepares the named platform,
 * registers this object as its action listener and requests the user's profile. The SDK then calls
 * onComplete, onError or onCancel, and each forwards to the OnMobLoginListener if one is set.
 * onComplete turns the platform's stored user data into a platform name, id, user name, type and
 * avatar.
 */
package com.tellazo.cinema.ui.main.original;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class MobLoginUtil implements PlatformActionListener{


    /**
     * When unset, the results of a login are dropped.
     */
    private OnMobLoginListener onMobLoginListener;


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Concatenating with "" turns the stored user id into a String.
        String thirdparty_id = platform.getDb().getUserId() + "";
        String username = platform.getDb().getUserName();
        String platName=platform.getDb().getPlatformNname();
        // Stays null for platforms other than WeChat and QQ.
        String thirdparty_type = null;
        Log.e("platform",platName);
        if (Wechat.NAME.equals(platName)) {//微信
            thirdparty_type = "wechat";
            // For WeChat the id is replaced by the "unionid" entry of the result map.
            thirdparty_id = hashMap.get("unionid").toString();
        } else if (QQ.NAME.equals(platName)) {
            thirdparty_type = "qq";
        }
        String img = platform.getDb().getUserIcon();
        if (onMobLoginListener != null) {
            onMobLoginListener.onComplete(platName, thirdparty_id, username, thirdparty_type, img);
        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (onMobLoginListener != null) {
            onMobLoginListener.onError(platform, action, throwable);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (onMobLoginListener != null) {
            onMobLoginListener.onCancel(platform, action);
        }
    }

    public void thirdLogin(String name) {

        Platform plat = ShareSDK.getPlatform(name);
        // SSO is turned off before the listener is attached and the request is sent.
        plat.SSOSetting(false);
        plat.setPlatformActionListener(this);
        // For WeChat any valid stored account is removed first, so the user authorizes again on
        // every login.
        if(Wechat.NAME.equals(name)){//微信每次都需要删掉第三方
            if(plat.isValid()){
                plat.removeAccount();
            }
        }
        // Starts the profile request; the result comes back through the three callbacks above.
        plat.showUser(null);
    }

    /**
     * Receives the parsed login result, or the raw SDK error or cancel arguments.
     */
    public interface OnMobLoginListener {
        void onComplete(String platform_name, String thirdparty_id, String thirdparty_name, String thirdparty_type, String thirdparty_image);

        void onError(Platform platform, int action, Throwable throwable);

        void onCancel(Platform platform, int action);
    }

    public void setOnMobLoginListener(OnMobLoginListener onMobLoginListener) {

        this.onMobLoginListener = onMobLoginListener;

    }
}
