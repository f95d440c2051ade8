/*
 * Drives the video detail screen end to end under Robolectric against a running test server,
 * checking views, the server's stored state, shadows, the watch-record database and the
 * downloader; login, next, settle, nextStarted and server are inherited from AppTestBase. Most
 * tests open the screen through detail, then act with click and poll with waitFor until the
 * asynchronous replies land. Private fields of players and fragments are read by reflection
 * through field, and surfaceReady calls the GL renderer callbacks by hand in place of the GL
 * thread. Several tests change process-wide statics such as Constant.qiniuDomain,
 * Constant.CURRENT_AREA and the downloader's mobile setting, and the two tests that stop the
 * server start it again on the same port in a finally block.
 */
package com.tellazo.cinema.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorridex.VideoGLSurfaceView;
import com.google.gson.Gson;
import com.dorridex.project.a3dplayerlibrary.activity.MediaPlayerActivity;
import com.tellazo.cinema.AppTestBase;
import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.local.DownLoadFile;
import com.tellazo.cinema.adapter.video_detail.VideoCommentAdapter;
import com.tellazo.cinema.bean.local.MyEvent;
import com.tellazo.cinema.bean.local.WatchRecord;
import com.tellazo.cinema.bean.responbody.RelativeVideo;
import com.tellazo.cinema.bean.responbody.videodetail.Comment;
import com.tellazo.cinema.db.WatchRecordDB;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.domain.service.DownLoader;
import com.tellazo.cinema.manager.UserInfo;
import com.tellazo.cinema.playerframework.utovr.UtoPlayerHelper;
import com.tellazo.cinema.ui.main.personal.activity.DownLoadRecordActivity;
import com.tellazo.cinema.ui.main.personal.activity.UserDetailActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.ui.player.Fragment2DPlayer;
import com.tellazo.cinema.ui.player.Fragment3DPlayer;
import com.tellazo.cinema.ui.player.FragmentParanomaPlayer;
import com.tellazo.cinema.ui.videodetail.PlaceHolderFragment;
import com.tellazo.cinema.ui.videodetail.PlaceHolderHelper;
import com.tellazo.cinema.ui.videodetail.VideoDetailActivity;
import com.tellazo.cinema.ui.videodetail.comment.CommentFragment;
import com.tellazo.cinema.ui.videodetail.comment.SubCommentActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;
import com.utovr.player.UVMediaPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cinemaserver.CinemaServer;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video detail screen, its tabs, the players and the download, as a user goes. */
@Config(qualifiers = "w400dp-h1000dp")
public class DetailTest extends AppTestBase {
    /**
     * Address of the first video on the test server; the share text and the saved watch record
     * must match it exactly, and serve registers it so the shadow media player can prepare it.
     */
    private static final String VIDEO = Constant.BASE_URL + "files/v1.mp4";

    /**
     * Waits first for the storage domain to be known, since the screen builds image addresses from
     * it. setup() runs create, start and resume, and the second wait ends once the uploader's name
     * is filled in, which is the sign that the detail reply was applied; a screen whose request
     * fails never gets past this wait.
     */
    private VideoDetailActivity detail(int videoId) {
        waitFor(() -> StringCheck.isValid(Constant.qiniuDomain));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra(VideoDetailActivity.VIDEOID, videoId);
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
        waitFor(() -> !text(a, R.id.tv_videodetail_author).isEmpty());
        return a;
    }

