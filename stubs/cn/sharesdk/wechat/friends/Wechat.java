// A stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (the sign-in SDK is not served): its platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
