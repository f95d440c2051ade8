package com.tellazo.cinema;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.manager.UserInfo;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.main.MainActivity;
import com.tellazo.cinema.ui.main.personal.fragment.PersonalFragment;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.widget.tab.TabGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import cinemaserver.CinemaServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server replacement, started once on the port of
 * Constant.BASE_URL and reset to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static CinemaServer server;
    /** The main screen and its 我的 tab, once openMe() has run. */
    protected MainActivity main;
    protected PersonalFragment tab;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = CinemaServer.start(URI.create(Constant.BASE_URL).getPort());
        }
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /**
     * The app's statics outlive a test's Application: run what is pending, close the test's
     * windows, log out, forget the old context, and turn ButterKnife's click debounce back on (a
     * test may end before it re-enables itself).
     */
    @After
    public void resetApp() throws Exception {
        // Frames and layouts still pending run now, while this test's Application is still there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Then its windows close: a reply or image that lands later lays out no screen while the
        // next test's Application is being set up.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View window : windows.getWindowViews()) windows.removeView(window, true);
        UserManager.resetUserInfo();
        Constant.CURRENT_AREA = "全部区域";
        MainActivity.hasInit = false;
        Field instance = Class.forName("com.tellazo.cinema.broadcast.NetWorkChangeBroadCast").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a second, so that replies still to come are in. */
    protected static void settle() {
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** The server replacement's HTTP server, where a test can answer one path otherwise for a while. */
    protected static HttpServer serverHttp() throws Exception {
        Field http = CinemaServer.class.getDeclaredField("http");
        http.setAccessible(true);
        return (HttpServer) http.get(server);
    }

    /** Logs in through the server's login call and stores the user as LoginActivity does. */
    protected static UserInfo login(String phone, String pass) {
        final boolean[] done = new boolean[1];
        ResponseBodyParser.parse(RestApi.Factory.getInstance(0).login(phone, pass), new IResponBodyImpl() {
            @Override
            public void onSucess(String data, Gson gson) {
                UserManager.saveUserInfo(gson.fromJson(data, UserInfo.class));
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return UserManager.getUserInfo();
    }

    /** The next activity intent the app started (skipping permission requests), or null. */
    protected static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Waits for the next activity the app starts and starts it, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = nextStarted()) != null);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes the device's media store list one video, as LocalVideoLoader reads it. */
    protected static void mediaStoreHolds(String path, String name, long duration, long size) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{path, name, duration, size});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** Main → 我的. */
    protected void openMe() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabGroup) main.findViewById(R.id.tg_main)).getChildAt(2).performClick();
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof PersonalFragment && f.getView() != null) {
                    tab = (PersonalFragment) f;
                }
            }
            return tab != null;
        });
    }
}
