/*
 * Drives the app's main screen under Robolectric as a user would: the home carousel and inner tabs
 * with their grids, reload events, offline start and cached data, the top-bar links, the VR
 * original tab, the original screen and the movie store with its paging, and also checks the home
 * DB's table names and cursor handling. Most tests build a fresh MainActivity, reach widgets by id
 * and cast, and wait for the test server's answers before asserting the text shown. Helpers read
 * names back through adapters or laid-out rows, fake a pull with touch events, and switch
 * connectivity by swapping the shadowed active network and broadcasting the change. The online
 * field links goOffline to goOnline, and every test that goes offline goes back online before it
 * ends. The DB helper singletons are reset before and after each test.
 */
package com.tellazo.cinema.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;
import com.tellazo.cinema.AppTestBase;
import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.local.MyEvent;
import com.tellazo.cinema.bean.responbody.CarouselData;
import com.tellazo.cinema.bean.responbody.VideoData;
import com.tellazo.cinema.db.HomeDBHelper;
import com.tellazo.cinema.db.OriginalDBHelper;
import com.tellazo.cinema.ui.inform.InformActivity;
import com.tellazo.cinema.ui.main.Home.HomeFragment;
import com.tellazo.cinema.ui.main.MainActivity;
import com.tellazo.cinema.ui.main.original.OriginalActivity;
import com.tellazo.cinema.ui.main.original.OriginalFragment;
import com.tellazo.cinema.ui.main.personal.activity.WatchRecordActivity;
import com.tellazo.cinema.ui.movie.MovieActivity;
import com.tellazo.cinema.ui.search.SearchActivity;
import com.tellazo.cinema.ui.upload.UploadActivity;
import com.tellazo.cinema.ui.videodetail.VideoDetailActivity;
import com.tellazo.cinema.widget.CarouselView;
import com.tellazo.cinema.widget.RefreshRecyclerView;
import com.tellazo.cinema.widget.UnScrollGridView;
import com.tellazo.cinema.widget.tab.TabGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, the VR原创 tab, the original screen and the movie store, from Main as a user goes. */
public class HomeTest extends AppTestBase {
    /**
     * Indexed by a 0-based section: grid(pager, p, s) reads GRIDS[s], so section 0 is the
     * today-hot grid and section 2 is the hot-movie grid of an inner home page.
     */
    private static final int[] GRIDS = {R.id.gv_home_todyhot, R.id.gv_home_original, R.id.gv_home_hotmovice};
    /**
     * The network that was active before the first goOffline of a test, so goOnline can put it
     * back; JUnit makes a new instance for each test, so it starts null every time.
     */
    private NetworkInfo online;

    /** The DB helpers are singletons on the first test's Application: start each test afresh. */
    @Before
    @After
    public void forgetDbHelpers() throws Exception {
        // Each helper keeps its instance in a static mInstance field. Reflection closes an
        // existing helper so its database is released, then nulls the field so the next
        // getInstance builds a helper on the current test's Application. The null check covers a
        // helper that was never created.
        for (Class<?> c : new Class<?>[]{HomeDBHelper.class, OriginalDBHelper.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            if (f.get(null) != null) ((android.database.sqlite.SQLiteOpenHelper) f.get(null)).close();
            f.set(null, null);
        }
    }

    // ---- home carousel ----

    @Test
    public void homeCarouselShowsAreaSlidesCaptionFollowsAndTapOpensDetail() {
        // setup() runs the activity through create, start, resume and visible, so the home
        // fragment already has a view when fragment() looks for it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = fragment(main, HomeFragment.class).getView();
        // The carousel's first child is taken as its ViewPager; its adapter and page views are
        // read through it.
        ViewPager slides = (ViewPager) ((CarouselView) home.findViewById(R.id.vp_common_top)).getChildAt(0);
        TextView tip = (TextView) home.findViewById(R.id.tv_carouseltip);
        // The caption is read only once the adapter holds all four slides from the server, so it
        // belongs to the loaded carousel.
        waitFor(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 4);
        assertEquals("星际迷航记", tip.getText().toString());
        // Moving to slide 1 updates the caption at once, so it is asserted without waiting.
        slides.setCurrentItem(1);
        assertEquals("恐龙王国3D", tip.getText().toString());
        // The first laid-out page is clicked. The shadow records the started intent instead of
        // launching it, and its extras carry the video id, the uploader's user id and the
        // thumbnail key.
        slides.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("VideoId", 0));
        assertEquals(5, detail.getIntExtra("userid", 0));
        assertEquals("banner_navy.png", detail.getStringExtra("thumb"));
    }