    /**
     * Reads a TextView's current text as a String; a view of another type fails the cast, and an
     * id absent from the layout fails with a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks and then waits on a condition that already holds, so any effect comes from what
     * waitFor does before its first check; callers still poll for results that arrive from the
     * server.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /**
     * The fragment now in the player container: the placeholder before play, then whichever player
     * the screen swapped in.
     */
    private static Fragment player(VideoDetailActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_playfragment_container);
    }

    /**
     * Looks the field up on the given class c, not on o's runtime class, so a private field
     * declared on a superclass can be read by naming that class. The cast is unchecked: a wrong T
     * fails only where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** The GL surface comes up, as the platform's GL thread reports it. */
    private static void surfaceReady(View glView) throws Exception {
        // The renderer is read from VideoGLSurfaceView's private glRenderer field, and its
        // creation and size callbacks are called directly with a buffer of 800 by 480, which the
        // viewport test later relies on.
        GLSurfaceView.Renderer r = field(glView, VideoGLSurfaceView.class, "glRenderer");
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 800, 480);
    }

    /**
     * Sends one down, move and up sequence that travels 100 pixels upward, from y 300 to y 200,
     * within 20 ms; x alone picks which half of the view the gesture falls in.
     */
    private static void swipeUp(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 200, 0));
    }

    private static void serve(String url) {
        // MediaInfo takes a duration of 10000 ms and a preparation delay of 100 ms, so a player
        // that prepares this address shows a duration of 00:10 and reaches its end after ten
        // seconds of play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 100));
    }

    /**
     * A negative type stands for no connection: the active network becomes null. Otherwise a
     * connected network of that type is set, and the connectivity broadcast is sent so receivers
     * registered by the screen react to the change.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
    }

    /**
     * Scans only the rows the ListView has laid out as children, so a comment scrolled out of view
     * is not found; returns null when no row's content text equals the given text.
     */
    private static View commentRow(ListView lv, String content) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (content.equals(((TextView) row.findViewById(R.id.tv_videocoment_content)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * Passes only when the avatar drawable was created from the logged-out placeholder resource,
     * which shows that no loaded picture replaced it.
     */
    private static void showsNoAvatar(View row) {
        ImageView icon = (ImageView) row.findViewById(R.id.iv_videocoment_headicon);
        assertEquals(R.mipmap.ic_un_login, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void detailShowsVideoUploaderUsersStateAndBlurredThumbnail() {
        login("13800000002", "123456"); // follows user 3, the uploader of video 20
        VideoDetailActivity a = detail(20);
        assertEquals("全景摄影师", text(a, R.id.tv_videodetail_author));
        assertEquals("粉丝 2", text(a, R.id.tv_videodetail_author_info));
        assertEquals("取消关注", text(a, R.id.btn_videodetail_toattention));
        assertEquals("60人赞过", text(a, R.id.tv_praise_count));
        assertEquals("赞", text(a, R.id.tv_to_praise));
        // Before play is tapped the player container holds the placeholder, whose image view shows
        // the thumbnail.
        assertTrue(player(a) instanceof PlaceHolderFragment);
        ImageView thumb = (ImageView) player(a).getView().findViewById(R.id.iv_placeholder_videodetail);
        // Compares by identity, so the image shown must be the very drawable object held in
        // PlaceHolderHelper's cache, not just an equal picture.
        waitFor(() -> thumb.getDrawable() != null && thumb.getDrawable() == PlaceHolderHelper.getDrawable("poster_blue.png"));
    }

    @Test
    public void aThumbnailBeyondTheCachesShareOfMemoryIsNotKept() {
        // The test takes the cache's share as one-eighth of maxMemory at 4 bytes a pixel; for a
        // 256 MiB heap that is 33554432 bytes, or 8388608 pixels, whose square root truncates to
        // 2896, and the extra 1 gives 2897, whose 2897 by 2897 bitmap needs 33570436 bytes, just
        // over the share.
        int side = (int) Math.sqrt(Runtime.getRuntime().maxMemory() / 8 / 4) + 1; // 4 bytes a pixel
        PlaceHolderHelper.saveDrawable("huge.png", new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)));
        assertNull(PlaceHolderHelper.getDrawable("huge.png"));
    }

    @Test
    public void likeCollectAndFollowToggleOnServerAndScreen() {
        // The subscriber is registered before login, so its count covers the whole session:
        // exactly one MyEvent must be posted across login, like, collect and follow.
        Subscriber events = new Subscriber();
        EventBus.getDefault().register(events);
        UserInfo u = login("13800000001", "123456");
        VideoDetailActivity a = detail(1);
        click(a, R.id.ll_videodetail_praise);
        waitFor(() -> text(a, R.id.tv_to_praise).equals("已赞"));
        // The server's like count was 310 before; one like raises it to 311, and the unlike
        // further down brings it back to 310.
        assertEquals("311人赞过", text(a, R.id.tv_praise_count));
        click(a, R.id.ll_videodetail_collection);
        waitFor(() -> text(a, R.id.tv_to_collect).equals("已收藏"));
        click(a, R.id.btn_videodetail_toattention);
        waitFor(() -> text(a, R.id.btn_videodetail_toattention).equals("取消关注"));
        assertEquals("粉丝 1", text(a, R.id.tv_videodetail_author_info));
        assertEquals(1, events.count);
        // User 5 is the uploader of video 1, as the avatar test also shows through the USER_ID
        // extra.
        assertTrue(server.liked(u.getUser_id(), 1) && server.collected(u.getUser_id(), 1) && server.follows(u.getUser_id(), 5));

        // A fresh screen for the same video must read the like, collect and follow state back from
        // the server rather than from the first screen.
        VideoDetailActivity again = detail(1);
        assertEquals("已赞", text(again, R.id.tv_to_praise));
        assertEquals("已收藏", text(again, R.id.tv_to_collect));
        assertEquals("取消关注", text(again, R.id.btn_videodetail_toattention));
        click(again, R.id.ll_videodetail_praise);
        waitFor(() -> text(again, R.id.tv_to_praise).equals("赞"));
        assertEquals("310人赞过", text(again, R.id.tv_praise_count));
        assertFalse(server.liked(u.getUser_id(), 1));
        EventBus.getDefault().unregister(events);
    }

    /**
     * EventBus finds handlers by the method name onEvent, so the class and the method must both
     * stay public and the name must not change.
     */
    public static class Subscriber {
        int count;

        public void onEvent(MyEvent e) {
            count++;
        }
    }

    /**
     * Each of the four taps must open the login screen while no one is logged in.
     */
    @Test
    public void loggedOutLikeCollectFollowAndAvatarLeadToLoginAndBack() {
        VideoDetailActivity a = detail(1);
        // The like tap is last in the list on purpose: its started intent is the only one not
        // consumed, so it is the one used below to open and finish the login screen.
        for (int id : new int[]{R.id.ll_videodetail_collection, R.id.btn_videodetail_toattention, R.id.iv_videodetailheadIcon, R.id.ll_videodetail_praise}) {
            click(a, id);
            assertEquals(LoginActivity.class.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
            // Taking the intent off the queue lets the next iteration's peek see the intent from
            // the next tap instead of this one.
            if (id != R.id.ll_videodetail_praise) shadowOf(a).getNextStartedActivity();
        }
        // Kept so the result can be delivered back against the very request that opened the login
        // screen.
        Intent toLogin = shadowOf(a).peekNextStartedActivity();
        LoginActivity login = next(a);
        ((EditText) login.findViewById(R.id.edt_login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edt_login_pass)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // Robolectric does not route results between activities, so the test delivers one by hand;
        // even a cancelled result must leave the like working, because the login itself has taken
        // place.
        shadowOf(a).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        click(a, R.id.ll_videodetail_praise);
        waitFor(() -> text(a, R.id.tv_to_praise).equals("已赞"));
    }

    @Test
    public void shareSendsTheVideoAddress() {
        VideoDetailActivity a = detail(1);
        click(a, R.id.ll_videodetail_share);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(VIDEO, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void avatarOpensUploaderPageWhoseFollowComesBack() {
        login("13800000001", "123456");
        VideoDetailActivity a = detail(1);
        click(a, R.id.iv_videodetailheadIcon);
        Intent open = shadowOf(a).peekNextStartedActivity();
        // The avatar tap passes the uploader's id, 5 for video 1, in the USER_ID extra.
        assertEquals(5, open.getIntExtra(UserDetailActivity.USER_ID, 0));
        UserDetailActivity page = next(a);
        // The name alone appearing is not enough; the extra 500 ms lets the follow-state reply
        // land too, so the later toggle starts from the server's state.
        long settled = System.currentTimeMillis() + 500; // the follow state's reply is in too
        waitFor(() -> text(page, R.id.tv_userdetail_nickname).equals("VR影院官方") && System.currentTimeMillis() > settled);
        click(page, R.id.tv_attent_userdetail);
        waitFor(() -> text(page, R.id.tv_attent_userdetail).equals("取消关注"));
        assertTrue(server.follows(1, 5));
        page.onBackPressed();
        // The uploader page's result code and intent are carried back by hand, and the detail
        // screen must then show the follow made on the page.
        shadowOf(a).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("取消关注", text(a, R.id.btn_videodetail_toattention));
    }

    @Test
    public void playPicksTwoDPlayerWhichPlaysCountsAndBackSavesWatchRecord() throws Exception {
        serve(VIDEO);
        UserInfo u = login("13800000001", "123456");
        VideoDetailActivity a = detail(1);
        click(a, R.id.iv_videodetail_toplay);
        Fragment2DPlayer p = (Fragment2DPlayer) player(a);
        // The 2D player prepares its media only after the surface exists, so the duration label
        // waits on this call.
        surfaceReady(p.getView().findViewById(R.id.gls_3d));
        waitFor(() -> text(a, R.id.duration).equals("00:10"));
        // The private MediaPlayer is read so that play and pause taps can be checked on the player
        // itself, not only on the button state.
        MediaPlayer mp = field(p, Fragment2DPlayer.class, "mMediaPlayer");
        assertTrue(mp.isPlaying());
        click(a, R.id.controllbar_playpause);
        assertFalse(mp.isPlaying());
        click(a, R.id.controllbar_playpause);
        assertTrue(mp.isPlaying());

        View gl = p.getView().findViewById(R.id.gls_3d);
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        View bar = a.findViewById(R.id.ll_panorama_controller);
        // The bar's visibility before the gesture is kept so the toggle can be shown without
        // knowing which state it started in.
        int barShown = bar.getVisibility();
        WindowManager.LayoutParams lp = a.getWindow().getAttributes();
        // Brightness is pinned at 0.5 first because the window default is
        // BRIGHTNESS_OVERRIDE_NONE, which is -1, so an increase could not be measured from it.
        lp.screenBrightness = 0.5f;
        a.getWindow().setAttributes(lp);
        swipeUp(gl, 10); // left half: volume
        // One 100-pixel swipe on the left half raises the music stream by exactly one step.
        assertEquals(volume + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(bar.getVisibility() != barShown); // a short touch also toggles the bar
        swipeUp(gl, gl.getWidth() - 10); // right half: brightness
        assertTrue(a.getWindow().getAttributes().screenBrightness > 0.5f); // up from where it was
        click(a, R.id.btn_expand);
        // The expand button requests landscape orientation on the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

        // With a 10000 ms duration from serve, the repeat overlay shows after the video plays
        // through.
        waitFor(() -> a.findViewById(R.id.rl_repeatplay).getVisibility() == View.VISIBLE); // played to the end
        click(a, R.id.iv_play_repeat);
        assertTrue(mp.isPlaying());
        // Waiting past 1000 ms of the second run makes the saved position checked below
        // meaningful.
        waitFor(() -> mp.getCurrentPosition() > 1000);

        a.onBackPressed();
        // Records are kept per user, so the id of the logged-in user selects them.
        List<WatchRecord> records = WatchRecordDB.getInstance(a).getRecord(u.getUser_id());
        assertEquals(1, records.size());
        assertEquals(1, records.get(0).getVideoId());
        assertEquals(VIDEO, records.get(0).getUrl());
        // Mode type 0 is what the 2D player saves in this flow.
        assertEquals(0, records.get(0).getModeType());
        assertTrue(records.get(0).getRecordPosition() > 1000);
        // the play was counted on the server: the brief of a new visit shows it
        VideoDetailActivity again = detail(1);
        // The brief showed 980 plays before, as the brief test checks, so 981 proves the play was
        // counted once.
        waitFor(() -> text(again, R.id.tv_brief_play_count).equals("981"));
    }

    @Test
    public void aSourceThatCannotBeSetLeavesTheTwoDAndThreeDPlayersStandingAndBackWorking() throws Exception {
        // Video 1 opens the 2D player and video 8 the 3D player, as the tests below show; the loop
        // runs the same checks on both.
        for (int id : new int[]{1, 8}) { // the 2D player, then the 3D player
            // Registers an IOException for this address, so setting the player's data source
            // fails.
            ShadowMediaPlayer.addException(DataSource.toDataSource(Constant.BASE_URL + "files/v" + id + ".mp4"), new IOException("unreadable"));
            VideoDetailActivity a = detail(id);
            click(a, R.id.iv_videodetail_toplay);
            surfaceReady(player(a).getView().findViewById(R.id.gls_3d));
            // The back button gets a click listener only once the player's setup has gone past the
            // failing source, so this wait shows setup was not cut short.
            waitFor(() -> a.findViewById(R.id.iv_play_back).hasOnClickListeners()); // the player is built
            click(a, R.id.iv_play_back);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void threeDVideoOpensLandscapeThreeDPlayerWithTwoDSwitch() throws Exception {
        serve(Constant.BASE_URL + "files/v8.mp4");
        VideoDetailActivity a = detail(8);
        click(a, R.id.iv_videodetail_toplay);
        // A 3D video asks for landscape as soon as play is tapped, before its surface exists.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        Fragment3DPlayer p = (Fragment3DPlayer) player(a);
        VideoGLSurfaceView gl = (VideoGLSurfaceView) p.getView().findViewById(R.id.gls_3d);
        surfaceReady(gl);
        waitFor(() -> text(a, R.id.duration).equals("00:10"));
        // The play mode is read as a string from the GL view; the 2D tab switches the same view to
        // PLAY_MODE_2D without replacing the player.
        assertEquals("PLAY_MODE_3D", gl.getPlayMode());
        click(a, R.id.tv_player_2d);
        assertEquals("PLAY_MODE_2D", gl.getPlayMode());
        click(a, R.id.btn_expand); // leaving fullscreen swaps in the 2D player
        assertTrue(player(a) instanceof Fragment2DPlayer);
    }

    @Test
    public void panoramaVideoOpensPanoramaPlayerThatPlaysAndPauses() throws Exception {
        serve(Constant.BASE_URL + "files/v14.mp4");
        VideoDetailActivity a = detail(14);
        click(a, R.id.iv_videodetail_toplay);
        assertTrue(player(a) instanceof FragmentParanomaPlayer);
        waitFor(() -> text(a, R.id.duration).equals("00:10"));
        // Once the duration is known the buffering image is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.fragment_imgBuffer).getVisibility());
        waitFor(() -> !text(a, R.id.time_current).equals("00:00"));
        click(a, R.id.controllbar_playpause);
        // Two reflective steps: the helper held by the panorama player, then the UVMediaPlayer
        // held by that helper.
        UVMediaPlayer uv = field(field(player(a), FragmentParanomaPlayer.class, "mPlayerHelper"), UtoPlayerHelper.class, "mMediaplayer");
        assertFalse(uv.isPlaying());
    }

    @Test
    public void briefShowsCountsRatingAndRelatedVideoLoadsInPlace() {
        VideoDetailActivity a = detail(1);
        waitFor(() -> text(a, R.id.tv_brief_title).equals("星际迷航记"));
        assertEquals("980", text(a, R.id.tv_brief_play_count));
        assertEquals("120", text(a, R.id.tv_brief_download_count));
        assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.rb_videodetail_brief)).getRating(), 0.01);
        GridView grid = (GridView) a.findViewById(R.id.gv_relativevideo);
        waitFor(() -> grid.getAdapter() != null);
        // The server returns four related videos for video 1.
        assertEquals(4, grid.getAdapter().getCount()); // the other science-fiction videos
        RelativeVideo first = (RelativeVideo) grid.getAdapter().getItem(0);
        grid.performItemClick(null, 0, 0);
        // Loading in place means the same activity swaps its brief to the chosen video.
        waitFor(() -> text(a, R.id.tv_brief_title).equals(first.getName()));
        // Polled rather than asserted because the comment list reloads asynchronously for the new
        // video.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_videocoment)).getAdapter().getCount() == 0); // its own comments: none
    }

    @Test
    public void aRelatedVideoByAnotherUploaderIsTheOneFollowedAndCommentedInItsArea() {
        login("13800000001", "123456"); // follows user 3, the uploader of video 20 (北京)
        VideoDetailActivity a = detail(20);
        GridView grid = (GridView) a.findViewById(R.id.gv_relativevideo);
        waitFor(() -> grid.getAdapter() != null);
        // A linear search with no bound check, so the named video must be among the related videos
        // or the loop runs past the adapter.
        int cat = 0;
        while (!((RelativeVideo) grid.getAdapter().getItem(cat)).getName().equals("猫咪日常3D")) cat++;
        grid.performItemClick(null, cat, 0);
        waitFor(() -> text(a, R.id.tv_videodetail_author).equals("3D工作室"));
        click(a, R.id.btn_videodetail_toattention);
        waitFor(() -> text(a, R.id.btn_videodetail_toattention).equals("取消关注"));
        // Following the new uploader, user 4, keeps the earlier follow of user 3.
        assertTrue(server.follows(1, 4) && server.follows(1, 3));
        ((EditText) a.findViewById(R.id.edt_comment)).setText("好看");
        click(a, R.id.btn_commit_bottom);
        waitFor(() -> server.comments(26).contains("好看"));
        // A static that later tests in the same process will also see; the comment must still show
        // after the area changes.
        Constant.CURRENT_AREA = "上海"; // 猫咪日常3D is for every area, and so is its comment
        ListView lv = (ListView) detail(26).findViewById(R.id.lv_videocoment);
        waitFor(() -> commentRow(lv, "好看") != null);
    }

    @Test
    public void commentsShowCountsAndRepliesAndAPostedCommentCarriesItsRating() throws Exception {
        login("13800000004", "123456");
        VideoDetailActivity a = detail(1);
        ListView lv = (ListView) a.findViewById(R.id.lv_videocoment);
        waitFor(() -> commentRow(lv, "画面太震撼了！") != null);
        assertEquals("评论 (2)", ((TabLayout) a.findViewById(R.id.tl_videodetail)).getTabAt(0).getText());
        TextView replies = (TextView) commentRow(lv, "画面太震撼了！").findViewById(R.id.tv_comment_count);
        waitFor(() -> replies.getText().toString().equals("1"));

        // The first CommentFragment among the attached fragments; get() throws if none is
        // attached.
        CommentFragment cf = (CommentFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentFragment).findFirst().get();
        // The rating bar lives in the fragment's popup window, reached through its private field,
        // and its rating travels with the posted comment.
        PopupWindow pop = field(cf, CommentFragment.class, "mPopWindow");
        ((RatingBar) pop.getContentView().findViewById(R.id.rb_rating_comment)).setRating(2);
        ((EditText) a.findViewById(R.id.edt_comment)).setText("好看");
        click(a, R.id.btn_commit_bottom);
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> commentRow(lv, "好看") != null);
        assertEquals("评论 (3)", ((TabLayout) a.findViewById(R.id.tl_videodetail)).getTabAt(0).getText());
        // The average 11 / 3 is 3.666…, and the exact float comparison with 3.7f means the shown
        // rating must be rounded to one decimal.
        waitFor(() -> ((RatingBar) a.findViewById(R.id.rb_videodetail_brief)).getRating() == 3.7f); // (5 + 4 + 2) / 3
        assertTrue(server.comments(1).contains("好看"));
    }

    @Test
    public void aReusedCommentRowShowsOnlyItsNewCommentsAvatarAndReplyCount() {
        VideoDetailActivity a = detail(1);
        ListView lv = (ListView) a.findViewById(R.id.lv_videocoment);
        waitFor(() -> commentRow(lv, "剧情还可以。") != null
                && ((TextView) commentRow(lv, "剧情还可以。").findViewById(R.id.tv_comment_count)).getText().toString().equals("0"));
        // The row of the third user's comment, which already shows the placeholder avatar and a
        // reply count of 0.
        View row = commentRow(lv, "剧情还可以。"); // user 3: no avatar, no reply
        BaseAdapter comments = (BaseAdapter) lv.getAdapter();
        // Adapter positions of the two comments, found from their rows, so getView can be called
        // for each with the same reused row.
        int first = lv.getPositionForView(commentRow(lv, "画面太震撼了！")), second = lv.getPositionForView(row);
        Comment firstComment = (Comment) comments.getItem(first);
        // A null count makes the adapter fetch the reply count for the first comment again.
        firstComment.setCount(null); // its reply count is not in yet
        // This rewrites the static domain, so every image address built from now on names a
        // different host.
        Constant.qiniuDomain = Constant.qiniuDomain.replace("localhost", "127.0.0.1"); // nor any avatar from there
        // Binding the first comment starts its reply-count and avatar loads into this row; binding
        // the second at once must make those late replies skip the row.
        comments.getView(first, row, lv);
        comments.getView(second, row, lv); // reused at once while both still load
        // A second adapter over the same two comments, whose row is built for the first and at
        // once reused for the second.
        VideoCommentAdapter older = new VideoCommentAdapter(a, Arrays.asList(firstComment, (Comment) comments.getItem(second)));
        View olderRow = older.getView(1, older.getView(0, null, lv), lv);
        long settled = System.currentTimeMillis() + 1000;
        // The count coming back shows the first comment's load finished; the extra second lets any
        // late image reply land too.
        waitFor(() -> firstComment.getCount() != null && System.currentTimeMillis() > settled);
        assertEquals("0", ((TextView) row.findViewById(R.id.tv_comment_count)).getText().toString());
        showsNoAvatar(row);
        showsNoAvatar(olderRow);
    }

    @Test
    public void aCommentsRepliesShowAndAPostedReplyReloadsTheComments() {
        login("13800000004", "123456");
        VideoDetailActivity a = detail(1);
        ListView lv = (ListView) a.findViewById(R.id.lv_videocoment);
        waitFor(() -> commentRow(lv, "画面太震撼了！") != null);
        View row = commentRow(lv, "画面太震撼了！");
        // Row positions are the child index plus the first visible position, since the ListView's
        // children are only the rows on screen.
        lv.performItemClick(row, lv.indexOfChild(row) + lv.getFirstVisiblePosition(), 0);
        SubCommentActivity sub = next(a);
        assertEquals("画面太震撼了！", text(sub, R.id.tv_videocoment_content));
        ListView replies = (ListView) sub.findViewById(R.id.lv_subcomment);
        // The reply list is set asynchronously, so both the adapter and its single reply are
        // waited for.
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        assertEquals("1", text(sub, R.id.tv_comment_count));

        ((EditText) sub.findViewById(R.id.edt_comment)).setText("我也觉得");
        click(sub, R.id.btn_commit_bottom);
        waitFor(() -> replies.getAdapter().getCount() == 2);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.comments(1).contains("我也觉得"));
        // the row of user 4 (no avatar), reused for user 1's reply and back while that avatar loads
        View mine = commentRow(replies, "我也觉得");
        // Positions of the other user's reply and of the new own reply in the reply list.
        int other = replies.getPositionForView(commentRow(replies, "同感，特效很棒。")), own = replies.getPositionForView(mine);
        // Same host rewrite as in the reused-row test, so the own reply's avatar cannot load
        // before the row is rebound.
        Constant.qiniuDomain = Constant.qiniuDomain.replace("localhost", "127.0.0.1"); // no avatar from there is in yet
        ((BaseAdapter) replies.getAdapter()).getView(other, mine, replies);
        ((BaseAdapter) replies.getAdapter()).getView(own, mine, replies);
        settle();
        showsNoAvatar(mine);
        // Back on the detail screen, the reply count of the commented row goes from 1 to 2,
        // showing the comments were reloaded after the reply.
        waitFor(() -> commentRow(lv, "画面太震撼了！") != null
                && ((TextView) commentRow(lv, "画面太震撼了！").findViewById(R.id.tv_comment_count)).getText().toString().equals("2"));
    }

    @Test
    public void downloadOnMobileAsksThenFinishesIntoFileWithServersBytesAndStaysInRecords() throws Exception {
        // Not allowed by default, so a mobile network shows the prompt instead of starting the
        // download.
        DownLoader.setAllowdownLoadByMobile(false);
        network(ConnectivityManager.TYPE_MOBILE);
        VideoDetailActivity a = detail(1);
        click(a, R.id.ll_videodetail_download);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_request_mobile).getVisibility());
        click(a, R.id.btn_request_continue);
        assertEquals(View.GONE, a.findViewById(R.id.ll_request_mobile).getVisibility());
        waitFor(() -> "星际迷航记下载完成".equals(ShadowToast.getTextOfLatestToast()));
        List<DownloadFileInfo> files = FileDownloader.getDownloadFiles();
        assertEquals(1, files.size());
        // The saved file's bytes must equal what the server holds for v1.mp4.
        assertArrayEquals(server.file("v1.mp4"), Files.readAllBytes(new File(files.get(0).getFilePath()).toPath()));

        // the records outlive a restart and list on the download records screen
        FileDownloader.init(new FileDownloadConfiguration.Builder(a).configFileDownloadDir(FileDownloader.getDownloadDir()).build());
        // Built after the downloader is initialised again with the same directory, so its single
        // record comes from what was persisted.
        DownLoadRecordActivity records = Robolectric.buildActivity(DownLoadRecordActivity.class).setup().get();
        assertEquals(1, ((ListView) records.findViewById(R.id.lv_downloadrecord)).getAdapter().getCount());
        // A second download of a video already in the records only shows a toast.
        click(a, R.id.ll_videodetail_download);
        assertEquals("该视频已下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaPlayerActivityOpensAndPlaysThroughTheSameView() throws Exception {
        // Registers the address the activity is expected to open, so the shadow player can prepare
        // it.
        serve("http://video-cdn.example/sample.mp4");
        MediaPlayerActivity a = Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();
        // The activity's view is a VideoGLSurfaceView, so the same renderer callbacks start
        // playback here.
        surfaceReady(a.findViewById(com.dorridex.project.a3dplayerlibrary.R.id.glview));
        waitFor(() -> {
            try {
                // Read inside the lambda because field throws checked exceptions, which are
                // wrapped so the condition can be polled.
                MediaPlayer mp = field(a, MediaPlayerActivity.class, "mediaPlayer");
                return mp != null && mp.isPlaying();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Keeps the GL viewports the renderer sets, as a GL driver would apply them. */
    @Implements(GLES20.class)
    public static class ViewportGLES20 extends ShadowGLES20 {
        /**
         * Static and shared by every call, so tests must clear it before the draw whose viewports
         * they check.
         */
        static final List<int[]> viewports = new ArrayList<>();

        @Implementation
        protected static void glViewport(int x, int y, int width, int height) {
            viewports.add(new int[]{x, y, width, height});
        }
    }

    @Test
    @Config(shadows = ViewportGLES20.class)
    public void theGlViewDropsAFramePendingAtReleaseAndCentresAWideSideBySideVideoInVrMode() throws Exception {
        MediaPlayerActivity a = Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();
        VideoGLSurfaceView gl = (VideoGLSurfaceView) a.findViewById(com.dorridex.project.a3dplayerlibrary.R.id.glview);
        // The buffer size set here is what the viewport arithmetic below is fitted into.
        surfaceReady(gl); // a buffer of 800x480
        GLSurfaceView.Renderer r = field(gl, VideoGLSurfaceView.class, "glRenderer");
        gl.setPlayMode("PLAY_MODE_VR");
        gl.setVideoType(2);
        gl.setFixedSize(1600, 480, 1); // fitted to 800x240, each eye 400x120
        // Cleared right before drawing so that entries 0 and 1 are the left and right eye of this
        // frame.
        ViewportGLES20.viewports.clear();
        r.onDrawFrame(null);
        // Each eye is centred vertically: (480 - 120) / 2 = 180; the left eye starts at x 0 and
        // the right at x 400.
        assertArrayEquals(new int[]{0, 180, 400, 120}, ViewportGLES20.viewports.get(0));
        assertArrayEquals(new int[]{400, 180, 400, 120}, ViewportGLES20.viewports.get(1));

        ((SurfaceTexture.OnFrameAvailableListener) r).onFrameAvailable(null); // a frame is pending
        // Releasing while a frame is pending, then drawing, must not throw; there is no assertion,
        // so the test passes if onDrawFrame returns.
        gl.release(); // the screen closes
        r.onDrawFrame(null); // and the GL thread draws
    }

    // ---- rules ----

    @Test
    public void quittingTheMobilePromptDownloadsNothing() {
        // Set here because the setting is a static the previous test may have changed.
        DownLoader.setAllowdownLoadByMobile(false); // the choice lasts for the process
        network(ConnectivityManager.TYPE_MOBILE);
        VideoDetailActivity a = detail(1);
        click(a, R.id.ll_videodetail_download);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_request_mobile).getVisibility());
        click(a, R.id.btn_request_quit);
        assertEquals(View.GONE, a.findViewById(R.id.ll_request_mobile).getVisibility());
        // Quitting the prompt leaves no download in the downloader's list.
        assertTrue(FileDownloader.getDownloadFiles().isEmpty());
        // With no active network the download tap shows the no-network toast instead of the
        // prompt.
        network(-1);
        click(a, R.id.ll_videodetail_download);
        assertEquals(a.getString(R.string.toast_network_unwork), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRelatedVideoLoadedInPlaceDownloadsAsItselfUnderANameWithoutSlashes() {
        // On WiFi the download starts without the mobile prompt.
        network(ConnectivityManager.TYPE_WIFI);
        VideoDetailActivity a = detail(1);
        click(a, R.id.ll_videodetail_download);
        waitFor(() -> "星际迷航记下载完成".equals(ShadowToast.getTextOfLatestToast()));
        GridView grid = (GridView) a.findViewById(R.id.gv_relativevideo);
        waitFor(() -> grid.getAdapter() != null);
        RelativeVideo related = (RelativeVideo) grid.getAdapter().getItem(0);
        grid.performItemClick(null, 0, 0);
        waitFor(() -> text(a, R.id.tv_brief_title).equals(related.getName()));
        click(a, R.id.ll_videodetail_download);
        waitFor(() -> (related.getName() + "下载完成").equals(ShadowToast.getTextOfLatestToast()));
        // Every saved file name must be free of slashes, so a video name cannot turn into a
        // subdirectory.
        for (DownloadFileInfo file : FileDownloader.getDownloadFiles()) assertFalse(file.getFileName().contains("/"));
        ListView records = (ListView) Robolectric.buildActivity(DownLoadRecordActivity.class).setup().get().findViewById(R.id.lv_downloadrecord);
        List<String> names = new ArrayList<>();
        // Video names read from the records adapter, to show both downloads are listed.
        for (int i = 0; i < records.getAdapter().getCount(); i++) names.add(((DownLoadFile) records.getAdapter().getItem(i)).getVideo_name());
        assertTrue(names.containsAll(Arrays.asList("星际迷航记", related.getName())));
    }

    @Test
    public void aDownloadWhoseServerCannotBeReachedSaysItFailed() {
        network(ConnectivityManager.TYPE_WIFI);
        VideoDetailActivity a = detail(1);
        // Stopping the server makes the download request fail to connect.
        server.stop();
        try {
            click(a, R.id.ll_videodetail_download);
            waitFor(() -> "星际迷航记下载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarted on the same port in a finally block so later tests, and the base class's
            // server field, get a running server again even when the wait fails.
            server = CinemaServer.start(URI.create(Constant.BASE_URL).getPort());
        }
        // A failed download leaves no entry in the downloader's list.
        assertTrue(FileDownloader.getDownloadFiles().isEmpty());
    }

    @Test
    public void detailThatFailedLoadsWhenTheNetworkComesBack() {
        // Kept before the server stops, so the restart uses the same port as Constant.BASE_URL.
        int port = URI.create(Constant.BASE_URL).getPort();
        // Done by hand here because detail would wait for the author's name, which never shows
        // while the server is down.
        waitFor(() -> StringCheck.isValid(Constant.qiniuDomain));
        login("13800000001", "123456");
        server.stop();
        // Marks whether the server was started inside the try, so the finally block starts it only
        // if that did not happen.
        boolean up = false;
        try {
            network(-1);
            VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class,
                    new Intent().putExtra(VideoDetailActivity.VIDEOID, 1)).setup().get();
            settle();
            // The failed load leaves the author name empty.
            assertEquals("", text(a, R.id.tv_videodetail_author));
            click(a, R.id.iv_videodetailheadIcon); // the uploader is not known yet: nothing opens
            assertNull(nextStarted());
            server = CinemaServer.start(port);
            up = true;
            // Going back to WiFi sends the connectivity broadcast, which makes the screen retry
            // its detail request.
            network(ConnectivityManager.TYPE_WIFI);
            waitFor(() -> text(a, R.id.tv_videodetail_author).equals("VR影院官方"));
        } finally {
            if (!up) server = CinemaServer.start(port);
        }
    }

    @Test
    public void commentingNeedsTextAndALogin() {
        VideoDetailActivity a = detail(1);
        // The send button is disabled while the comment box is empty.
        assertFalse(a.findViewById(R.id.btn_commit_bottom).isEnabled());
        ((EditText) a.findViewById(R.id.edt_comment)).setText("好看");
        assertTrue(a.findViewById(R.id.btn_commit_bottom).isEnabled());
        click(a, R.id.btn_commit_bottom);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.comments(1).contains("好看"));
        login("13800000001", "123456");
        // After login the text is still in the box, so the same button sends it without typing
        // again.
        click(a, R.id.btn_commit_bottom); // logged in now, the same tap sends it
        waitFor(() -> server.comments(1).contains("好看"));
    }

    @Test
    public void theOlderCommentTabAlsoSendsOnceLoggedIn() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Fully qualified because it is a different class from the imported
        // comment.CommentFragment used above.
        com.tellazo.cinema.ui.videodetail.CommentFragment older = new com.tellazo.cinema.ui.videodetail.CommentFragment();
        Bundle args = new Bundle();
        args.putInt(com.tellazo.cinema.ui.videodetail.CommentFragment.VIDEO_ID, 1);
        older.setArguments(args);
        // commitNow attaches the fragment and builds its views at once, so the comment box and
        // popup can be found on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, older).commitNow();
        ((EditText) host.findViewById(R.id.edt_comment)).setText("好看");
        // The send button is inside the fragment's popup window, reached through its private
        // field.
        PopupWindow pop = field(older, com.tellazo.cinema.ui.videodetail.CommentFragment.class, "mPopWindow");
        View send = pop.getContentView().findViewById(R.id.btn_commit_comment);
        send.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login("13800000001", "123456");
        send.performClick();
        waitFor(() -> server.comments(1).contains("好看"));
    }

    @Test
    public void aLikeWithARevokedLoginGoesToLogin() {
        UserInfo u = login("13800000001", "123456");
        // A one-element array so the anonymous callback can set the flag the wait below polls.
        boolean[] out = new boolean[1];
        // Logs out on the server directly, so the app still holds a user whose token the server
        // now refuses.
        ResponseBodyParser.parse(RestApi.Factory.getInstance(0).logout(String.valueOf(u.getUser_id()), u.getToken()),
                new IResponBodyImpl() {
                    @Override
                    public void onSucess(String data, Gson gson) {
                        out[0] = true;
                    }
                });
        waitFor(() -> out[0]);
        VideoDetailActivity a = detail(1);
        click(a, R.id.ll_videodetail_praise);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The like stays off on screen and on the server when the request is refused.
        assertEquals("赞", text(a, R.id.tv_to_praise));
        assertFalse(server.liked(u.getUser_id(), 1));
        // a follow refused only after the screen was left opens nothing
        VideoDetailActivity left = detail(1);
        // onClick is called directly on the activity, and the back press that follows leaves the
        // screen before the replies arrive.
        left.onClick(left.findViewById(R.id.btn_videodetail_toattention));
        left.onClick(left.findViewById(R.id.ll_videodetail_praise)); // the request that leaving cancels
        left.onBackPressed();
        settle();
        // No login screen may be opened by a refusal that arrives after leaving, even though the
        // follow's reply was not cancelled.
        assertNull(nextStarted());
    }
}
