/*
 * Keeps one static UserInfo in memory and persists it to a private SharedPreferences file through
 * PreferenceUtil. getUserInfo loads the cache from the file the first time it is called, and the
 * modify methods change that cached object and then save it back. A read or a save that finds a
 * valid area name copies it into Constant.CURRENT_AREA, so the global area follows the stored
 * user. resetUserInfo empties the file and replaces the cache with a fresh UserInfo.
 */
package com.tellazo.cinema.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.appcomponent.MyApplication;
import com.tellazo.cinema.utils.StringCheck;

public class UserManager {

    private static UserInfo mUserInfo;
    private static Context mContext = MyApplication.getContext();

    private static final String PreferenceName = "userinfo";//缓存文件名字
    /**
     * Static fields are initialized in textual order, so mContext must stay above this line; the
     * application context must already exist when the class is first used.
     */
    public static SharedPreferences mSp = mContext.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);

    /**
     * 保存用户信息到缓存
     */
    public static void saveUserInfo(UserInfo info) {
        if (info != null) {
            // The cached user (read first if nothing has read it yet) takes the info's values, so
            // the area below is the new one when the info has one.
            PreferenceUtil.updateBean(mSp, getUserInfo(), info);
            if (StringCheck.isValid(mUserInfo.getArea_name())) {
                Constant.CURRENT_AREA = mUserInfo.getArea_name();
            }
        }
    }

    /**
     * 从缓存中读取用户信息
     */
    private static void readUserInfo() {
        mUserInfo = (UserInfo) PreferenceUtil.getBeanValue(mSp, UserInfo.class);
        if (StringCheck.isValid(mUserInfo.getArea_name())) {
            Constant.CURRENT_AREA = mUserInfo.getArea_name();
        }
    }

    /**
     * 重置用户已登录状态
     */
    public static void resetUserInfo() {
        SharedPreferences.Editor editor = mSp.edit();
        editor.clear();
        // commit writes synchronously, so the file is empty before the cache is replaced below.
        editor.commit();
        mUserInfo = new UserInfo();
    }

    /**
     * 判断用户是否登录
     *
     * @return true-未登录
     */
    public static boolean unLogined() {
        // A user id of 0 counts as logged out, so this returns true when no user is stored.
        return getUserInfo().getUser_id() == 0;
    }

    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo() {
        // The file is read only once; later calls return the same object until resetUserInfo
        // replaces it.
        if (mUserInfo == null) {
            readUserInfo();
        }
        return mUserInfo;
    }

    /**
     * 修改昵称
     */
    public static void modifyNickname(String newNickname) {
        if (getUserInfo() == null || !StringCheck.isValid(newNickname)) {
            return;
        }
        // The getUserInfo call in the guard has already filled mUserInfo, so it is not null here.
        mUserInfo.setName(newNickname);
        saveUserInfo(mUserInfo);
    }

    /**
     * 修改年龄
     */
    public static void modifyAge(int age) {
        if (getUserInfo() == null) {
            return;
        }
        mUserInfo.setAge(age);
        saveUserInfo(mUserInfo);
    }

    /**
     * 修改性别
     */
    public static void modifyGender(String newGender) {
        if (getUserInfo() == null || !StringCheck.isValid(newGender)) {
            return;
        }
        mUserInfo.setGender(newGender);
        saveUserInfo(mUserInfo);
    }
}
