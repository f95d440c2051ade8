// A stand-in for ShareSDK's cn.sharesdk.framework.Platform (the sign-in SDK is not served):
// showUser answers at once with a fixed stand-in user of this platform; no real sign-in.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean valid;

    Platform(String name) {
        this.db = new PlatformDb(name);
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return valid;
    }

    public void removeAccount() {
        valid = false;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        valid = true;
        HashMap<String, Object> res = new HashMap<>();
        // WeChat answers the account's union id, which the app uses as the user id.
        res.put("unionid", db.getUserId());
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }
}