    // ---- inner tabs, their lists, cell tap, reload ----

    @Test
    public void innerTabsShowTheirModesListsAndCellOpensDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = fragment(main, HomeFragment.class).getView();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home_original_fragment_container);
        assertEquals(Arrays.asList("虚拟影院", "3D", "全景"), tabTitles(home.findViewById(R.id.tl_common_top)));
        // Each grid fills from its own request, so the wait covers every grid read below. Section
        // 1 of page 0 must hold more than three names because index 3 is read.
        waitFor(() -> names(grid(pager, 0, 0)).size() > 0 && names(grid(pager, 0, 1)).size() > 3
                && names(grid(pager, 1, 0)).size() > 0 && names(grid(pager, 2, 0)).size() > 0);
        assertEquals(Arrays.asList("星际迷航记", "极速追击", "功夫小子", "月球基地", "海底奇遇", "城市笑料"), names(grid(pager, 0, 0)));
        assertEquals("胡同清晨", names(grid(pager, 0, 1)).get(3));
        // tab() gives the second view in the tab strip, and clicking it must move the inner pager
        // to item 1.
        tab(home.findViewById(R.id.tl_common_top), 1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("恐龙王国3D", names(grid(pager, 1, 0)).get(0));
        assertEquals("全景过山车", names(grid(pager, 2, 0)).get(0));

        // getView builds a cell outside any layout, but the adapter attaches its click listener,
        // so clicking the cell starts the detail screen the same way a tap would.
        UnScrollGridView g = grid(pager, 1, 0);
        g.getAdapter().getView(0, null, g).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(8, detail.getIntExtra("VideoId", 0));
        assertEquals(5, detail.getIntExtra("userid", 0));
        assertEquals("poster_blue.png", detail.getStringExtra("thumb"));
    }

    @Test
    public void reloadEventLoadsTheListsAgainForTheArea() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) fragment(main, HomeFragment.class).getView().findViewById(R.id.vp_home_original_fragment_container);
        // All six names must be in before the area changes, so a later change at position 1 can
        // only come from the reload.
        waitFor(() -> names(grid(pager, 0, 0)).size() == 6);
        assertEquals("极速追击", names(grid(pager, 0, 0)).get(1));
        // CURRENT_AREA is static state used by the list requests. After the reloaddata event the
        // lists load again for the new area, and the second name changes from 极速追击 to 功夫小子.
        Constant.CURRENT_AREA = "北京";
        EventBus.getDefault().post(new MyEvent("reloaddata"));
        waitFor(() -> "功夫小子".equals(names(grid(pager, 0, 0)).get(1)));
    }

    @Test
    public void offlineStartShowsNothingThenReconnectLoadsAndLaterOfflineShowsSaved() {
        // Offline before MainActivity is built, so the first loads find no network and grid (0, 0)
        // stays empty.
        goOffline();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = fragment(first, HomeFragment.class).getView();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home_original_fragment_container);
        ViewPager slides = (ViewPager) ((CarouselView) home.findViewById(R.id.vp_common_top)).getChildAt(0);
        assertEquals(0, names(grid(pager, 0, 0)).size());
        // The connectivity broadcast must trigger the loads. The wait covers the carousel, grid
        // (0, 0) and the third grid of page 2.
        goOnline();
        waitFor(() -> slides.getAdapter() != null && names(grid(pager, 2, 2)).size() > 0 && names(grid(pager, 0, 0)).size() > 0);
        // Kept so the offline run below can be compared name for name.
        List<String> hd = names(grid(pager, 0, 0)), pano = names(grid(pager, 2, 2));
        HomeDBHelper db = HomeDBHelper.getInstance(first);
        // Table names count sections from 1 while GRIDS counts them from 0, so getTableName(2, 3)
        // is the table behind grid(pager, 2, 2). Saving runs asynchronously, so the test waits
        // until each table holds as many rows as its grid shows.
        waitFor(() -> db.getVideoDataByDB(Constant.getTableName(2, 3)).size() == pano.size()
                && db.getVideoDataByDB(Constant.getTableName(0, 1)).size() == hd.size());

        // The second activity is built offline and must fill from the DB: the same names in the
        // same order, and all four carousel slides.
        goOffline();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home2 = fragment(later, HomeFragment.class).getView();
        ViewPager pager2 = (ViewPager) home2.findViewById(R.id.vp_home_original_fragment_container);
        waitFor(() -> names(grid(pager2, 2, 2)).size() > 0);
        assertEquals(hd, names(grid(pager2, 0, 0)));
        assertEquals(pano, names(grid(pager2, 2, 2)));
        ViewPager slides2 = (ViewPager) ((CarouselView) home2.findViewById(R.id.vp_common_top)).getChildAt(0);
        assertEquals(4, slides2.getAdapter().getCount());
        goOnline();
    }

    // ---- top bar, more links ----

    @Test
    public void topBarOpensMessagesSearchAndUploadAndMoreLinksOpenOriginalAndMovieStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = fragment(main, HomeFragment.class).getView();
        // Each pair is a clickable view id and the activity its click must start.
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // intent its own click started.
        Object[][] links = {{R.id.iv_commontop_message, InformActivity.class}, {R.id.rl_commontop_search, SearchActivity.class},
                {R.id.iv_upload_home, UploadActivity.class}, {R.id.ll_original_more, OriginalActivity.class},
                {R.id.ll_hotpot_more, MovieActivity.class}};
        for (Object[] link : links) {
            home.findViewById((Integer) link[0]).performClick();
            assertEquals(((Class<?>) link[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // ---- VR原创 tab ----

    @Test
    public void vrOriginalTabShowsCarouselTagTabsAndTagListsAndOfflineTheSavedOnes() {
        // Clicking the second child of the bottom TabGroup brings in the original fragment.
        // fragment() returns null until that fragment has a view, hence the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabGroup) main.findViewById(R.id.tg_main)).getChildAt(1).performClick();
        waitFor(() -> fragment(main, OriginalFragment.class) != null);
        View tab = fragment(main, OriginalFragment.class).getView();
        ViewPager pager = (ViewPager) tab.findViewById(R.id.vp_home_original_fragment_container);
        TextView tip = (TextView) tab.findViewById(R.id.tv_carouseltip);
        // The caption matching the first slide's text shows that the carousel answer has arrived.
        // The slide count is kept so the offline run can be compared with it.
        waitFor(() -> pager.getAdapter() != null && "黄山日出全景".equals(tip.getText().toString()));
        int slides = ((ViewPager) ((CarouselView) tab.findViewById(R.id.vp_common_top)).getChildAt(0)).getAdapter().getCount();
        // Tag tabs in pager order: page 2 is the third tag (旅行) and page 0 is 推荐.
        assertEquals(Arrays.asList("推荐", "风景", "旅行", "运动", "生活"), tabTitles(tab.findViewById(R.id.tl_common_top)));
        OriginalDBHelper db = OriginalDBHelper.getInstance(main);
        // The wait also needs the original_2 table to hold the same two videos, so the offline run
        // below has them saved. getVideoDataByDB can return null before the first save, hence the
        // null check.
        waitFor(() -> listNames(page(pager, 2)).size() == 2 && listNames(page(pager, 0)).size() > 0
                && db.getVideoDataByDB("original_2") != null && db.getVideoDataByDB("original_2").size() == 2);
        assertEquals(Arrays.asList("故宫全景", "外滩夜色"), listNames(page(pager, 2)));
        assertEquals("滑雪全景", listNames(page(pager, 0)).get(0));

        // A new MainActivity built offline must rebuild the tag tabs, the third tag's list and the
        // carousel from saved data.
        goOffline();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabGroup) later.findViewById(R.id.tg_main)).getChildAt(1).performClick();
        waitFor(() -> fragment(later, OriginalFragment.class) != null);
        View tab2 = fragment(later, OriginalFragment.class).getView();
        ViewPager pager2 = (ViewPager) tab2.findViewById(R.id.vp_home_original_fragment_container);
        // The tag tabs themselves must come back offline, because the pager gets its adapter only
        // once they are known.
        waitFor(() -> pager2.getAdapter() != null && listNames(page(pager2, 2)).size() == 2);
        assertEquals(Arrays.asList("推荐", "风景", "旅行", "运动", "生活"), tabTitles(tab2.findViewById(R.id.tl_common_top)));
        // The saved slides (the cache keeps video id and image only, no caption).
        assertEquals(slides, ((ViewPager) ((CarouselView) tab2.findViewById(R.id.vp_common_top)).getChildAt(0)).getAdapter().getCount());
        goOnline();
    }

    // ---- original screen ----

    @Test
    public void originalScreenListsRecommendedAndTagVideosAndItsBarWorks() {
        // openFromHome clicks the original "more" link and builds the screen it started.
        OriginalActivity screen = openFromHome(R.id.ll_original_more);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_original_activity);
        // Page 1 is the first tag with three rows; page 0 is the recommended list with six.
        // listNames leaves out the footer row.
        waitFor(() -> pager.getAdapter() != null && listNames(page(pager, 1)).size() == 3 && listNames(page(pager, 0)).size() > 0);
        assertEquals(Arrays.asList("推荐", "风景", "旅行", "运动", "生活"), tabTitles(screen.findViewById(R.id.tl_original_activity)));
        assertEquals(Arrays.asList("黄山日出全景", "长城航拍3D", "胡同清晨"), listNames(page(pager, 1)));
        assertEquals(6, listNames(page(pager, 0)).size());
        // Scrolling to position 0 and idling the main looper makes the RecyclerView lay out the
        // holder for that position, which findViewHolderForAdapterPosition needs.
        RefreshRecyclerView list = (RefreshRecyclerView) page(pager, 1).findViewById(R.id.rv_fragment_movicestore);
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first row of the first tag opens video 28.
        assertEquals(28, shadowOf(screen).getNextStartedActivity().getIntExtra("VideoId", 0));

        screen.findViewById(R.id.iv_commontop_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.iv_commontop_watchrecord).performClick();
        assertEquals(WatchRecordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The back view finishes the screen instead of starting another one.
        screen.findViewById(R.id.rl_activity_originalback).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---- movie store ----

    @Test
    public void movieStoreShowsCarouselWithCaptionTypeTabsAndItsBarWorks() {
        // The movie store is reached through the home hot-movie "more" link.
        MovieActivity store = openFromHome(R.id.ll_hotpot_more);
        ViewPager slides = (ViewPager) ((CarouselView) store.findViewById(R.id.vp_common_top)).getChildAt(0);
        TextView tip = (TextView) store.findViewById(R.id.tv_carouseltip);
        ViewPager pager = (ViewPager) store.findViewById(R.id.vp_home_original_fragment_container);
        waitFor(() -> slides.getAdapter() != null && pager.getAdapter() != null);
        assertEquals(Arrays.asList("推荐", "动作", "科幻", "喜剧", "动画"), tabTitles(store.findViewById(R.id.tl_common_top)));
        // Before any swipe the caption is the first slide's, and clicking the first page opens
        // video 14.
        assertEquals("全景过山车", tip.getText().toString());
        slides.getChildAt(0).performClick();
        assertEquals(14, shadowOf(store).getNextStartedActivity().getIntExtra("VideoId", 0));
        // Moving to slide 2 updates the caption at once.
        slides.setCurrentItem(2);
        assertEquals("战舰风暴3D", tip.getText().toString());

        store.findViewById(R.id.iv_commontop_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        store.findViewById(R.id.iv_commontop_watchrecord).performClick();
        assertEquals(WatchRecordActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        store.findViewById(R.id.iv_movicestore_back).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void movieStoreWhoseTypesFailedLoadsThemWhenTheNetworkComesBack() throws Exception {
        // While registered, this context answers the store's type request with status 500 and no
        // body (length -1) and records that it was hit. HttpServer routes to the longest matching
        // path prefix.
        HttpServer http = serverHttp();
        boolean[] refused = new boolean[1];
        HttpContext down = http.createContext("/api/moviceNavigate", ex -> {
            refused[0] = true;
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        MovieActivity store;
        try {
            store = openFromHome(R.id.ll_hotpot_more);
            ViewPager slides = (ViewPager) ((CarouselView) store.findViewById(R.id.vp_common_top)).getChildAt(0);
            // The 500 ms margin gives the refusal time to be handled before the test checks for
            // it.
            long settled = System.currentTimeMillis() + 500; // the types' failure is in too
            waitFor(() -> slides.getAdapter() != null && refused[0] && System.currentTimeMillis() > settled);
        } finally {
            // Removed in finally, so later requests, including the reload after reconnecting,
            // reach the normal handler even if the wait fails.
            http.removeContext(down);
        }
        ViewPager pager = (ViewPager) store.findViewById(R.id.vp_home_original_fragment_container);
        // Without the type list the store never sets the pager's adapter.
        assertEquals(null, pager.getAdapter());
        // Going offline and back online sends two connectivity broadcasts, and the store must load
        // its types on the reconnect.
        goOffline();
        goOnline();
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(Arrays.asList("推荐", "动作", "科幻", "喜剧", "动画"), tabTitles(store.findViewById(R.id.tl_common_top)));
    }

    // ---- movie list paging ----

    @Test
    public void movieListPagesOnPullThenSaysNoMoreAndOfflineSaysNetwork() {
        MovieActivity store = openFromHome(R.id.ll_hotpot_more);
        ViewPager pager = (ViewPager) store.findViewById(R.id.vp_home_original_fragment_container);
        // The first two tabs each show six rows, and the two lists must differ, so each tab holds
        // its own query.
        waitFor(() -> pager.getAdapter() != null && listNames(page(pager, 1)).size() == 6 && listNames(page(pager, 0)).size() == 6);
        assertNotEquals(listNames(page(pager, 0)), listNames(page(pager, 1)));
        pager.setCurrentItem(1);
        RefreshRecyclerView list = (RefreshRecyclerView) page(pager, 1).findViewById(R.id.rv_fragment_movicestore);
        assertEquals("全景过山车", listNames(page(pager, 1)).get(0));
        // The first pull appends one video: 6 rows become 7, and the last one is 雨夜侦探.
        pull(list);
        waitFor(() -> listNames(page(pager, 1)).size() == 7);
        assertEquals("雨夜侦探", listNames(page(pager, 1)).get(6));
        // A second pull gets nothing more, and the footer shows the no-more-content label.
        pull(list);
        waitFor(() -> footerText(list).equals(store.getString(R.string.label_no_more_content)));

        goOffline();
        // Offline, the footer shows the network message right after the touch events; footerText
        // does not run the looper, so the message is set during the pull itself.
        pull(list);
        assertEquals(store.getString(R.string.toast_network_unwork), footerText(list));
        goOnline();
        // The next pull shows the loading state again instead of the old message.
        pull(list);
        // Back online, the footer shows the loading label as soon as the pull ends, before any
        // reply is handled.
        assertEquals(store.getString(R.string.label_loading), footerText(list));
    }

    // ---- rules ----

    @Test
    public void tableNamesAreTheHomeDbTablesAndTheFirstWriteOnAFreshDbIsKept() {
        // Checks every page 0 to 2 and section 1 to 3, e.g. (1, 2) gives fragment_1_original. Each
        // table gets one video with id page*10+section (12 for that case) and the table name as
        // its name, so a read from the wrong table would show another name.
        HomeDBHelper db = HomeDBHelper.getInstance(RuntimeEnvironment.getApplication());
        for (int page = 0; page < 3; page++) {
            for (int section = 1; section <= 3; section++) {
                String table = Constant.getTableName(page, section);
                assertEquals("fragment_" + page + "_" + new String[]{"todayhot", "original", "hotmovie"}[section - 1], table);
                VideoData v = new VideoData();
                v.setVideo_id(page * 10 + section);
                v.setName(table);
                db.saveVideoData(table, new ArrayList<>(Arrays.asList(v)));
                // saveVideoData writes asynchronously, so the test waits for the row before
                // reading its name.
                waitFor(() -> db.getVideoDataByDB(table).size() == 1);
                assertEquals(table, db.getVideoDataByDB(table).get(0).getName());
            }
        }
        // There is no page 3, and a table that does not exist reads as null rather than an empty
        // list.
        assertEquals(null, db.getVideoDataByDB(Constant.getTableName(3, 1)));
    }

    @Test
    public void aSavedItemLeavesNoCursorOpen() {
        // A first read runs before the baseline count, so anything opening the database leaves
        // behind is already counted. Only the save and the second read are measured by the
        // close-guard error count, which must not grow.
        HomeDBHelper db = HomeDBHelper.getInstance(RuntimeEnvironment.getApplication());
        db.getCarouselData();
        int open = ShadowCloseGuard.getErrors().size();
        CarouselData slide = new CarouselData();
        slide.setVideo_id(1);
        db.setCarouselData(Arrays.asList(slide));
        assertEquals(1, db.getCarouselData().size());
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private <T extends Activity> T openFromHome(int moreId) {
        // Builds a new main screen, clicks the given home link and creates the activity it started
        // through next(main). The cast is unchecked, so a wrong T fails with ClassCastException
        // where the caller assigns the result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment(main, HomeFragment.class).getView().findViewById(moreId).performClick();
        return (T) next(main);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        // Returns the first fragment of that class that has a view, or null when none has one yet;
        // callers wait on that null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return (T) f;
        }
        return null;
    }

    private static View page(ViewPager pager, int index) {
        // Returns the view of the fragment the pager's adapter gives for that index. Callers
        // search that view by id, so it must already be created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static UnScrollGridView grid(ViewPager pager, int page, int section) {
        // section is a 0-based index into GRIDS.
        return (UnScrollGridView) page(pager, page).findViewById(GRIDS[section]);
    }

    /** The names the grid's cells show. */
    private static List<String> names(UnScrollGridView grid) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        // Each cell is built fresh with no convertView and its name view is read. A grid without
        // an adapter gives an empty list, so wait conditions can call this before loading ends.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.tv_video_name)).getText().toString());
        }
        return out;
    }

    /** The names the list's laid-out cells show. */
    private static List<String> listNames(View page) {
        RefreshRecyclerView list = (RefreshRecyclerView) page.findViewById(R.id.rv_fragment_movicestore);
        List<String> out = new ArrayList<>();
        if (list.getAdapter() == null) return out;
        // Stops one short of the item count because the last adapter item is the footer, e.g. 7
        // items give 6 names. Each position is scrolled to and the looper idled so its holder
        // exists before it is read.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_video_name)).getText().toString());
        }
        return out;
    }

    /** The footer's text, read without running the looper (so before any answer is handled). */
    private static String footerText(RefreshRecyclerView list) {
        // The last adapter position is the footer. A footer that is not visible reads as an empty
        // string, so it never matches any label.
        View footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        return footer.getVisibility() == View.VISIBLE ? ((TextView) footer.findViewById(R.id.foot_load_text)).getText().toString() : "";
    }

    /** Drags the list up at its end, as a user pulls for more. */
    private static void pull(RefreshRecyclerView list) {
        // Scrolls to the footer and idles the looper so the end is laid out. The drag then starts
        // at 80% of the height and moves up 40 px every 100 ms, five times, 200 px in all.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        // Held still before letting go, so the list comes to rest without a fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    private static List<String> tabTitles(View tabLayout) {
        List<String> out = new ArrayList<>();
        // The tab layout's first child is taken as the strip of tab views, each read as a
        // TextView.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tabLayout).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) out.add(((TextView) strip.getChildAt(i)).getText().toString());
        return out;
    }

    private static View tab(View tabLayout, int index) {
        return ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(index);
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the first call in a test keeps the network, so a second goOffline cannot replace it
        // with null.
        if (online == null) online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Broadcasting CONNECTIVITY_ACTION and idling the main looper lets registered receivers
        // handle the change before this returns.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void goOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Restores the network kept by goOffline and announces it with the same broadcast and
        // idle.
        shadowOf(cm).setActiveNetworkInfo(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
