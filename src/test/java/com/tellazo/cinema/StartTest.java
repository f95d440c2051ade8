/*
 * Exercises the app's start against the test server held by the base class. It covers the
 * application's cached storage domain and upload token, and the refresh of a stored login. It also
 * covers the splash, guide and main path, where the splash sends a stored login, and the main
 * screen's tabs and double-back quit. Splash tests build a fresh SplashActivity and follow the
 * activity it starts with next; splashTarget first drains earlier started intents through
 * nextStarted, so the one it reads belongs to the new splash. One test stops the shared server and
 * restarts it on the BASE_URL port in a finally block.
 */
package com.tellazo.cinema;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellazo.cinema.appcomponent.MyApplication;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.manager.UserInfo;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.GuideActivity;
import com.tellazo.cinema.ui.common.SplashActivity;
import com.tellazo.cinema.ui.main.Home.HomeFragment;
import com.tellazo.cinema.ui.main.MainActivity;
import com.tellazo.cinema.ui.main.original.OriginalFragment;
import com.tellazo.cinema.ui.main.personal.fragment.PersonalFragment;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.widget.tab.TabGroup;

import org.junit.Test;

import cinemaserver.CinemaServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the application's set-up, splash, guide and the main screen. */
public class StartTest extends AppTestBase {

    @Test
    public void applicationCachesStorageDomainAndUploadTokenAndRefreshesStoredLogin() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences("uploadtoken", Context.MODE_PRIVATE);
        // The application fetches both values itself after start-up, so the test polls the
        // preferences instead of reading them at once.
        waitFor(() -> sp.contains("qiniuDomain") && sp.contains("uploadtoken"));
        // With the stored domain equal to BASE_URL + "files/", setURL("a.png") must give that
        // prefix followed by the key, so ImgUrlUtils builds image URLs from the cached domain.
        assertEquals(Constant.BASE_URL + "files/", sp.getString("qiniuDomain", null));
        assertEquals(Constant.BASE_URL + "files/a.png", ImgUrlUtils.setURL("a.png"));
        assertEquals(sp.getString("uploadtoken", null), MyApplication.getUpLoadToken());

        UserInfo user = login("13800000001", "123456");
        // Builds a stored login holding only user_id and token, so any name must come from the
        // server. loadUserInfo is then called by hand, and the poll waits until a name appears
        // that matches the full login's.
        UserInfo idOnly = new Gson().fromJson("{\"user_id\":" + user.getUser_id() + ",\"token\":\"" + user.getToken() + "\"}", UserInfo.class);
        UserManager.resetUserInfo();
        UserManager.saveUserInfo(idOnly);
        ((MyApplication) app).loadUserInfo();
        waitFor(() -> UserManager.getUserInfo().getName() != null);
        assertEquals(user.getName(), UserManager.getUserInfo().getName());
    }

    @Test
    public void firstRunShowsGuideThenMainAndLaterRunsGoStraightToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideActivity guide = next(splash);
        assertTrue(splash.isFinishing());
        assertFalse(splashImage(splash).isRecycled()); // its exit transition still draws it
        guide.findViewById(R.id.btn_guide_enter).performClick();
        MainActivity main = next(guide);
        assertEquals(3, ((TabGroup) main.findViewById(R.id.tg_main)).getChildCount());

        while (nextStarted() != null) ;
        // Intents from the first run were drained just above, so the next one read is what this
        // second splash started, and it goes straight to MainActivity.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class, next(again).getClass());
        assertFalse(splashImage(again).isRecycled());
    }

    private static Bitmap splashImage(SplashActivity splash) {
        // Reads the bitmap behind the splash image; the casts throw ClassCastException if the view
        // or its drawable is of another type.
        return ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable()).getBitmap();
    }

    @Test
    public void storedLoginReachesMainWhenValidLoginWhenRevokedAndMainWithoutServer() {
        next(Robolectric.buildActivity(SplashActivity.class).setup().get()); // first run: leaves the install marker
        UserInfo user = login("13800000001", "123456");
        // A valid stored login makes the splash go to main.
        assertEquals(MainActivity.class, splashTarget());

        final boolean[] out = new boolean[1];
        // Logs out on the server directly, without the UI, so the device's stored login is left in
        // place with a token the server has dropped; the splash must then send to LoginActivity.
        ResponseBodyParser.parse(RestApi.Factory.getInstance(0).logout(String.valueOf(user.getUser_id()), user.getToken()),
                new IResponBodyImpl() {
                    @Override
                    public void onSucess(String data, Gson gson) {
                        out[0] = true;
                    }
                });
        waitFor(() -> out[0]);
        assertEquals(LoginActivity.class, splashTarget());

        login("13800000001", "123456");
        // With the server stopped, the splash cannot check the token and still goes to main;
        // finally restarts the server on the BASE_URL port, so the field points at a running
        // server again even when the assert fails.
        server.stop();
        try {
            assertEquals(MainActivity.class, splashTarget());
        } finally {
            server = CinemaServer.start(URI.create(Constant.BASE_URL).getPort());
        }
    }

    private Class<?> splashTarget() {
        while (nextStarted() != null) ;
        // Builds a fresh splash after the drain and returns the class of the activity it starts.
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get()).getClass();
    }

    @Test
    public void mainTabsSwitchFragmentsAndBackTwiceQuits() {
        // Main is built directly, without going through the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabGroup tabs = (TabGroup) main.findViewById(R.id.tg_main);
        assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(HomeFragment.class, shownFragments(main).get(0).getClass());
        tabs.getChildAt(1).performClick();
        // Each switch is polled for rather than asserted right after the click.
        waitFor(() -> shownFragments(main).get(0) instanceof OriginalFragment);
        tabs.getChildAt(2).performClick();
        waitFor(() -> shownFragments(main).get(0) instanceof PersonalFragment);
        // After two switches, exactly one fragment in the container is not hidden, so each switch
        // hides the tab it leaves.
        assertEquals(1, shownFragments(main).size());

        // The first back press only shows the one-more-quit toast and keeps the activity; the
        // second press finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.one_more_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // The quit then ends the process a second later: drop that before the looper runs again.
        shadowOf(android.os.Looper.getMainLooper().getQueue()).reset();
    }

    private static List<Fragment> shownFragments(MainActivity main) {
        // Keeps fragments that sit in the home container and are not hidden, skipping null
        // entries; when exactly one is kept, get(0) is the tab on screen.
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.fl_home_fragment_container && !f.isHidden()) {
                shown.add(f);
            }
        }
        return shown;
    }
}
