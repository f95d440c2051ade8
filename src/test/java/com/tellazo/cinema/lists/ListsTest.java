/*
 * Exercises the user's lists against the test cinema server: fans and follows, following from a
 * user's page, the collection, my videos with the device's videos, watch records with replay,
 * finished and resumed downloads, and messages. It also checks the rules for an invalid token,
 * following oneself, late replies to a destroyed page and records kept while logged out. Most
 * tests log in with a test account, click entries on the personal tab found through me(), and
 * build each started screen with open(). Rows are read by laying out list views at a fixed
 * 720x1280 size. freshDevice resets the watch-record DB singleton and the mobile-download setting
 * before each test, and call() sends requests outside any screen, e.g. another user's comment.
 */
package com.tellazo.cinema.lists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tellazo.cinema.AppTestBase;
import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.local.DownLoadFile;
import com.tellazo.cinema.bean.local.WatchRecord;
import com.tellazo.cinema.db.WatchRecordDB;
import com.tellazo.cinema.domain.service.DownLoader;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.manager.UserInfo;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.inform.InformActivity;
import com.tellazo.cinema.ui.inform.MyMessageActivity;
import com.tellazo.cinema.ui.inform.SystemMessageActivity;
import com.tellazo.cinema.ui.main.MainActivity;
import com.tellazo.cinema.ui.main.personal.activity.AttentionFansActivity;
import com.tellazo.cinema.ui.main.personal.activity.UserDetailActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.ui.player.Fragment3DPlayer;
import com.tellazo.cinema.ui.player.LocalVideoPlayer;
import com.tellazo.cinema.ui.videodetail.VideoDetailActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cinemaserver.CinemaServer;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Follows and fans, user pages, collection, my videos, watch records, downloads and messages. */
public class ListsTest extends AppTestBase {
    /**
     * Device path of the video placed in the faked media store; it must come back as the player's
     * PATH extra.
     */
    private static final String VIDEO = "/sdcard/Movies/篮球时刻.mp4";

    /**
     * A file URL under the test server's base, used for downloads and for playback.
     */
    private static final String VIDEO_URL = Constant.BASE_URL + "files/v22.mp4";

    @Before
    public void freshDevice() throws Exception {
        // Nulling the singleton makes WatchRecordDB open again on the current test's Application,
        // so no records carry over between tests.
        Field db = WatchRecordDB.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
        // Mobile downloads start disallowed, which the resumed-download test relies on to get the
        // prompt.
        DownLoader.setAllowdownLoadByMobile(false);
    }

    // ---- lists ----

    @Test
    public void fansListShowsTheUsersWithTheCountsAndARowOpensThatUser() {
        // Account 13800000003 has two fans and follows one user.
        login("13800000003", "123456");
        openMe();
        waitFor(() -> "2".equals(text(me(R.id.tv_fans))));
        assertEquals("1", text(me(R.id.tv_follow)));
        me(R.id.ll_myfans).performClick();
        // open(main) builds the screen that the click on the personal tab started.
        AttentionFansActivity fans = open(main);
        assertEquals("我的粉丝", text(fans.findViewById(R.id.tv_title_tilebar)));
        AbsListView list = (AbsListView) fans.findViewById(R.id.lv_attention_fans);
        waitFor(() -> rows(list, R.id.tv_username_attention_fans).size() == 2);
        assertTrue(rows(list, R.id.tv_username_attention_fans).contains("小李看片"));
        // The row for 小李看片 opens that user's page with USER_ID 2.
        rowWith(list, R.id.tv_username_attention_fans, "小李看片").performClick();
        Intent user = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(2, user.getIntExtra(UserDetailActivity.USER_ID, 0));
    }

