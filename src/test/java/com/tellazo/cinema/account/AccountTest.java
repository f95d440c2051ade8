/*
 * Drives the personal tab and the account screens from MainActivity against the base class's test
 * server. It covers the logged-out and logged-in tab, phone, QQ and WeChat login, register,
 * password recovery and change, profile edits, the avatar upload, and logout. Screens open as a
 * user reaches them: a click records an intent, open builds that intent's activity, and returnTo
 * hands a finished child's result back to its parent. Server replies come later, so each step
 * polls with waitFor for a visible effect, such as a finishing screen, a new toast or a view
 * becoming shown. Results are checked on screen and again on the server by logging in afresh.
 */
package com.tellazo.cinema.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellazo.cinema.AppTestBase;
import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.appcomponent.MyApplication;
import com.tellazo.cinema.bean.local.MyEvent;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.manager.UserInfo;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.main.MainActivity;
import com.tellazo.cinema.ui.main.personal.activity.AttentionFansActivity;
import com.tellazo.cinema.ui.main.personal.activity.DownLoadRecordActivity;
import com.tellazo.cinema.ui.main.personal.activity.MemberRuleActivity;
import com.tellazo.cinema.ui.main.personal.activity.MyCollectionActivity;
import com.tellazo.cinema.ui.main.personal.activity.MyVideoActivity;
import com.tellazo.cinema.ui.main.personal.activity.PersonInfoActivity;
import com.tellazo.cinema.ui.main.personal.activity.SpecialThemeActivity;
import com.tellazo.cinema.ui.main.personal.activity.WatchRecordActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.RegisterAgreementActivity;
import com.tellazo.cinema.ui.setting.SettingActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab and the account screens, driven from Main as a user goes, against the server. */
public class AccountTest extends AppTestBase {
    /**
     * The register tests expect this phone to be unregistered when they start; the already-used
     * phone is refused at the send-code step.
     */
    private static final String NEW_PHONE = "13912345678";

    // ---- the 我的 tab ----

