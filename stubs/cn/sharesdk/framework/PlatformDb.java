// A stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (the sign-in SDK is not served):
// the stand-in platform user (a fixed id and name per platform, no avatar).
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getUserId() {
        return "standin_" + platformName.toLowerCase();
    }

    public String getUserName() {
        return platformName + "用户";
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserIcon() {
        return "";
    }
}