    @Test
    public void followAndUnfollowOnAUsersPageShowInTheFollowListAndCount() {
        // Account 13800000004 starts with one fan and no follows, so the follows list shows its
        // empty view.
        login("13800000004", "123456");
        openMe();
        waitFor(() -> "1".equals(text(me(R.id.tv_fans))));
        assertEquals("0", text(me(R.id.tv_follow)));
        me(R.id.ll_myattention).performClick();
        AttentionFansActivity follows = open(main);
        AbsListView list = (AbsListView) follows.findViewById(R.id.lv_attention_fans);
        View empty = follows.findViewById(R.id.tv_emptyview);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无关注~", text(empty));
        me(R.id.ll_myfans).performClick();
        AttentionFansActivity fans = open(main);
        AbsListView fansList = (AbsListView) fans.findViewById(R.id.lv_attention_fans);
        waitFor(() -> rows(fansList, R.id.tv_username_attention_fans).equals(Collections.singletonList("小李看片")));
        rowWith(fansList, R.id.tv_username_attention_fans, "小李看片").performClick();
        UserDetailActivity page = open(fans);
        TextView button = (TextView) page.findViewById(R.id.tv_attent_userdetail);
        long settled = System.currentTimeMillis() + 500; // the follow state's reply is in too
        // The wait needs the nickname, the two related users and the 500 ms margin, so the
        // button's text reflects the follow state before it is checked.
        waitFor(() -> "小李看片".equals(text(page.findViewById(R.id.tv_userdetail_nickname)))
                && ((AbsListView) page.findViewById(R.id.gv_relateduser_detail)).getCount() == 2
                && System.currentTimeMillis() > settled);
        assertEquals("关注", text(button));

        // The first click follows. The button text, the count on the personal tab and the follows
        // list opened earlier must all update.
        button.performClick();
        waitFor(() -> "取消关注".equals(text(button)) && "1".equals(text(me(R.id.tv_follow)))
                && rows(list, R.id.tv_username_attention_fans).contains("小李看片"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, empty.getVisibility());
        // The second click unfollows, and the earlier follows list shows its empty view again.
        button.performClick();
        waitFor(() -> "关注".equals(text(button)) && empty.getVisibility() == View.VISIBLE);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        // Leaving the page sets RESULT_OK with isattention false. The lookup defaults to true, so
        // a missing extra fails the check.
        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(false, shadowOf(page).getResultIntent().getBooleanExtra("isattention", true));
    }

    @Test
    public void aVideoCollectedOnItsDetailShowsInMyCollectionAndOpensItsDetail() {
        login("13800000001", "123456");
        // The detail screen loads first; the collect click turns the label into 已收藏 once the
        // server accepts it.
        VideoDetailActivity video = detail(21);
        video.findViewById(R.id.ll_videodetail_collection).performClick();
        waitFor(() -> "已收藏".equals(text(video.findViewById(R.id.tv_to_collect))));
        openMe();
        me(R.id.rl_fragment_personal_mycollection).performClick();
        Activity collection = open(main);
        RecyclerView grid = (RecyclerView) collection.findViewById(R.id.rv_mycollection);
        // The collection grid holds the single collected video.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 1);
        assertEquals("外滩夜色", text(grid.getChildAt(0).findViewById(R.id.tv_myvideo_name)));
        grid.getChildAt(0).performClick();
        Intent detail = shadowOf(collection).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(21, detail.getIntExtra(VideoDetailActivity.VIDEOID, 0));
        // USERID carries the uploader's id, 2, together with the video id.
        assertEquals(2, detail.getIntExtra(VideoDetailActivity.USERID, 0));
    }

    @Test
    public void myVideosListsMyUploadsAndTheDevicesVideosAndPlaysOne() {
        mediaStoreHolds(VIDEO, "篮球时刻.mp4", 61000L, 3032L);
        login("13800000003", "123456");
        openMe();
        me(R.id.rl_fragment_personal_myvideo).performClick();
        Activity myVideo = open(main);
        RecyclerView uploads = (RecyclerView) myVideo.findViewById(R.id.rv_mycontribute_frag_mycontribute);
        // The first page lists four uploads of this account.
        waitFor(() -> uploads.getAdapter() != null && uploads.getAdapter().getItemCount() == 4);
        assertEquals("黄山日出全景", text(uploads.getChildAt(0).findViewById(R.id.tv_myvideo_name)));

        ((ViewPager) myVideo.findViewById(R.id.vg_activity_myvideo)).setCurrentItem(1);
        // The second page's list exists only after the pager creates that page, hence the wait for
        // findViewById.
        waitFor(() -> myVideo.findViewById(R.id.lv_chosevideo) != null);
        AbsListView local = (AbsListView) myVideo.findViewById(R.id.lv_chosevideo);
        waitFor(() -> rows(local, R.id.tv_chosevideo_name).size() == 1);
        assertEquals("篮球时刻.mp4", rows(local, R.id.tv_chosevideo_name).get(0));
        // Clicking the single device video opens LocalVideoPlayer with its file path.
        shadowOf((android.widget.ListView) local).performItemClick(0);
        Intent play = shadowOf(myVideo).getNextStartedActivity();
        assertEquals(LocalVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(VIDEO, play.getStringExtra(LocalVideoPlayer.PATH));
    }

    @Test
    public void watchRecordsListNewestFirstAndReplayFromTheSavedPositionSavesTheNewOne() {
        login("13800000001", "123456");
        String url = VIDEO_URL;
        // Two records are saved: video 22 at position 5000 watched at time 1000, and video 23 at
        // position 2000 watched at time 2000. Newest first puts 23 on top.
        record(22, "篮球时刻", url, 5000, 1000L);
        record(23, "周末厨房", url, 2000, 2000L);
        // ShadowMediaPlayer needs media info for the URL before it can prepare it: 60 s long with
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        openMe();
        me(R.id.rl_fragment_personal_watchrecord).performClick();
        Activity records = open(main);
        AbsListView list = (AbsListView) records.findViewById(R.id.lv_watchrecord);
        waitFor(() -> rows(list, R.id.tv_watchrecord_name).size() == 2);
        assertEquals("周末厨房", rows(list, R.id.tv_watchrecord_name).get(0));

        // Row 1 is video 22, and its intent carries the saved record at position 5000.
        shadowOf((android.widget.ListView) list).performItemClick(1);
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertEquals(5000, ((WatchRecord) intent.getSerializableExtra("WatchRecord")).getRecordPosition());
        LocalVideoPlayer player = Robolectric.buildActivity(LocalVideoPlayer.class, intent).setup().get();
        // The GL surface is ready (no GL under Robolectric): the player starts, at the saved position.
        ((Fragment3DPlayer) player.getSupportFragmentManager().getFragments().get(0)).playPrepared();
        // Idling the looper for three seconds moves the player's clock, so playback advances about
        // 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.onBackPressed();
        // The player's result is handed to the records screen by hand, and the list must re-sort
        // with video 22 first.
        shadowOf(records).receiveResult(intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        waitFor(() -> "篮球时刻".equals(rows(list, R.id.tv_watchrecord_name).get(0)));
        WatchRecord replayed = WatchRecordDB.getInstance(records).getRecord(1).get(0);
        assertTrue(replayed.getRecordPosition() > 7000); // 5 s saved + about 3 s played
        // The replay also raises the watch time above the other record's 2000.
        assertTrue(replayed.getWatchTime() > 2000L);
    }

    @Test
    public void aDownloadedVideoShowsInTheDownloadList() {
        // A connected Wi-Fi network, so the download starts without the mobile prompt.
        onWifi();
        VideoDetailActivity video = detail(22);
        video.findViewById(R.id.ll_videodetail_download).performClick();
        // The toast appears once the whole file is in.
        waitFor(() -> "篮球时刻下载完成".equals(ShadowToast.getTextOfLatestToast()));
        openMe();
        me(R.id.rl_fragment_personal_downloadrecord).performClick();
        Activity downloads = open(main);
        AbsListView list = (AbsListView) downloads.findViewById(R.id.lv_downloadrecord);
        assertEquals("篮球时刻", rows(list, R.id.tv_downloadrecord_name).get(0));
        assertEquals("已完成", rows(list, R.id.tv_downloadrecord_state).get(0));
    }

    @Test
    public void anInterruptedDownloadResumesFromItsRowAfterTheMobileNetworkPrompt() {
        openMe();
        // With the server stopped, the download fails and the listener sets the flag.
        server.stop();
        boolean[] failed = new boolean[1];
        FileDownloader.registerDownloadStatusListener(new OnSimpleFileDownloadStatusListener() {
            @Override
            public void onFileDownloadStatusFailed(String url, DownloadFileInfo info, FileDownloadStatusFailReason reason) {
                failed[0] = true;
            }
        });
        // What the detail screen's DownLoader names the file: the record as JSON, the name, the suffix.
        DownLoadFile record = new DownLoadFile();
        record.setVideoId(22);
        record.setVideo_name("篮球时刻");
        record.setImg_key("poster_purple.png");
        record.setDownloadurl(VIDEO_URL);
        // Started directly through FileDownloader, not through a screen, so its file name must
        // follow the same pattern for the download list to read the record back.
        FileDownloader.createAndStart(VIDEO_URL, FileDownloader.getDownloadDir(), new Gson().toJson(record) + "篮球时刻.mp4");
        waitFor(() -> failed[0]);
        // Restarted on the port taken from BASE_URL, so the resumed download reaches it.
        server = CinemaServer.start(URI.create(Constant.BASE_URL).getPort());

        me(R.id.rl_fragment_personal_downloadrecord).performClick();
        Activity downloads = open(main);
        AbsListView list = (AbsListView) downloads.findViewById(R.id.lv_downloadrecord);
        assertEquals("继续", rows(list, R.id.tv_downloadrecord_state).get(0));
        // Mobile downloads are disallowed and no Wi-Fi network was set, so clicking 继续 shows the
        // prompt first. Continuing hides it and the download runs to completion.
        rowWith(list, R.id.tv_downloadrecord_state, "继续").findViewById(R.id.tv_downloadrecord_state).performClick();
        View prompt = downloads.findViewById(R.id.ll_request_mobile);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        downloads.findViewById(R.id.btn_request_continue).performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        waitFor(() -> "已完成".equals(rows(list, R.id.tv_downloadrecord_state).get(0)));
    }

    @Test
    public void aCommentOnMyVideoAndTheSystemMessagesShowInMessagesFromTheHomeTopBar() {
        UserInfo other = login("13800000002", "123456");
        // Account 13800000002 comments on video 22 through the API, as that user's device would.
        call(RestApi.Factory.getInstance(0).commitComment(other.getUser_id(), "好球！", 5, 22, other.getToken(), "全部区域"));
        // That login is dropped before account 13800000001 signs in, so the new main screen uses
        // the second account.
        UserManager.resetUserInfo();
        login("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.iv_commontop_message) != null);
        main.findViewById(R.id.iv_commontop_message).performClick();
        InformActivity inform = open(main);
        inform.findViewById(R.id.tv_inform_mymessage).performClick();
        MyMessageActivity mine = open(inform);
        AbsListView list = (AbsListView) mine.findViewById(R.id.lv_mymessage);
        waitFor(() -> list.getAdapter() != null);
        // The comment shows as a message to the video's owner, formatted with the commenter's
        // name, the video title and the text.
        assertEquals("小李看片 评论了你的视频《篮球时刻》：好球！", rows(list, R.id.tv_message_content).get(0));
        inform.findViewById(R.id.tv_inform_systemmessage).performClick();
        SystemMessageActivity system = open(inform);
        AbsListView sys = (AbsListView) system.findViewById(R.id.lv_systemmessage);
        waitFor(() -> sys.getAdapter() != null);
        // Two system messages, and the loading text is hidden once they are shown.
        assertEquals(2, rows(sys, R.id.tv_message_content).size());
        assertEquals(View.GONE, system.findViewById(R.id.tv_loading_text).getVisibility());
    }

    // ---- rules ----

    @Test
    public void anInvalidTokenOnTheFansListSendsTheUserToLogin() {
        UserInfo user = login("13800000004", "123456");
        openMe();
        // The server logs out user 4, so the token used by the fans request is no longer valid.
        call(RestApi.Factory.getInstance(0).logout("4", user.getToken())); // signed out on another screen
        me(R.id.ll_myfans).performClick();
        AttentionFansActivity fans = open(main);
        // (Main's permission request is already there; wait for the screen the reply opens)
        waitFor(() -> shadowOf(fans).peekNextStartedActivity().getComponent() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(fans).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingOneselfIsRefusedWithTheServersMessage() {
        login("13800000001", "123456");
        // User 1 opens their own page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra(UserDetailActivity.USER_ID, 1);
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        waitFor(() -> "影迷小王".equals(text(page.findViewById(R.id.tv_userdetail_nickname))));
        page.findViewById(R.id.tv_attent_userdetail).performClick();
        // The server's refusal is shown as a toast, and the button keeps its follow label.
        waitFor(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(page.findViewById(R.id.tv_attent_userdetail)));
    }

    @Test
    public void aUsersPageThatTheSystemClosesWhileItLoadsTakesNoLateReply() throws Exception {
        login("13800000001", "123456");
        // The latch holds the late handler until the page is destroyed. The handler then calls the
        // server's private serve method, so the answer is the usual one, only late.
        CountDownLatch closed = new CountDownLatch(1);
        Method serve = CinemaServer.class.getDeclaredMethod("serve", HttpExchange.class);
        serve.setAccessible(true);
        // The user's info and videos (attentionBaseDetail, attentionUserVideo) answer late.
        HttpContext late = serverHttp().createContext("/api/attention", ex -> {
            try {
                closed.await();
                serve.invoke(server, ex);
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                    .putExtra(UserDetailActivity.USER_ID, 2);
            // Closed without a back press (a rotation, the system) before they are in.
            UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().destroy().get();
            // The replies are released only after the page is destroyed, and the page must not
            // show them.
            closed.countDown();
            settle();
            assertEquals("", text(page.findViewById(R.id.tv_userdetail_nickname)));
            assertEquals(null, ((AbsListView) page.findViewById(R.id.gv_relateduser_detail)).getAdapter());
        } finally {
            // Counted down again so a failing test does not leave a server thread blocked; the
            // context is removed in every case.
            closed.countDown();
            serverHttp().removeContext(late);
        }
    }

    @Test
    public void watchRecordsOfALoggedOutUserAreNeitherKeptNorShown() {
        // Saved with nobody logged in; the records screen shows its empty view and sets no
        // adapter.
        record(22, "篮球时刻", "http://x/a.mp4", 5000, 1000L);
        openMe();
        me(R.id.rl_fragment_personal_watchrecord).performClick();
        Activity records = open(main);
        assertEquals(View.VISIBLE, records.findViewById(R.id.tv_watchrecord_empty).getVisibility());
        assertEquals(null, ((AbsListView) records.findViewById(R.id.lv_watchrecord)).getAdapter());
    }

    // ---- helpers ----

    /** What the detail screen stores when the user leaves a video. */
    private static void record(int videoId, String name, String url, long position, long time) {
        // Saves straight through WatchRecordDB with the given position and watch time, so tests
        // can set the order of records.
        WatchRecord r = new WatchRecord();
        r.setVideoId(videoId);
        r.setVideoName(name);
        r.setUrl(url);
        r.setRecordPosition(position);
        r.setWatchTime(time);
        WatchRecordDB.getInstance(RuntimeEnvironment.getApplication()).saveRecord(r);
    }

    private static void onWifi() {
        // ShadowNetworkInfo.newInstance takes the detailed state, the type (Wi-Fi), the subtype,
        // whether it is available and the state.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A video's detail screen, as a video cell opens it. */
    private static VideoDetailActivity detail(int videoId) {
        // Waits until Constant.qiniuDomain passes StringCheck.isValid before building the screen.
        // The author text becoming non-empty marks the detail as loaded.
        waitFor(() -> StringCheck.isValid(Constant.qiniuDomain));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra(VideoDetailActivity.VIDEOID, videoId);
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
        waitFor(() -> !text(a.findViewById(R.id.tv_videodetail_author)).isEmpty());
        return a;
    }

    private View me(int id) {
        // Looks the id up in the view of the base class's tab.
        return tab.getView().findViewById(id);
    }

    private static String text(View v) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** Creates the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from) {
        // Falls back to activities started on the Application when the given activity recorded
        // none.
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            // The class is loaded from the intent's component name, and the same intent is passed
            // so the new screen gets its extras.
            return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts of the given view in the list's rows, as shown. */
    private static List<String> rows(AbsListView list, int id) {
        // Measuring and laying out at exactly 720x1280 makes the list create its child rows. Only
        // rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i).findViewById(id)));
        }
        return out;
    }

    private static View rowWith(AbsListView list, int id, String text) {
        // rows() is called only to lay the list out. An AssertionError is thrown when no row shows
        // the text.
        rows(list, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i).findViewById(id)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Sends a call as another screen (or another user's device) would, and waits for its reply. */
    private static void call(Call<String> c) {
        // A one-element array lets the callback set a flag that the wait lambda reads. Only
        // onSucess sets it, so a failed call never ends the wait.
        final boolean[] done = new boolean[1];
        ResponseBodyParser.parse(c, new IResponBodyImpl() {
            @Override
            public void onSucess(String data, Gson gson) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }
}
