/*
 * Drives the app through Robolectric the way a user would: the search screen, the settings screens
 * and the upload flow. Each test checks what the screens show, which activities they start, which
 * toasts appear and what the test server inherited from AppTestBase ends up storing. Tests build
 * activities with Robolectric.buildActivity, click views by id, and use the inherited waitFor to
 * wait for asynchronous results before asserting. The helpers share that pattern: text and tap
 * drive views, search and texts read list rows back through their adapters, choose walks the round
 * trip through the local-video chooser, and detail reads the stored record back through RestApi.
 */
package com.tellazo.cinema.search;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.Gson;
import com.tellazo.cinema.AppTestBase;
import com.tellazo.cinema.R;
import com.tellazo.cinema.appcomponent.MyApplication;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.manager.cache.SDCacheDir;
import com.tellazo.cinema.ui.main.Home.HomeFragment;
import com.tellazo.cinema.ui.main.MainActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.ui.player.ChoseLocalVideoActivity;
import com.tellazo.cinema.ui.search.SearchActivity;
import com.tellazo.cinema.ui.setting.AboutUsActivity;
import com.tellazo.cinema.ui.setting.FeedBackActivity;
import com.tellazo.cinema.ui.setting.LawStatementActivity;
import com.tellazo.cinema.ui.setting.SettingActivity;
import com.tellazo.cinema.ui.upload.UploadActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, settings (cache, update, feedback, about, legal) and upload, as a user goes. */
public class SearchTest extends AppTestBase {
    /**
     * The Robolectric application, fetched again before every test; it supplies the cache and
     * external directories, system services and permission grants.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears toasts recorded by earlier tests, so getTextOfLatestToast and assertToast only
        // see this test's toasts and a null check really means no toast has been shown yet.
        ShadowToast.reset();
    }

    // ---- search ----

    @Test
    public void searchFindsVideosByNameOpensDetailAndKeepsTheKeywordAcrossRestarts() {
        // setup() runs create, start and resume, so the home tab's fragment view exists when the
        // helper looks for it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home(main).findViewById(R.id.rl_commontop_search).performClick();
        // The inherited next helper yields the SearchActivity that the click on the home search
        // bar started.
        SearchActivity search = next(main);
        List<String> found = search(search, "3D");
        // The server's data has nine names containing "3D", and every returned name must contain
        // the keyword, so matching is by substring of the name.
        assertEquals(9, found.size());
        assertEquals("恐龙王国3D", found.get(0));
        for (String name : found) assertTrue(name, name.contains("3D"));

        ListView results = (ListView) search.findViewById(R.id.lv_searchresult);
        // Builds row 0 through the adapter and passes it to performItemClick, which fires the
        // list's item listener as a tap would; the started intent carries that video's id 8 and
        // its uploader id 5.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(8, detail.getIntExtra("VideoId", 0));
        assertEquals(5, detail.getIntExtra("userid", 0));

        // Clearing the input switches the screen back to history mode: the history list is shown
        // and the result list is hidden.
        text(search, R.id.edt_searchinput, "");
        ListView history = (ListView) search.findViewById(R.id.lv_search_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        search(search, "功夫");
        search(search, "3D");
        // After searching 3D, then 功夫, then 3D again, history holds two entries with the newest
        // first, so repeating a keyword moves it to the top rather than adding a duplicate.
        assertEquals(Arrays.asList("3D", "功夫"), texts(history, R.id.tv_search_history));

        search.findViewById(R.id.rl_search_back).performClick();
        assertTrue(search.isFinishing());
        // A brand-new SearchActivity still shows the same history, so the history outlives the
        // activity instance.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView kept = (ListView) again.findViewById(R.id.lv_search_history);
        assertEquals(Arrays.asList("3D", "功夫"), texts(kept, R.id.tv_search_history));
        // Tapping history row 1 (功夫) fills the input and runs the search; results arrive
        // asynchronously, hence the wait before reading them.
        kept.performItemClick(kept.getAdapter().getView(1, null, kept), 1, 1);
        ListView r2 = (ListView) again.findViewById(R.id.lv_searchresult);
        waitFor(() -> r2.getAdapter() != null && r2.getAdapter().getCount() > 0);
        assertEquals(Collections.singletonList("功夫小子"), texts(r2, R.id.tv_searchresult_name));
    }

    @Test
    public void hotTagSearchesAndBecomesHistory() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.fl_seach);
        // Hot tags load asynchronously into the flow layout; the test waits for all five before
        // reading them in the server's order.
        waitFor(() -> tags.getChildCount() == 5);
        assertEquals(Arrays.asList("星际", "全景", "3D", "功夫", "故宫"), tagTexts(tags));
        // Tapping a tag copies its text into the input and searches; that keyword then becomes the
        // only history entry.
        tags.getChildAt(0).performClick();
        assertEquals("星际", ((EditText) search.findViewById(R.id.edt_searchinput)).getText().toString());
        ListView results = (ListView) search.findViewById(R.id.lv_searchresult);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals(Collections.singletonList("星际迷航记"), texts(results, R.id.tv_searchresult_name));
        assertEquals(Collections.singletonList("星际"),
                texts((ListView) search.findViewById(R.id.lv_search_history), R.id.tv_search_history));
    }

    @Test
    public void hotTagsShowFromTheSavedListAtOnceThenTheServerList() {
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup tags = (ViewGroup) first.findViewById(R.id.fl_seach);
        waitFor(() -> tags.getChildCount() == 5);
        search(first, "海底");
        // Only create() runs, with no start or resume, so tags already present at this point must
        // come from the list the first screen saved, not from a fresh server reply.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).create().get();
        ViewGroup saved = (ViewGroup) again.findViewById(R.id.fl_seach);
        assertEquals(Arrays.asList("星际", "全景", "3D", "功夫", "故宫"), tagTexts(saved));
        // The list that arrives afterwards holds six tags, the last being the keyword searched on
        // the first screen.
        waitFor(() -> saved.getChildCount() == 6);
        assertEquals("海底", tagTexts(saved).get(5));
    }

    @Test
    public void noMatchShowsTheEmptyViewInPlaceOfEarlierResults() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The helper returns once rows are listed, so the nine earlier results are on screen
        // before the failing search.
        assertEquals(9, search(search, "3D").size());
        View empty = search.findViewById(R.id.tv_searchresult_empty);
        assertEquals(View.GONE, empty.getVisibility());
        // Done by hand instead of through the search helper, because that helper's wait would
        // already be met by the nine rows still listed; waiting on the empty view is what shows
        // the new reply arrived.
        text(search, R.id.edt_searchinput, "没有这部片");
        search.findViewById(R.id.rl_search).performClick();
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The adapter is emptied, not left holding the earlier results behind the empty view.
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_searchresult)).getAdapter().getCount());
    }

    // ---- settings ----

    @Test
    public void cacheSizeDropsToZeroWhenClearedThroughTheDialog() throws IOException {
        // Writes 300000 zero bytes into an image cache folder before the screen opens, so the size
        // shown at opening must include it.
        File cached = new File(app.getCacheDir(), "image_manager_disk_cache/poster.0");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[300000]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) setting.findViewById(R.id.tv_totalcache_setting);
        // Expected text goes through the same Formatter with the activity's context, so the
        // comparison does not depend on locale or unit wording.
        assertEquals(Formatter.formatFileSize(setting, 300000), size.getText().toString());

        setting.findViewById(R.id.rl_setting_clearcache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming dismisses the dialog; the size label updates asynchronously to the formatted
        // zero and the cached file is deleted.
        dialog.findViewById(R.id.tv_ensure_clearcache).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> Formatter.formatFileSize(setting, 0).equals(size.getText().toString()));
        assertFalse(cached.exists());
    }

    @Test
    public void olderInstalledVersionIsOfferedTheNewPackageAtStart() throws IOException {
        // With camera and storage permissions granted, the update check that MainActivity runs at
        // startup goes as far as handing over the downloaded package.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda store the intent it polls for; each
        // getNextStartedActivity call consumes an intent, so the first non-null one is kept.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The package-archive MIME type on an ACTION_VIEW intent is how the package installer is
        // asked to open the file; the file's bytes must equal the package the server serves.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("3DCinema.apk", apk.getName());
        assertArrayEquals(server.file("3DCinema.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void newestInstalledVersionIsToldItIsLatest() {
        login("13800000001", "123456");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_setting_versionupdate).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(setting.getString(R.string.toast_already_latest), ShadowToast.getTextOfLatestToast());
        // A toast alone answers the check, with no download or install activity started.
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void updateCheckWithoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; the toast is read without waiting,
        // so the offline case is answered before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_setting_versionupdate).performClick();
        assertEquals(setting.getString(R.string.toast_network_unwork), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsStoredOnTheServerAndEmptyContentIsRefused() {
        login("13800000001", "123456");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_setting_feedback).performClick();
        FeedBackActivity feedback = next(setting);
        // Submitting with empty content is refused with a toast at once, before anything is sent.
        feedback.findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals(feedback.getString(R.string.toast_empty_input_content), ShadowToast.getTextOfLatestToast());

        text(feedback, R.id.edt_feedback, "希望多一些全景影片");
        feedback.findViewById(R.id.btn_submit_feedback).performClick();
        // The screen finishes only after the server accepts the feedback; the stored record
        // carries the logged-in phone, user id 1, the typed content and an area.
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.toast_commit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.feedbacks().size());
        assertEquals("13800000001", server.feedbacks().get(0).phone);
        assertEquals(1, server.feedbacks().get(0).userId);
        assertEquals("希望多一些全景影片", server.feedbacks().get(0).content);
        assertEquals("北京", server.feedbacks().get(0).area);
    }

    @Test
    public void loggedOutFeedbackAndPasswordChangeOpenLogin() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logged out, changing the password starts the login screen directly.
        setting.findViewById(R.id.rl_setting_modify_pass).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.rl_setting_feedback).performClick();
        FeedBackActivity feedback = next(setting);
        text(feedback, R.id.edt_feedback, "你好");
        // The feedback screen still opens, but submitting starts login instead, and the server
        // stores nothing.
        feedback.findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.feedbacks().isEmpty());
    }

    @Test
    public void aboutShowsTheAppNameWithItsVersionAndTheLegalStatementOpens() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_setting_aboutus).performClick();
        AboutUsActivity about = next(setting);
        // The title combines the app name and its version.
        assertEquals("3D影院 v1.1", ((TextView) about.findViewById(R.id.tv_aboutus_applicationname)).getText().toString());
        setting.findViewById(R.id.rl_setting_law).performClick();
        LawStatementActivity law = next(setting);
        assertEquals("法律声明", ((TextView) law.findViewById(R.id.tv_title_tilebar)).getText().toString());
        law.findViewById(R.id.iv_onback).performClick();
        assertTrue(law.isFinishing());
    }

    // ---- upload ----

    /** The video is over the SDK's 512 KB threshold, so it goes up in blocks with resume records. */
    @Test
    public void uploadPutsBothFilesOnTheServerAndTheVideoShowsOnHomeAndInSearch() throws Exception {
        // 600000 bytes with a registered frame, so the chooser can list it and a thumbnail can be
        // made from it.
        File video = mediaVideos("westlake.mp4", 600000, true);
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The upload token is fetched asynchronously after login and must be valid before the
        // upload screen is used.
        waitFor(() -> StringCheck.isValid(MyApplication.getUpLoadToken()));
        home(main).findViewById(R.id.iv_upload_home).performClick();
        UploadActivity upload = next(main);
        GridView tags = (GridView) upload.findViewById(R.id.gv_upload_videotype);
        waitFor(() -> tags.getAdapter() != null);
        // Row 0 is the only video the media store was given, and choosing it shows its thumbnail.
        choose(upload, 0);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.iv_upload_selectvideo_thumb).getVisibility());
        text(upload, R.id.edt_upload_title, "西湖游船3D");
        text(upload, R.id.edt_upload_description, "船上看西湖");
        // The 3D type, tag row 1 and the original box are set, completing every field the upload
        // checks.
        tap(upload, R.id.tv_upload_type_3d);
        tags.getAdapter().getView(1, null, tags).performClick();
        ((CheckBox) upload.findViewById(R.id.cb_isorginal_upload)).setChecked(true);
        tap(upload, R.id.btn_toupload);
        // The progress panel appears right after the tap, while the transfer is still running.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.ll_progress_upload).getVisibility());
        // The server knows the video by its title once the release is stored; the success toast
        // follows and the form is cleared.
        waitFor(() -> server.videoId("西湖游船3D") != 0);
        waitFor(() -> upload.getString(R.string.toast_upload_release_succes).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) upload.findViewById(R.id.edt_upload_title)).getText().toString());
        // A second choice with only a title set fails first on the missing type, then, once 3D is
        // picked, on the missing tag, so type and tag do not carry over from the first upload.
        choose(upload, 0); // a second upload asks for its own type and tag again
        text(upload, R.id.edt_upload_title, "西湖夜景");
        tap(upload, R.id.btn_toupload);
        assertToast(upload, R.string.toast_select_videoclass_upload);
        tap(upload, R.id.tv_upload_type_3d);
        tap(upload, R.id.btn_toupload);
        assertToast(upload, R.string.toast_select_videotype_upload);

        // Reads the stored record back; its video_key and img_key name server files whose bytes
        // must equal the local video and the PNG thumbnail written under SDCacheDir's files folder
        // with the video's base name.
        JSONObject detail = detail(server.videoId("西湖游船3D"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), server.file(detail.getString("video_key")));
        File thumb = new File(SDCacheDir.getInstance(app).filesDir + "westlake.png");
        assertArrayEquals(Files.readAllBytes(thumb.toPath()), server.file(detail.getString("img_key")));
        assertEquals("3d", detail.getString("mode"));

        ViewPager pager = (ViewPager) home(main).findViewById(R.id.vp_home_original_fragment_container);
        // Page 1 of the home pager is the 3D originals list; its first row must become the new
        // video once the fragment reloads.
        Fragment threeD = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        GridView originals = (GridView) threeD.getView().findViewById(R.id.gv_home_original);
        waitFor(() -> originals.getAdapter() != null && originals.getAdapter().getCount() > 0
                && "西湖游船3D".equals(texts(originals, R.id.tv_video_name).get(0)));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Searching part of the title finds exactly the uploaded video.
        assertEquals(Collections.singletonList("西湖游船3D"), search(search, "西湖"));
    }

    @Test
    public void uploadNamesEachMissingFieldInTurn() throws Exception {
        // A video with no registered frame, so no thumbnail can be made for it.
        mediaVideos("noframe.mp4", 1000, false);
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        GridView tags = (GridView) upload.findViewById(R.id.gv_upload_videotype);
        waitFor(() -> tags.getAdapter() != null && StringCheck.isValid(MyApplication.getUpLoadToken()));
        tap(upload, R.id.btn_toupload);
        // Before login, the upload button starts the login screen instead of checking any field.
        assertEquals(LoginActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());

        login("13800000001", "123456");
        tap(upload, R.id.btn_toupload);
        // Logged in, the checks come in a fixed order: video, thumbnail, title, type, then tag,
        // each with its own toast.
        assertToast(upload, R.string.toast_no_selectvideo_upload);
        choose(upload, 0);
        tap(upload, R.id.btn_toupload);
        assertToast(upload, R.string.toast_no_videothumb_upload);
        // A second video, this time with a frame, gives the chooser one that can produce a
        // thumbnail.
        mediaVideos("harbor.mp4", 1000, true);
        choose(upload, 0);
        tap(upload, R.id.btn_toupload);
        assertToast(upload, R.string.toast_no_vidoename_upload);
        text(upload, R.id.edt_upload_title, "港口");
        tap(upload, R.id.btn_toupload);
        assertToast(upload, R.string.toast_select_videoclass_upload);
        tap(upload, R.id.tv_upload_type_parama);
        tap(upload, R.id.btn_toupload);
        assertToast(upload, R.string.toast_select_videotype_upload);
        // Every refusal happens before the transfer starts: the progress panel never shows and the
        // server has no video under this title.
        assertEquals(View.GONE, upload.findViewById(R.id.ll_progress_upload).getVisibility());
        assertEquals(0, server.videoId("港口"));
    }

    /** The storage is not ready when the screen opens (its cache folder cannot be made), and is by the upload. */
    @Test
    public void uploadGoesWhenTheCacheFolderWasUnusableAsTheScreenOpened() throws Exception {
        mediaVideos("lake.mp4", 600000, true);
        login("13800000001", "123456");
        waitFor(() -> StringCheck.isValid(MyApplication.getUpLoadToken()));
        File cache = new File(SDCacheDir.getInstance(app).filesDir);
        // The folder is emptied first because File.delete only removes an empty directory; a plain
        // file is then created at the same path.
        for (File f : cache.listFiles()) f.delete();
        assertTrue(cache.delete() && cache.createNewFile());
        // While the activity is set up, a file sits where the cache folder should be, so the
        // folder cannot be made.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        // Removing that file before the upload means the folder can be made when the upload needs
        // it.
        assertTrue(cache.delete());
        GridView tags = (GridView) upload.findViewById(R.id.gv_upload_videotype);
        waitFor(() -> tags.getAdapter() != null);
        choose(upload, 0);
        text(upload, R.id.edt_upload_title, "湖边");
        tap(upload, R.id.tv_upload_type_3d);
        tags.getAdapter().getView(1, null, tags).performClick();
        tap(upload, R.id.btn_toupload);
        waitFor(() -> server.videoId("湖边") != 0);
    }

    // ---- helpers ----

    private static View home(MainActivity main) {
        // Looks for the HomeFragment whose view exists among the activity's fragments and fails
        // the test when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no home tab");
    }

    /** A click on a ButterKnife-bound view, which takes clicks again once the main looper has run. */
    private static void tap(Activity a, int id) {
        // Runs every task pending on the main looper before the click, so handlers posted during
        // setup or earlier clicks are in place.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    private static void text(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the keyword, presses search and returns the names found. */
    private static List<String> search(SearchActivity search, String keyword) {
        text(search, R.id.edt_searchinput, keyword);
        search.findViewById(R.id.rl_search).performClick();
        ListView results = (ListView) search.findViewById(R.id.lv_searchresult);
        // Waits until either rows are listed or the empty view shows, so both a match and a miss
        // end the wait.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0
                || search.findViewById(R.id.tv_searchresult_empty).getVisibility() == View.VISIBLE);
        return texts(results, R.id.tv_searchresult_name);
    }

    private static List<String> texts(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        // Each row is built fresh with a null convertView and read through the given text id; a
        // list with no adapter yields an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static List<String> tagTexts(ViewGroup tags) {
        List<String> out = new ArrayList<>();
        // Every child of the tag layout is read as a TextView, in layout order.
        for (int i = 0; i < tags.getChildCount(); i++) out.add(((TextView) tags.getChildAt(i)).getText().toString());
        return out;
    }

    private static void assertToast(Activity a, int res) {
        assertEquals(a.getString(res), ShadowToast.getTextOfLatestToast());
    }

    /** Puts one video on the device (with a frame for its thumbnail, or none) as the media store lists it. */
    private File mediaVideos(String name, int size, boolean frame) throws IOException {
        // The file goes in the app's external files folder; the byte pattern depends on the name's
        // length, so files with different names hold different bytes, e.g. for "lake.mp4" (length
        // 8) byte 1 is 31 + 8 = 39.
        File file = new File(app.getExternalFilesDir(null), name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + name.length());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        if (frame) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40, 120, 200));
            // Registers the bitmap as the frame at time 1 for this path; with no frame registered
            // the retriever has nothing to return.
            ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1, bitmap); // the shadow's getFrameAtTime()
        }
        // Registers the file with the inherited media store helper under its path, name and byte
        // size.
        mediaStoreHolds(file.getAbsolutePath(), file.getName(), 65000L, size);
        return file;
    }

    /** Picks the row in the local video chooser and hands its result back to the upload screen. */
    private static void choose(UploadActivity upload, int row) {
        tap(upload, R.id.btn_chose_uploadvideo);
        ShadowActivity.IntentForResult asked;
        // Each call consumes one started-for-result intent, so other requests are skipped until
        // the chooser's request is found.
        do asked = shadowOf(upload).getNextStartedActivityForResult();
        while (asked.intent.getComponent() == null
                || !asked.intent.getComponent().getClassName().equals(ChoseLocalVideoActivity.class.getName()));
        // The chooser is built from the very intent the upload screen sent, so it sees the same
        // extras.
        ChoseLocalVideoActivity chooser = Robolectric.buildActivity(ChoseLocalVideoActivity.class, asked.intent).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.lv_chosevideo);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(chooser.isFinishing());
        // Delivers the chooser's result code and intent back to the upload screen as if the
        // chooser had returned.
        shadowOf(upload).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static JSONObject detail(int videoId) throws Exception {
        String[] body = new String[1];
        // The parser hands the reply's data string to onSucess; the array captures it so the wait
        // below can see when it arrives.
        ResponseBodyParser.parse(RestApi.Factory.getInstance(0).getVideoDetail(videoId, 0, 0), new IResponBodyImpl() {
            @Override
            public void onSucess(String data, Gson gson) {
                body[0] = data;
            }
        });
        waitFor(() -> body[0] != null);
        // The reply holds a videoDetails array, and its first entry is the record for the
        // requested id.
        return new JSONObject(body[0]).getJSONArray("videoDetails").getJSONObject(0);
    }
}
