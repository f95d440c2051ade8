/*
 * Drives a video detail screen: a player area that first shows a thumbnail placeholder fragment
 * and later swaps in a 2D, 3D or panorama player fragment, plus uploader info, praise, collect,
 * follow and download controls, and a comment/brief tab pager. onCreate reads the intent extras,
 * shows the placeholder and asks VideoDetailPresenter for data; the presenter answers through the
 * VideoDetailView callbacks (loadVideoDetail, setLikeView, setCollectView, setAttentionBtn and
 * others), which fill fields and views. mPlayerOperatorListener is handed to every player fragment
 * so it can toggle fullscreen, report the playback position and request a different player. Back
 * in landscape only leaves fullscreen; otherwise it detaches the presenter, saves a watch record
 * and removes the player fragments.
 */
package com.tellazo.cinema.ui.videodetail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.common.BaseFragmentPagerAdapter;
import com.tellazo.cinema.bean.local.MyEvent;
import com.tellazo.cinema.bean.local.WatchRecord;
import com.tellazo.cinema.bean.responbody.RelativeVideo;
import com.tellazo.cinema.bean.responbody.videodetail.VideoDetail;
import com.tellazo.cinema.db.WatchRecordDB;
import com.tellazo.cinema.domain.service.DownLoader;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseFragmentActivity;
import com.tellazo.cinema.ui.main.personal.activity.UserDetailActivity;
import com.tellazo.cinema.ui.main.personal.fragment.PersonalFragment;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.ui.player.Fragment2DPlayer;
import com.tellazo.cinema.ui.player.Fragment3DPlayer;
import com.tellazo.cinema.ui.player.FragmentParanomaPlayer;
import com.tellazo.cinema.ui.videodetail.brief.BriefFragment;
import com.tellazo.cinema.ui.videodetail.comment.CommentFragment;
import com.tellazo.cinema.utils.GlideUtils;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.utils.ScreenUtils;
import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.utils.ToastUtil;
import com.tellazo.cinema.widget.CircleImageView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends BaseFragmentActivity implements VideoDetailView {
    /**
     * Intent extra keys read by getIntentData; the placeholder's argument key in selectPlayer is
     * the same "thumb" text written as a literal.
     */
    public static final String VIDEOID = "VideoId";
    public static final String USERID = "userid";
    public static final String THUMB_KEY = "thumb";
    /**
     * focusCheck compares the follow button's current text against these two strings, so the
     * button text itself records which state the UI is showing.
     */
    private static final String FOCUS_TEXT = "关注";
    private static final String CANCEL_FOCUS_TEXT = "取消关注";
    /**
     * Request codes that onActivityResult uses to tell a login return from a user-detail return.
     */
    public final int REQUEST_LOGIN = 1001;
    public final int USER_DETAIL = 1002;
    @Bind(R.id.mVideoWrapLayout)
    AutoRelativeLayout mVideoWrapLayout;
    @Bind(R.id.ll_request_mobile)
    AutoLinearLayout mRequestView;
    @Bind(R.id.iv_videodetail_praise)
    ImageView likeView;
    @Bind(R.id.iv_videodetail_collection)
    ImageView collectView;
    @Bind(R.id.iv_videodetailheadIcon)
    CircleImageView mHeadIcon;
    @Bind(R.id.tv_videodetail_author)
    TextView tv_authorName;
    @Bind(R.id.tv_videodetail_author_info)
    TextView tv_authorInfo;
    @Bind(R.id.btn_videodetail_toattention)
    Button attentBtn;
    @Bind(R.id.vg_videodetail)
    ViewPager mViewPager;
    @Bind(R.id.tl_videodetail)
    TabLayout mTabLayout;
    @Bind(R.id.tv_to_praise)
    TextView tv_praise;
    @Bind(R.id.tv_to_collect)
    TextView tv_collect;
    @Bind(R.id.tv_praise_count)
    TextView tv_praise_count;
    @Bind(R.id.iv_videodetail_toplay)
    ImageView iv_toPlay;
    /**
     * Cases 0 to 2 of selectPlayer null the other fragment references, so the null checks in
     * loadVideoDetail and onBackPressed tell which fragment sits in the container.
     */
    private PlaceHolderFragment mplaceholder;
    private VideoDetailPresenter mPresenter;
    private DownLoader mDownLoader;
    /**
     * Stays -1 until loadVideoDetail; -1 is also the selectPlayer value for the placeholder, so
     * tapping play before loading would only show the placeholder again.
     */
    private int mSelectType = -1;
    private String mVideoPath = "";
    private List<String> mTitleList;
    private List<Fragment> mFragmentList;
    private BaseFragmentPagerAdapter mAdapter;
    private VideoDetail mVideoDetail;
    /**
     * The wrap layout's portrait size, captured on the first switch to fullscreen in onExpand and
     * restored when leaving fullscreen; 0 means not captured yet.
     */
    private int original_width, original_height;
    private FragmentTransaction mTranscation;
    private Fragment2DPlayer m2dPlayer;
    private Fragment3DPlayer m3dPlayer;
    private FragmentParanomaPlayer pPlayer;
    /**
     * When false, the next position report is stored as 0 and the flag turns true again;
     * selectRelatedVideo clears it so the old player's last position is not kept for the new
     * video.
     */
    private boolean selectByPlayerType = true;
    /**
     * 拓展  传入当前播放位置为currentposition
     */
    private long currentPosition;
    private String thumburl;
    private int mVideoId;
    /**
     * The user the follow button acts on; 0 when the intent had no extra, in which case
     * loadVideoDetail replaces it with the loaded video's uploader.
     */
    private int to_user_id;
    /**
     * Local counters shown on screen; setLikeView and focusCheck change them by one per call
     * without asking the server for new totals.
     */
    private int fansCount, praiseCount;
    /**
     * Follow state kept here so the head-icon click can pass it to UserDetailActivity and
     * focusCheck can redraw the button.
     */
    private boolean hasFocus;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videodetail);
        //状态栏设为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);


        }

        // Must run after setContentView, since binding looks the views up in the layout just set.
        ButterKnife.bind(this);

        // Reads the extras before selectPlayer(-1), because the placeholder needs thumburl as its
        // argument.
        getIntentData();

        selectPlayer(-1);

        // mRequestView is given to the downloader; the continue button later reads a DownLoader
        // back from this view's tag.
        mDownLoader = new DownLoader(this);
        mDownLoader.setRequestView(mRequestView);

        // The presenter is created last, as its callbacks write to the bound views and to the
        // fields set above.
        mPresenter = new VideoDetailPresenter(this);
        mPresenter.requestNetWork(mVideoId, to_user_id);


    }

    /**
     * 初始化数据
     */
    public void getIntentData() {
        //对应的是加关注按钮
        to_user_id = getIntent().getIntExtra(USERID, 0);
        // Missing extras give 0 for both ids and null for the thumbnail url.
        mVideoId = getIntent().getIntExtra(VIDEOID, 0);
        thumburl = getIntent().getStringExtra(THUMB_KEY);

        Log.e(TAG, "getIntentData: to_user_id " + to_user_id + " mVideoId " + mVideoId + " thumburl " + thumburl);
    }

    /**
     * Each call builds a fresh transaction that replaces whatever fragment is in
     * fl_playfragment_container. -1 gives the placeholder, 0 the 2D, 1 the 3D and 2 the panorama
     * player; any other value commits an empty transaction.
     */
    private void selectPlayer(int selectType) {
        mTranscation = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        switch (selectType) {
            case -1:
                mplaceholder = new PlaceHolderFragment();
                bundle.putString("thumb", thumburl);
                mplaceholder.setArguments(bundle);
                mTranscation.replace(R.id.fl_playfragment_container, mplaceholder);
                break;
            case 0:
                mplaceholder = null;
                m3dPlayer = null;
                pPlayer = null;
                m2dPlayer = new Fragment2DPlayer();
                // Only the 2D player also receives the mode value, under "selectType".
                bundle.putString("PATH", mVideoPath);
                bundle.putInt("selectType", mSelectType);
                m2dPlayer.setArguments(bundle);
                m2dPlayer.setOperatorListener(mPlayerOperatorListener);
                mTranscation.replace(R.id.fl_playfragment_container, m2dPlayer);
                break;
            case 1:
                // The 3D and panorama players open in fullscreen: in portrait, onExpand switches
                // to landscape before the new fragment is added.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mPlayerOperatorListener != null) {
                        mPlayerOperatorListener.onExpand();
                    }
                }
                mplaceholder = null;
                m2dPlayer = null;
                pPlayer = null;
                m3dPlayer = new Fragment3DPlayer();
                bundle.putString("PATH", mVideoPath);
                m3dPlayer.setArguments(bundle);
                m3dPlayer.setOperatorListener(mPlayerOperatorListener);
                mTranscation.replace(R.id.fl_playfragment_container, m3dPlayer);
                break;
            case 2:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mPlayerOperatorListener != null) {
                        mPlayerOperatorListener.onExpand();
                    }
                }
                mplaceholder = null;
                m2dPlayer = null;
                m3dPlayer = null;
                pPlayer = new FragmentParanomaPlayer();
                // The panorama player reads its address under its own URL key rather than "PATH".
                bundle.putString(FragmentParanomaPlayer.URL, mVideoPath);
                pPlayer.setArguments(bundle);
                pPlayer.setOperatorListener(mPlayerOperatorListener);
                mTranscation.replace(R.id.fl_playfragment_container, pPlayer);
                break;
        }
        mTranscation.commit();
    }

    /**
     * One listener instance is shared by all three player kinds, so fullscreen and position state
     * live in the activity and survive a player swap.
     */
    private PlayerOperatorListener mPlayerOperatorListener = new PlayerOperatorListener() {
        @Override
        public int onExpand() {
            // Toggles fullscreen from the current orientation and returns the new one so the
            // player can update its icon. For a 1080x1920 portrait screen, height becomes 1080
            // (widthPixels is still read in portrait), so the wrap layout becomes MATCH_PARENT by
            // 1080 and fills the landscape height.
            int orient = getResources().getConfiguration().orientation;
            if (orient == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(original_width, original_height);
                mVideoWrapLayout.setLayoutParams(lp);
                orient = Configuration.ORIENTATION_PORTRAIT;
                //恢复状态栏
                ScreenUtils.restoreStatusBar(VideoDetailActivity.this);
            } else if (orient == Configuration.ORIENTATION_PORTRAIT) {
                // Only the first switch records the portrait size; later toggles reuse it, because
                // by then the layout may hold the fullscreen params.
                if (original_width == 0) {
                    original_width = mVideoWrapLayout.getLayoutParams().width;
                    original_height = mVideoWrapLayout.getLayoutParams().height;
                }

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                int height = getResources().getDisplayMetrics().widthPixels;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, height);

                mVideoWrapLayout.setLayoutParams(lp);
                orient = Configuration.ORIENTATION_LANDSCAPE;
                //隐藏状态栏
                ScreenUtils.removeStatuBar(VideoDetailActivity.this);
            }
            //将orient 返回给播放器
            return orient;
        }

        // The players report their position here; getCurrentPosition gives it back, and
        // saveWatchRecord stores it on exit.
        @Override
        public void updateCurrentPosition(long currentposition) {
            if (selectByPlayerType) {
                currentPosition = currentposition;
            } else {
                currentPosition = 0;
                //重置标记，之后正常记录播放位置
                selectByPlayerType = true;
            }


        }

        @Override
        public long getCurrentPosition() {
            return currentPosition;
        }

        @Override
        public void playerSelected(int selecType) {
            // Lets a player ask for a different player kind; the same values as selectPlayer
            // apply.
            selectPlayer(selecType);
        }

        @Override
        public int onBack() {
            // Returns the orientation read from the configuration right after onBackPressed has
            // run.
            onBackPressed();
            return getResources().getConfiguration().orientation;
        }


    };

    @Override
    @OnClick({R.id.ll_videodetail_praise, R.id.ll_videodetail_share, R.id.ll_videodetail_collection
            , R.id.iv_videodetail_toplay, R.id.iv_videodetailheadIcon, R.id.btn_videodetail_toattention,
            R.id.btn_request_quit, R.id.btn_request_continue, R.id.ll_videodetail_download})
    public void onClick(View view) {
        // The nine ids handled here are the same nine that the binder gives click listeners.
        switch (view.getId()) {
            case R.id.ll_videodetail_praise:
                // Praise, share, collect, play and download all need a video path. mVideoPath stays ""
                // until loadVideoDetail runs, so before that these show a toast only.
                if (!StringCheck.isValid(mVideoPath)) {
                    ToastUtil.toToast(R.string.toast_no_videopath);
                } else {
                    mPresenter.topraise(mVideoId);
                }
                break;
            case R.id.ll_videodetail_share:
                if (!StringCheck.isValid(mVideoPath)) {
                    ToastUtil.toToast(R.string.toast_no_videopath);
                } else {
                    mPresenter.share(this, mVideoPath);
                }
                break;
            case R.id.ll_videodetail_collection:
                if (!StringCheck.isValid(mVideoPath)) {
                    ToastUtil.toToast(R.string.toast_no_videopath);
                } else {

                    mPresenter.toCollect(mVideoId);
                }
                break;
            case R.id.iv_videodetail_toplay:
                if (!StringCheck.isValid(mVideoPath)) {
                    ToastUtil.toToast(R.string.toast_no_videopath);
                } else {
                    // Counts the play, replaces the placeholder with the player for mSelectType
                    // and hides the play overlay.
                    mPresenter.addPlayCount(mVideoId);
                    selectPlayer(mSelectType);
                    iv_toPlay.setVisibility(View.GONE);
                }

                break;
            case R.id.iv_videodetailheadIcon:
                //点击首先判断是否有登录，没有登录跳登录页面，否则跳转到UserDetailActivity
                if (UserManager.unLogined()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);
                } else if (mVideoDetail != null) {
                    // The uploader is known once the detail has loaded; until then the tap does
                    // nothing.
                    Intent intent = new Intent(this, UserDetailActivity.class);
                    intent.putExtra("touserid", mVideoDetail.getTo_user_id());
                    //若点击自己头像  focus 值修改为false
                    int to_user_id = mVideoDetail.getTo_user_id();
                    // Compares the uploader with the logged-in user, because following oneself is
                    // always shown as not followed.
                    int userId = UserManager.getUserInfo().getUser_id();
                    //若UserId 不一样
                    if (to_user_id != userId) {
                        //点击的是其他人，按钮状态不改变
                        intent.putExtra(UserDetailActivity.ATTENTION, hasFocus);
                    } else {
                        //点击的是自己，按钮状态false
                        intent.putExtra(UserDetailActivity.ATTENTION, false);
                    }
                    startActivityForResult(intent, USER_DETAIL);
                }
                break;
            case R.id.btn_videodetail_toattention:
                // this. is needed because the local to_user_id declared in the head-icon case is
                // still in scope inside the switch; the field is the id to follow.
                mPresenter.toattention(this.to_user_id);

                break;
            case R.id.ll_videodetail_download:
                if (!StringCheck.isValid(mVideoPath)) {
                    ToastUtil.toToast(R.string.toast_no_videopath);
                } else {
                    // mVideoPath is only valid after loadVideoDetail, which also sets
                    // mVideoDetail, so the video name can be read here.
                    mDownLoader.start(mVideoPath, mVideoId, thumburl, mVideoDetail.getVideo_name());
                }
                break;
            case R.id.btn_request_quit:
                // Declining turns off downloads over the mobile network and hides the prompt.
                DownLoader.setAllowdownLoadByMobile(false);
                mRequestView.setVisibility(View.GONE);
                break;
            case R.id.btn_request_continue:
                // Accepting turns on mobile downloads and restarts the DownLoader stored on the
                // prompt's tag with the file it was waiting to fetch.
                DownLoader.setAllowdownLoadByMobile(true);
                DownLoader downLoader = (DownLoader) mRequestView.getTag();
                downLoader.start(downLoader.getDownLoadFile());
                mRequestView.setVisibility(View.GONE);
                break;
            default:
        }
    }

    /**
     * 异常网络恢复通知
     */
    @Override
    public void restoreConnect() {
        //若数据未加载则手动加载
        if (!hasLoaded) {
            // Asks again only when no detail has arrived yet, since loadVideoDetail sets
            // hasLoaded.
            mPresenter.requestNetWork(mVideoId, to_user_id);
        }
    }

    @Override
    public void login() {
        //此接口触发时是用户未登录
        Intent intent = new Intent(this, LoginActivity.class);
        // The presenter calls this when an action needs a login; the result comes back through
        // onActivityResult with REQUEST_LOGIN.
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * 加载视频的配置
     *
     * @param selectType mode type
     * @param videoPath  url
     * @param thumbUrl   用于加载占位缩略图
     * @param videoDetail 视频的详细信息
     */
    @Override
    public void loadVideoDetail(int selectType, String videoPath, String thumbUrl, VideoDetail videoDetail) {
        //标记数据已加载
        hasLoaded = true;
        // Storing the path here is what lets the praise, share, collect, play and download clicks
        // through.
        mSelectType = selectType;
        mVideoPath = videoPath;
        thumburl = thumbUrl;
        mVideoDetail = videoDetail;

        // While the placeholder is still up, only its thumbnail is refreshed and playback waits
        // for the play tap; if a player is already showing, it is replaced with one for the new
        // video.
        if (mplaceholder != null)
            mplaceholder.loadThumb(thumburl);
        else
            selectPlayer(mSelectType);
        mVideoDetail = videoDetail;
        //若跳转来操作没有传用户的ID，替换成所获取视频的to_user_id
        if (to_user_id == 0) {
            to_user_id = mVideoDetail.getTo_user_id();
        }

        //点赞人数
        praiseCount = videoDetail.getLike_num();
        //粉丝数量
        fansCount = videoDetail.getFans();

        // Shows the count as "<n>人赞过", the same format setLikeView uses.
        tv_praise_count.setText(praiseCount + "人赞过");

        //用于上方  视频上传者的信息
        tv_authorName.setText(videoDetail.getName());
        tv_authorInfo.setText("粉丝 " + fansCount);
        GlideUtils.setImageBitmap(this, videoDetail.getIcon(), mHeadIcon);

        // Builds the tab pager on the first load and refreshes it on later ones.
        initTabAndAdapter();
    }

    //初始化数据并绑定适配器
    private void initTabAndAdapter() {
        // The titles are created once; their order, comment first, matches the fragment order
        // below.
        if (mTitleList == null) {
            mTitleList = new ArrayList<>();
            mTitleList.add("评论");
            mTitleList.add("简介");

            mTabLayout.newTab().setText(mTitleList.get(0));
            mTabLayout.newTab().setText(mTitleList.get(1));
        }
        // The adapter and both fragments are built only on the first load; later loads keep them
        // and reload them with the new video id.
        if (mAdapter == null) {

            mFragmentList = new ArrayList<>();

            CommentFragment cf = new CommentFragment();
            // Both fragments are attached to this activity; the comment fragment also gets the
            // video's area name.
            cf.attachView(this);
            cf.setVidoeArea(mVideoDetail.getArea_name());
            Bundle commentArgs = new Bundle();
            commentArgs.putInt("videoid", mVideoId);
            cf.setArguments(commentArgs);


            BriefFragment bf = new BriefFragment();
            bf.attachView(this);
            Bundle briefArgs = new Bundle();
            briefArgs.putInt("videoid", mVideoId);
            briefArgs.putInt("typeid",mVideoDetail.getType_id());
            bf.setArguments(briefArgs);


            mFragmentList.add(cf);
            mFragmentList.add(bf);
            mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
            mViewPager.setAdapter(mAdapter);

            // setupWithViewPager builds the tabs from the pager's adapter, so showCommentCount can
            // reach the comment tab as tab 0.
            mTabLayout.setupWithViewPager(mViewPager);
        } else {
            //数据更新处理
            updateComentAndBrief();
        }

    }

    public void updateComentAndBrief() {
        // Index 0 is the comment fragment and 1 the brief fragment, matching the order they were
        // added to mFragmentList.
        CommentFragment commentFragment = (CommentFragment) mAdapter.getItem(0);
        commentFragment.setVidoeArea(mVideoDetail.getArea_name());
        commentFragment.reload(mVideoId);
        BriefFragment briefFragment = (BriefFragment) mAdapter.getItem(1);
        briefFragment.reload(mVideoId,mVideoDetail.getType_id());
    }

    /**
     * 点赞  逻辑处理相关
     *
     * @param islike  是否点赞
     * @param isClick 是否点击
     */
    @Override
    public void setLikeView(boolean islike, boolean isClick) {
        // The shown count moves by one on each call: with like_num 5, a like shows 6 and an unlike
        // shows 4.
        if (islike) {
            likeView.setImageResource(R.mipmap.ic_good_press);
            tv_praise.setText(getString(R.string.label_has_praise));
            praiseCount++;
            tv_praise_count.setText(praiseCount + "人赞过");
        } else {
            likeView.setImageResource(R.mipmap.ic_good);
            tv_praise.setText(getString(R.string.label_zan_videodetail));
            //取消点赞的情况，同样需要重置 点赞数的效果
            praiseCount--;
            tv_praise_count.setText(praiseCount + "人赞过");
        }
        // Only a like made by a user click shows a toast; unliking and the initial state update
        // are silent.
        if (isClick && islike) {
            ToastUtil.toToast(getString(R.string.toast_praise_success));
        }
    }

    /**
     * 对应收藏按钮   逻辑处理
     *
     * @param iscollect 是否收藏
     * @param isClick   是否点击
     */
    @Override
    public void setCollectView(boolean iscollect, boolean isClick) {
        if (iscollect) {
            collectView.setImageResource(R.mipmap.ic_collection2);

            tv_collect.setText(getString(R.string.label_has_collect));
        } else {
            collectView.setImageResource(R.mipmap.ic_collection);
            tv_collect.setText(getString(R.string.label_collection_videodetail));
        }
        // As with praise, only a collect made by a click shows a toast.
        if (isClick && iscollect) {
            ToastUtil.toToast(getString(R.string.toast_collect_success));
        }
    }

    /**
     * 对应关注按钮  逻辑处理
     *
     * @param isFocus 是否关注
     * @param isClick 是否点击
     */
    @Override
    public void setAttentionBtn(boolean isFocus, boolean isClick) {
        // Stores the state first, because focusCheck below reads hasFocus to redraw the button.
        hasFocus = isFocus;
        //若是用户点击处理
        if (isClick) {
            if (isFocus) {
                ToastUtil.toToast(R.string.toast_attention_success);
            } else {
                ToastUtil.toToast(R.string.toast_quit_attention_success);
            }

            //通知 PersonalFragment 刷新个人信息
            MyEvent myEvent = new MyEvent(PersonalFragment.PERSONINFO_UPDATE);
            EventBus.getDefault().post(myEvent);
        }
        //点击处理相关
        focusCheck();

    }

    /**
     * 选中相关视频  跳转到对应视频的播放到播放
     *
     * @param video parcels relative video bean
     */
    @Override
    public void selectRelatedVideo(RelativeVideo video) {
        // Switching to a related video keeps this activity and only swaps the id before asking for
        // its data.
        mVideoId = video.getVideo_id();

        // When a player is showing, the next reported position (the old player's last one) is
        // discarded, see updateCurrentPosition. With the placeholder still up there is no old report.
        selectByPlayerType = mplaceholder != null;
        // The uploader is the related video's, which loadVideoDetail takes from the detail.
        to_user_id = 0;
        //刷新数据
        mPresenter.requestNetWork(mVideoId, to_user_id);
    }

    /**
     * 显示评论数，并重新加载简介数据
     *
     * @param count 评论数
     */
    @Override
    public void showCommentCount(int count) {
        // With count 3 the first tab reads "评论 (3)"; zero or less shows the bare title.
        if (count > 0) {
            mTabLayout.getTabAt(0).setText("评论 (" + count + ")");
        } else {
            mTabLayout.getTabAt(0).setText("评论");
        }

        //重新加载简介数据
        if (mAdapter != null) {
            // The brief fragment is reloaded with the current video and type id each time the
            // comment count arrives.
            BriefFragment briefFragment = (BriefFragment) mAdapter.getItem(1);
            if (briefFragment != null)
                briefFragment.reload(mVideoId,mVideoDetail.getType_id());
        }
    }

    /**
     * 重写 物理返回 全屏状态下返回重置缩放状态
     */
    @Override
    public void onBackPressed() {
        // In landscape, back only leaves fullscreen, the same way onExpand does, and tells the
        // players the new orientation.
        int orient = getResources().getConfiguration().orientation;

        if (orient == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(original_width, original_height);
            mVideoWrapLayout.setLayoutParams(lp);
            orient = Configuration.ORIENTATION_PORTRAIT;
            //恢复状态栏
            ScreenUtils.restoreStatusBar(this);
            if (m2dPlayer != null)
                m2dPlayer.setExpandIconByOrient(orient);
            if (m3dPlayer != null)
                //3D播放器退出全屏时改为加载2D播放器
                selectPlayer(0);
            if (pPlayer != null) {
                pPlayer.setExpandIconByOrient(orient);
            }

        } else {
            // In portrait the activity is finished; the players, the download listener and the
            // presenter are released and the watch record is written.
            super.onBackPressed();
            mPresenter.detachView();
            if (m2dPlayer != null)
                m2dPlayer.activityBackPress();
            if (m3dPlayer != null)
                m3dPlayer.activityBackPress();
            if (pPlayer != null)
                pPlayer.activityBackPress();

            //注销下载监听
            mDownLoader.unregisterDownLoadListener();
            //保存历史纪录
            saveWatchRecord();
            //当前有播放器对象时   进行清除
            if (mplaceholder != null || m2dPlayer != null || pPlayer != null) {
                // A new transaction removes the remaining fragments from the container.
                mTranscation = getSupportFragmentManager().beginTransaction();
                if (mplaceholder != null)
                    mTranscation.remove(mplaceholder);
                if (m2dPlayer != null)
                    mTranscation.remove(m2dPlayer);
                if (pPlayer != null)
                    mTranscation.remove(pPlayer);
                mTranscation.commit();
            }
        }
    }

    /**
     * 和历史纪录数据库 交互
     * <p>
     * 保存历史纪录
     */
    private void saveWatchRecord() {
        // Nothing is saved before the detail has loaded or while the stored position is 0, which
        // includes the reset after a related-video switch.
        if (currentPosition != 0 && mVideoDetail != null) {
            WatchRecordDB watchRecordDB = WatchRecordDB.getInstance(this);
            WatchRecord record = new WatchRecord();
            String videoName = mVideoDetail.getVideo_name();
            record.setVideoId(mVideoId);
            record.setVideoName(videoName);
            record.setImg_key(ImgUrlUtils.setURL(thumburl));
            record.setUrl(mVideoPath);
            record.setRecordPosition(currentPosition);
            // The mode is kept with the record together with the url and position.
            record.setModeType(mSelectType);
            //存入当前观看的时间
            record.setWatchTime(System.currentTimeMillis());

            watchRecordDB.saveRecord(record);
        }
    }

    /**
     * 登录及关注和取消 回调处理
     *
     * @param requestCode call code
     * @param resultCode  result code
     * @param data        result data from next activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from login triggers a refresh of the personal info, whatever the result code.
        if (requestCode == REQUEST_LOGIN) {
            //返回强制刷新个人信息
            MyEvent myEvent = new MyEvent(PersonalFragment.PERSONINFO_UPDATE);
            EventBus.getDefault().post(myEvent);
        } else {
            if (requestCode == USER_DETAIL && resultCode == RESULT_OK) {
                // UserDetailActivity returns its follow state under "isattention"; a missing extra
                // counts as not followed.
                hasFocus = data.getBooleanExtra("isattention", false);
                focusCheck();
            }
        }

    }

    /**
     * 关注UI处理
     */
    private void focusCheck() {
        // Changes the button and fan count only when the button text shows the other state, so
        // repeated calls count once: with 10 fans and "关注" shown, following shows "取消关注" and 11.
        if (hasFocus) {
            String tag = attentBtn.getText().toString();
            if (FOCUS_TEXT.equals(tag)) {
                attentBtn.setText(CANCEL_FOCUS_TEXT);
                fansCount++;
                tv_authorInfo.setText("粉丝 " + fansCount);
            }
        } else {
            String tag = attentBtn.getText().toString();
            if (CANCEL_FOCUS_TEXT.equals(tag)) {
                attentBtn.setText(FOCUS_TEXT);
                // Unfollowing never lowers the shown fan count below 0.
                if (fansCount != 0) {
                    fansCount--;
                }
                tv_authorInfo.setText("粉丝 " + fansCount);
            }
        }
        // The presenter receives the follow state on every call, even when the button was not
        // changed.
        mPresenter.setAttentionStatus(hasFocus);
    }
}
