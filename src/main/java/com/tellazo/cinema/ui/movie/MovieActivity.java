/*
 * Hosts the movie store screen: a carousel banner above a tab strip whose pages are
 * MoviceSubFragment grids. onCreate binds the views, styles the tabs, attaches a MoviePresenter
 * and requests both the carousel and the tag list. The presenter answers through loadCarousel and
 * loadMovieType. loadMovieType builds one tab per tag plus a leading recommended tab, and
 * loadCarousel fills the banner and wires item clicks to the video detail screen. The hasLoaded
 * and typeLoaded flags let restoreConnect refetch only what has not arrived, and the lifecycle
 * methods pause, resume and release the carousel and detach the presenter.
 */
package com.tellazo.cinema.ui.movie;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.CarouselData;
import com.tellazo.cinema.bean.responbody.MovieTag;
import com.tellazo.cinema.ui.common.BaseFragmentActivity;
import com.tellazo.cinema.ui.main.personal.activity.WatchRecordActivity;
import com.tellazo.cinema.ui.search.SearchActivity;
import com.tellazo.cinema.ui.videodetail.VideoDetailActivity;
import com.tellazo.cinema.utils.FragmentViewPager;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.utils.SystemBarUtil;
import com.tellazo.cinema.widget.CarouselView;
import com.tellazo.cinema.widget.tab.TabIndicatorLayout;

import java.util.ArrayList;
import java.util.List;

public class MovieActivity extends BaseFragmentActivity implements MoviceContract.MoviceView {

    @Bind(R.id.vp_common_top)
    CarouselView mCarouselView;
    @Bind(R.id.tl_common_top)
    TabIndicatorLayout mTabLayout;
    @Bind(R.id.vp_home_original_fragment_container)
    ViewPager mViewPager;
    @Bind(R.id.tv_carouseltip)
    TextView tvCarouselTip;

