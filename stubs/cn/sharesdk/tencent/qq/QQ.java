// A stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ (the sign-in SDK is not served): its platform name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