    @Test
    public void loggedOutTabShowsLoginButtonGatesPersonalEntriesAndOpensTheOthers() {
        openMe();
        assertEquals(View.VISIBLE, me(R.id.btn_logreg_personal).getVisibility());
        assertEquals(View.GONE, me(R.id.tv_personal_nickname).getVisibility());
        assertEquals("0", text(me(R.id.tv_follow)));
        // Each of these needs a login: clicked while logged out, it starts LoginActivity instead
        // of its own screen. started() consumes the intent, so each loop pass reads only what its
        // own click started.
        int[] gated = {R.id.iv_personal_photo, R.id.btn_logreg_personal, R.id.ll_myattention, R.id.ll_myfans,
                R.id.rl_fragment_personal_mycollection};
        for (int id : gated) {
            me(id).performClick();
            assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        }
        // These open without a login; each pair is the view id and the activity its click must
        // start.
        Object[][] open = {{R.id.rl_fragment_personal_myvideo, MyVideoActivity.class},
                {R.id.rl_fragment_personal_watchrecord, WatchRecordActivity.class},
                {R.id.rl_fragment_personal_downloadrecord, DownLoadRecordActivity.class},
                {R.id.rl_fragment_personal_memberrule, MemberRuleActivity.class},
                {R.id.rl_fragment_personal_specialtheme, SpecialThemeActivity.class},
                {R.id.rl_fragment_personal_setting, SettingActivity.class}};
        for (Object[] o : open) {
            me((Integer) o[0]).performClick();
            assertEquals(((Class<?>) o[1]).getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void loggedInTabLoadsProfileOpensPersonalScreensAndReloadsOnEvent() {
        UserInfo user = login("13800000001", "123456");
        openMe();
        // The profile loads from the server after the tab appears, so the test waits for the
        // nickname view to become visible before reading it.
        waitFor(() -> me(R.id.tv_personal_nickname).getVisibility() == View.VISIBLE);
        assertEquals("影迷小王", text(me(R.id.tv_personal_nickname)));
        assertEquals(View.GONE, me(R.id.btn_logreg_personal).getVisibility());
        assertEquals("1", text(me(R.id.tv_follow)));
        assertEquals("1", text(me(R.id.tv_fans)));
        assertEquals(View.VISIBLE, me(R.id.iv_gender_personal).getVisibility());

        me(R.id.ll_myfans).performClick();
        Intent fans = started();
        assertEquals(AttentionFansActivity.class.getName(), fans.getComponent().getClassName());
        // The default of true means a missing extra would fail this check; the fans entry must
        // pass ATTENTION as false.
        assertFalse(fans.getBooleanExtra(AttentionFansActivity.ATTENTION, true));
        me(R.id.rl_fragment_personal_mycollection).performClick();
        assertEquals(MyCollectionActivity.class.getName(), started().getComponent().getClassName());
        me(R.id.tv_personal_nickname).performClick();
        assertEquals(PersonInfoActivity.class.getName(), started().getComponent().getClassName());

        // Another screen changes the profile on the server and posts the reload event.
        call(RestApi.Factory.getInstance(0).modifyUserInfo(String.valueOf(user.getUser_id()), "改过的名字", "25", "male",
                user.getToken(), user.getIcon()));
        // Posting "reloadData" on the default EventBus makes the tab fetch the profile again; the
        // poll passes only once the name changed on the server is shown.
        EventBus.getDefault().post(new MyEvent("reloadData"));
        waitFor(() -> "改过的名字".equals(text(me(R.id.tv_personal_nickname))));
    }

    @Test
    public void memberRulesAndSpecialTopicsOpenFromTheTab() {
        openMe();
        me(R.id.rl_fragment_personal_memberrule).performClick();
        // open builds the screen that the click started from main, and its title bar text
        // identifies which screen came up.
        assertEquals("会员制度", text(open(main).findViewById(R.id.tv_title_tilebar)));
        me(R.id.rl_fragment_personal_specialtheme).performClick();
        assertEquals("专题", text(open(main).findViewById(R.id.tv_title_tilebar)));
    }

    // ---- phone login, and its rules ----

    @Test
    public void phoneLoginFromTabStoresUserRefreshesTabAndPrefillsPhoneNextTime() {
        openMe();
        me(R.id.btn_logreg_personal).performClick();
        LoginActivity login = open(main);
        type(login, R.id.edt_login_account, "13800000002");
        type(login, R.id.edt_login_pass, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes only after the server accepts the credentials.
        waitFor(login::isFinishing);
        assertEquals(2, UserManager.getUserInfo().getUser_id());
        assertFalse(startedMain()); // Main is already up
        // returnTo hands the login result to main, which then shows the new user's nickname on the
        // tab.
        returnTo(main, login);
        assertEquals("小李看片", text(me(R.id.tv_personal_nickname)));

        // A fresh login screen is prefilled with the phone of the last successful login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000002", text(again.findViewById(R.id.edt_login_account)));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndBadPhoneSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("密码错误", tryLogin(login, "13800000001", "654321"));
        int toasts = ShadowToast.shownToastCount();
        // A five-digit phone fails the app's own check. Half a second of main-looper time passes,
        // and the toast count must be unchanged.
        type(login, R.id.edt_login_account, "12345");
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // An empty password gets the app's toast_no_pass_login text, not a server message.
        assertEquals(login.getString(R.string.toast_no_pass_login), tryLogin(login, "13800000001", ""));
        assertTrue(UserManager.unLogined());
    }

    @Test
    public void badTokenOnTheTabLeadsToLoginWhichThenStartsMain() {
        int id = login("13800000001", "123456").getUser_id();
        // Replaces the stored token with "revoked", so the tab's profile load is refused and the
        // app moves to LoginActivity.
        UserManager.saveUserInfo(new Gson().fromJson("{\"user_id\":" + id + ",\"token\":\"revoked\"}", UserInfo.class));
        openMe();
        // Waits until an intent with a component is queued on main or on the application, which
        // marks the tab's reaction to the bad token.
        waitFor(() -> peekStarted() != null && peekStarted().getComponent() != null);
        LoginActivity login = open(main);
        MainActivity.hasInit = false; // as when the token check sends Splash here
        assertEquals("ok", tryLogin(login, "13800000001", "123456"));
        // Unlike the tab login, where Main was already up, this successful login starts
        // MainActivity.
        assertTrue(startedMain());
    }

    // ---- QQ and WeChat ----

    @Test
    public void qqAndWechatLoginStoreTheServersUserAndStartMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The QQ button logs in through the server with no typed input; the server's user comes
        // back named "QQ用户" and with a token.
        login.findViewById(R.id.iv_qq_login).performClick();
        waitFor(login::isFinishing);
        int qqUser = UserManager.getUserInfo().getUser_id();
        assertEquals("QQ用户", UserManager.getUserInfo().getName());
        assertTrue(UserManager.getUserInfo().getToken() != null);
        assertTrue(startedMain());

        // Clears the QQ login so the WeChat attempt starts logged out.
        UserManager.resetUserInfo();
        LoginActivity wechat = Robolectric.buildActivity(LoginActivity.class).setup().get();
        wechat.findViewById(R.id.iv_wechat_login).performClick();
        waitFor(wechat::isFinishing);
        assertEquals("Wechat用户", UserManager.getUserInfo().getName());
        // WeChat gets a different server user. Logging in with QQ again below returns the first
        // id, so the server keeps one account per provider.
        assertNotEquals(qqUser, UserManager.getUserInfo().getUser_id());

        LoginActivity qqAgain = Robolectric.buildActivity(LoginActivity.class).setup().get();
        qqAgain.findViewById(R.id.iv_qq_login).performClick();
        waitFor(qqAgain::isFinishing);
        assertEquals(qqUser, UserManager.getUserInfo().getUser_id());
    }

    // ---- register, and its rules ----

    @Test
    public void registerNewPhoneWithCodeCountdownAndAgreementThenLogIn() {
        LoginActivity login = loginScreenFromTab();
        login.findViewById(R.id.tv_register).performClick();
        Activity reg = open(login);
        reg.findViewById(R.id.tv_registeragreement).performClick();
        // The agreement link starts its screen from the register activity, so the intent is read
        // from reg.
        assertEquals(RegisterAgreementActivity.class.getName(), started(reg).getComponent().getClassName());

        sendCode(reg, NEW_PHONE);
        Button resend = (Button) reg.findViewById(R.id.btn_getcode60s);
        // Right after a code is sent, the resend button is disabled and its label is digits
        // followed by "s".
        assertFalse(resend.isEnabled());
        assertTrue(text(resend).matches("\\d+s"));
        // Advancing the main looper 61 seconds lets the countdown run out; the button is enabled
        // again with its original label, and clicking it disables it anew.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        assertEquals(reg.getString(R.string.btn_obtain_code), text(resend));
        resend.performClick();
        waitFor(() -> !resend.isEnabled());

        // server.smsCode returns the code the test server issued for that phone and purpose: "reg"
        // here, "pwd" for password recovery.
        checkCode(reg, server.smsCode(NEW_PHONE, "reg"));
        setPass(reg, "abc123", "abc123");
        waitFor(reg::isFinishing);
        assertEquals(reg.getString(R.string.toast_register_success), ShadowToast.getTextOfLatestToast());

        // The original login screen is reused: the new phone and password now log in, and the
        // stored user carries that phone.
        assertEquals("ok", tryLogin(login, NEW_PHONE, "abc123"));
        assertEquals(NEW_PHONE, UserManager.getUserInfo().getPhone());
    }

    @Test
    public void registerRefusesUsedPhoneWrongCodeAndEmptyOrMismatchedPasswords() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Activity reg = open(login);
        type(reg, R.id.edt_phonenumber_input, "13800000001");
        // A registered phone is refused with the server's message when the code is requested.
        assertEquals("该手机号已注册", clickForToast(reg, R.id.btn_obtain_code));

        sendCode(reg, NEW_PHONE);
        // Prefixing "0" gives a code that differs from the issued one, so the check fails with the
        // server's message; the next line then enters the real code.
        type(reg, R.id.edt_check_code, "0" + server.smsCode(NEW_PHONE, "reg"));
        assertEquals("验证码错误", clickForToast(reg, R.id.btn_check_code));
        checkCode(reg, server.smsCode(NEW_PHONE, "reg"));
        // An empty confirmation gets the incomplete-input toast and a mismatch gets
        // toast_comfirm_notfix; after both, the screen is still open.
        setPass(reg, "abc123", "");
        assertEquals(reg.getString(R.string.toast_inputinfo_not_complete), ShadowToast.getTextOfLatestToast());
        setPass(reg, "abc123", "abc124");
        assertEquals(reg.getString(R.string.toast_comfirm_notfix), ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
    }

    // ---- find password ----

    @Test
    public void findPasswordWithCodeThenNewPasswordLogsInAndOldDoesNot() {
        LoginActivity login = loginScreenFromTab();
        login.findViewById(R.id.tv_forgetpass).performClick();
        Activity find = open(login);
        sendCode(find, "13800000003");
        checkCode(find, server.smsCode("13800000003", "pwd"));
        // After the code check, the password label reads label_newpass, the recovery wording on
        // fields that share register's ids.
        assertEquals(find.getString(R.string.label_newpass), text(find.findViewById(R.id.tv_pass)));
        setPass(find, "newpass1", "newpass1");
        waitFor(find::isFinishing);
        assertEquals(find.getString(R.string.toast_findpass_success), ShadowToast.getTextOfLatestToast());

        // After recovery, the old password is refused and the new one logs in.
        assertEquals("密码错误", tryLogin(login, "13800000003", "123456"));
        assertEquals("ok", tryLogin(login, "13800000003", "newpass1"));
    }

    // ---- change password ----

    @Test
    public void changePasswordFromSettingsRefusesWrongOldPasswordThenChangesIt() {
        login("13800000004", "123456");
        openMe();
        me(R.id.rl_fragment_personal_setting).performClick();
        Activity setting = open(main);
        setting.findViewById(R.id.rl_setting_modify_pass).performClick();
        Activity modify = open(setting);
        // The first commit fails on the new and confirm fields differing, with the app's
        // toast_newpass_nomatch text. Once they match, the second commit fails on the wrong old
        // password with the server's message.
        type(modify, R.id.edt_modify_oldpass, "000000");
        type(modify, R.id.edt_modify_newpass, "654321");
        type(modify, R.id.edt_modifypass_confirm, "654320");
        assertEquals(modify.getString(R.string.toast_newpass_nomatch), clickForToast(modify, R.id.btn_modifypass_commit));
        type(modify, R.id.edt_modifypass_confirm, "654321");
        assertEquals("原密码错误", clickForToast(modify, R.id.btn_modifypass_commit));
        type(modify, R.id.edt_modify_oldpass, "123456");
        modify.findViewById(R.id.btn_modifypass_commit).performClick();
        waitFor(modify::isFinishing);

        // Clears the device login so the following logins are checked by the server alone.
        UserManager.resetUserInfo();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("密码错误", tryLogin(login, "13800000004", "123456"));
        assertEquals("ok", tryLogin(login, "13800000004", "654321"));
    }

    // ---- profile ----

    @Test
    public void profileNicknameGenderAndAgeAreSavedAndShownOnReturn() {
        login("13800000004", "123456");
        openMe();
        waitFor(() -> me(R.id.tv_personal_nickname).getVisibility() == View.VISIBLE);
        me(R.id.iv_personal_photo).performClick();
        Activity info = open(main);
        // The info screen shows the server's profile for this user before any edit.
        assertEquals("3D工作室", text(info.findViewById(R.id.tv_nickname_personinfo)));
        assertEquals("女", text(info.findViewById(R.id.tv_grender_personinfo)));
        assertEquals("28", text(info.findViewById(R.id.tv_age_personinfo)));

        info.findViewById(R.id.rl_nickname_personinfo).performClick();
        Activity nick = open(info);
        type(nick, R.id.edt_modifynickname, "立体工作室");
        // Each editor saves, finishes, and has its result handed back to info, so info's fields
        // update one edit at a time.
        save(info, nick);
        info.findViewById(R.id.rl_grender_personinfo).performClick();
        Activity gender = open(info);
        gender.findViewById(R.id.rl_gender_man).performClick();
        save(info, gender);
        info.findViewById(R.id.rl_age_personinfo).performClick();
        Activity age = open(info);
        type(age, R.id.edt_modifage, "31");
        save(info, age);
        assertEquals("立体工作室", text(info.findViewById(R.id.tv_nickname_personinfo)));
        assertEquals("男", text(info.findViewById(R.id.tv_grender_personinfo)));
        assertEquals("31", text(info.findViewById(R.id.tv_age_personinfo)));

        // Finishing info and returning its result refreshes the tab's nickname.
        info.finish();
        returnTo(main, info);
        assertEquals("立体工作室", text(me(R.id.tv_personal_nickname)));
        UserManager.resetUserInfo();
        // A new login returns the profile stored on the server, so the edits must have been saved
        // there, not only on the device.
        UserInfo kept = login("13800000004", "123456"); // the server kept them
        assertEquals("立体工作室 男 31", kept.getName() + " " + kept.getGender() + " " + kept.getAge());
    }

    @Test
    public void avatarPickedFromAlbumIsUploadedSavedAndServed() throws Exception {
        login("13800000004", "123456");
        // The upload needs the token and storage domain that the application fetches at start-up,
        // so both must be valid before the photo is picked.
        waitFor(() -> StringCheck.isValid(MyApplication.getUpLoadToken()) && StringCheck.isValid(Constant.qiniuDomain));
        openMe();
        waitFor(() -> me(R.id.tv_personal_nickname).getVisibility() == View.VISIBLE);
        me(R.id.iv_personal_photo).performClick();
        Activity info = open(main);
        assertEquals("点击设置头像", text(info.findViewById(R.id.tv_headphoto)));
        info.findViewById(R.id.rl_headerphoto_personinfo).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser is the album entry; clicking it makes info start an ACTION_PICK
        // intent.
        shadowOf(chooser).clickOnItem(1); // 从相册选择
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Writes a PNG file into the cache directory; its file URI is handed back as the result of
        // the pick.
        File picture = new File(info.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4ERAARwzEcQBQ0haBq47HLAAAAABJRU5ErkJggg=="));
        }
        // receiveResult answers the pick intent with RESULT_OK, as the album would, which starts
        // the upload.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Success shows as an icon key stored on the user and the head-photo hint cleared to an
        // empty string.
        waitFor(() -> UserManager.getUserInfo().getIcon() != null && "".equals(text(info.findViewById(R.id.tv_headphoto))));
        String key = UserManager.getUserInfo().getIcon();
        // The stored key, resolved through setURL, must be served with HTTP 200, so the file
        // reached storage.
        HttpURLConnection c = (HttpURLConnection) new URL(ImgUrlUtils.setURL(key)).openConnection();
        assertEquals(200, c.getResponseCode());

        UserManager.resetUserInfo();
        assertEquals(key, login("13800000004", "123456").getIcon()); // the server kept the new key
    }

    @Test
    public void logoutClearsStoredLoginAndTabShowsLoggedOut() {
        UserInfo user = login("13800000001", "123456");
        openMe();
        waitFor(() -> me(R.id.tv_personal_nickname).getVisibility() == View.VISIBLE);
        me(R.id.iv_personal_photo).performClick();
        Activity info = open(main);
        info.findViewById(R.id.btn_logout).performClick();
        waitFor(info::isFinishing);
        // Logout clears the device login before the tab is refreshed.
        assertTrue(UserManager.unLogined());
        returnTo(main, info);
        assertEquals(View.VISIBLE, me(R.id.btn_logreg_personal).getVisibility());
        assertEquals(View.GONE, me(R.id.tv_personal_nickname).getVisibility());
        final boolean[] revoked = new boolean[1];
        // A profile request with the old token must reach onTokenInvalid, so logout also ended the
        // token on the server, not only on the device.
        ResponseBodyParser.parse(RestApi.Factory.getInstance(0).loaduserinfo(user.getUser_id(), user.getToken()),
                new IResponBodyImpl() {
                    @Override
                    public void onSucess(String data, Gson gson) {
                    }

                    @Override
                    public void onTokenInvalid() {
                        revoked[0] = true;
                    }
                });
        waitFor(() -> revoked[0]);
    }

    // ---- helpers ----

    private LoginActivity loginScreenFromTab() {
        // Opens the login screen the way a user does, from the tab's login button, so main is its
        // parent.
        openMe();
        me(R.id.btn_logreg_personal).performClick();
        return open(main);
    }

    private View me(int id) {
        // Looks ids up only inside the personal tab's fragment view.
        return tab.getView().findViewById(id);
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /**
     * Sets the text directly, with no key events or focus change.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private Intent peekStarted() {
        // Looks without consuming: first intents started from main, then those started through the
        // application context.
        Intent i = shadowOf(main).peekNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private Intent started() {
        return started(main);
    }

    private Intent started(Activity from) {
        // Consumes the next intent started from the given activity, falling back to the
        // application's queue for starts made through the application context.
        Intent i = shadowOf(from).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from) {
        Intent i = started(from);
        try {
            // Builds the named class with the same intent, so its extras reach the new activity;
            // setup runs it through to resumed and visible.
            return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) {
        // The child's own starting intent is the request matched by receiveResult, together with
        // the code and data the child set; idling then runs what the parent posts in response.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Activity info, Activity editor) {
        // Every profile editor shares this save button id; a successful save shows "修改成功" before
        // the result goes back.
        editor.findViewById(R.id.tv_save_modify_personinfo).performClick();
        waitFor(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        returnTo(info, editor);
    }

    /** Clicks and returns the text of the toast that follows. */
    private static String clickForToast(Activity a, int id) {
        // The count is taken before the click, so an older toast with the same text cannot end the
        // wait.
        int before = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into the login screen and logs in: "ok", or the toast shown. */
    private static String tryLogin(LoginActivity login, String phone, String pass) {
        type(login, R.id.edt_login_account, phone);
        type(login, R.id.edt_login_pass, pass);
        int before = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login).performClick();
        // Either outcome ends the wait: a finishing screen is success, a new toast is a refusal
        // whose text is returned.
        waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > before);
        return login.isFinishing() ? "ok" : ShadowToast.getTextOfLatestToast();
    }

    private static boolean startedMain() {
        boolean found = false;
        // Drains every intent started through the application and reports whether any targets
        // MainActivity. The queue is empty afterwards, so a second call is false unless Main is
        // started again.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found |= i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    private static void sendCode(Activity a, String phone) {
        type(a, R.id.edt_phonenumber_input, phone);
        a.findViewById(R.id.btn_obtain_code).performClick();
        // The check-code field being shown marks that the code was sent; the null check covers a
        // layout without that field.
        waitFor(() -> a.findViewById(R.id.edt_check_code) != null && a.findViewById(R.id.edt_check_code).isShown());
    }

    private static void checkCode(Activity a, String code) {
        type(a, R.id.edt_check_code, code);
        a.findViewById(R.id.btn_check_code).performClick();
        // The password field being shown marks an accepted code.
        waitFor(() -> a.findViewById(R.id.edt_register_pass) != null && a.findViewById(R.id.edt_register_pass).isShown());
    }

    private static void setPass(Activity a, String pass, String confirm) {
        type(a, R.id.edt_register_pass, pass);
        type(a, R.id.edt_register_comfirmpass, confirm);
        // No wait here: callers poll for the toast or finishing that follows.
        a.findViewById(R.id.btn_complete_register).performClick();
    }

    /**
     * Runs a REST call through the app's parser and polls until onSucess runs; no other callback
     * sets done, so any other outcome leaves the wait to waitFor's own handling.
     */
    private static void call(retrofit2.Call<String> call) {
        final boolean[] done = new boolean[1];
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String data, Gson gson) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }
}