    /**
     * Carousel items in banner order, read by the select listener to show the caption for the
     * current position.
     */
    private List<CarouselData> mList;
    private MoviePresenter mPresenter;
    /** The tags' own hasLoaded: hasLoaded itself tells of the carousel. */
    private boolean typeLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movicestore);
        // Must run before initView, which uses the bound fields.
        ButterKnife.bind(this);
        SystemBarUtil.initSystemBar(this);
        initView();
        initEvent();

        mPresenter = new MoviePresenter();
        mPresenter.attachView(this);

        // Runs after attachView so the presenter's answers have a view to reach.
        netWorkAccess();
    }

    private void initView() {

        mCarouselView.attachActivity(this);

        mTabLayout.setIndicatorShap(TabIndicatorLayout.SHAPE_TRIANGLE);
        int selectColor = Color.parseColor("#57ccbc");
        int normalColor = Color.parseColor("#a0a0a0");

        mTabLayout.setTabTextSize(Constant.Tab_SecondarySize);
        mTabLayout.setTabColor(normalColor);
        mTabLayout.setTabSelectColor(selectColor);

        mTabLayout.setIndicatorColor(selectColor);
        mTabLayout.setMaxVisiableCount(5);
        mTabLayout.setIndicatorShap(TabIndicatorLayout.SHAPE_TRIANGLE);
        mTabLayout.setUpWidthViewPager(mViewPager);

    }

    /**
     * Runs on each tag-list answer, building a new FragmentViewPager over the same pager and tab
     * strip.
     */
    private void initTab(List<MovieTag> list) {
        FragmentViewPager fragmentViewPager = new FragmentViewPager(getSupportFragmentManager(), mTabLayout, mViewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();

        // Each tag becomes a tab whose fragment loads that tag's type id; titles and fragments are
        // added at matching indexes.
        for (MovieTag movieTag :
                list) {
            titleList.add(movieTag.getName());
            MoviceSubFragment subFragment = new MoviceSubFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(MoviceSubFragment.TYPEID, movieTag.getType_id());
            subFragment.setArguments(bundle);
            fragmentList.add(subFragment);
        }

        // The recommended tab is inserted first in both lists so that titles and fragments stay
        // paired by index; example: tags A and B give titles recommended, A, B and fragments
        // recommended, A, B.
        titleList.add(0, "推荐");
        MoviceSubFragment subFragment = new MoviceSubFragment();
        Bundle bundle = new Bundle();
        // This fragment gets no type id, so its TYPEID reads as 0, which it does not use because
        // RECOMMENDED is true.
        bundle.putBoolean(MoviceSubFragment.RECOMMENDED, true);
        subFragment.setArguments(bundle);
        fragmentList.add(0, subFragment);


        fragmentViewPager.addTitleList(titleList);
        fragmentViewPager.addFragmentList(fragmentList);
        // Runs after both lists are added so the pager is set up with all tabs.
        fragmentViewPager.init();

    }

    private void initEvent() {
        // Sets the activity as listener on the three icons, replacing the listeners
        // ButterKnife.bind set in onCreate; both lead to onClick.
        findViewById(R.id.iv_movicestore_back).setOnClickListener(this);
        findViewById(R.id.iv_commontop_search).setOnClickListener(this);
        findViewById(R.id.iv_commontop_watchrecord).setOnClickListener(this);
    }

    @OnClick({R.id.iv_movicestore_back, R.id.iv_commontop_search, R.id.iv_commontop_watchrecord})
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_movicestore_back:
                finish();
                break;

            case R.id.iv_commontop_search:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_commontop_watchrecord:
                intent = new Intent(this, WatchRecordActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void loadMovieType(List<MovieTag> list, boolean hasLoaded) {
        // Only called with a non-empty tag list. Each callback sets its own flag, and
        // restoreConnect refetches a request only while its flag is false.
        this.typeLoaded = hasLoaded;
        initTab(list);

    }

    @Override
    public void loadCarousel(final List<CarouselData> list, boolean hasLoaded) {
        // A null list leaves hasLoaded unchanged, so restoreConnect asks for the carousel again.
        if (list != null) {
            mList = list;
            this.hasLoaded = hasLoaded;
            List<String> urls = new ArrayList<>();
            for (CarouselData data :
                    list) {
                // Each image path becomes a full URL through ImgUrlUtils.setURL, and urls keeps
                // the list order, so a banner position equals a list index.
                String url = ImgUrlUtils.setURL(data.getImg_url());
                urls.add(url);
            }
            mCarouselView.setCarouselResource(urls, ImageView.ScaleType.FIT_XY);

            mCarouselView.setOnItemClickListener(new CarouselView.OnItemClickListener() {
                @Override
                public void onClick(String url, int position) {
                    // position indexes the list captured here, which has the same order as the
                    // URLs handed to the carousel.
                    CarouselData data = list.get(position);
                    if (data != null) {
                        int video_id = data.getVideo_id();
                        // An item with video id 0 opens nothing when clicked.
                        if (video_id != 0) {
                            // The carousel is stopped before leaving; onResume starts it again
                            // when the user comes back.
                            mCarouselView.onStop();
                            Intent intent = new Intent(MovieActivity.this, VideoDetailActivity.class);
                            intent.putExtra("VideoId", video_id);
                            intent.putExtra("userid", data.getUser_id());
                            intent.putExtra("thumb", data.getImg_url());
                            startActivity(intent);
                        }
                    }
                }
            });

            mCarouselView.setOnSelectListener(new CarouselView.OnItemSelectListener() {
                @Override
                public void onSelect(int position) {
                    // mList was set to this same list above, so the position matches the banner
                    // item.
                    CarouselData data = mList.get(position);
                    if (data != null) {
                        String description = data.getDescription();
                        tvCarouselTip.setText(description);

                    }
                }
            });
        }

    }

    private void netWorkAccess() {
        mPresenter.loadCarousel();
        mPresenter.loadMovieType();
    }

    @Override
    public void restoreConnect() {
        // Refetches after reconnecting whichever of the two has not arrived yet.
        if (!hasLoaded) {
            mPresenter.loadCarousel();
        }
        if (!typeLoaded) {
            mPresenter.loadMovieType();
        }
    }

    @Override
    protected void onResume() {
        // The carousel resumes before the base class runs its own onResume.
        mCarouselView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mCarouselView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner and detaches the presenter, so presenter answers that arrive later
        // are dropped.
        mCarouselView.recycle();
        mPresenter.dettachView();
        super.onDestroy();
    }
}
