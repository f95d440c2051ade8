/*
 * Shows a video's summary (title, play and download counts, rating and introduction) above a grid
 * of related videos. onCreateView reads the video id and type id from the arguments and builds a
 * BriefPresenter. init finds the views and then sends both requests, and reload sends them again
 * with new ids. The presenter answers through the BriefView methods loadBrief and
 * getRelativeVideo. A tap on a related video goes to the VideoDetailView given through attachView,
 * and onDestroy clears that reference.
 */
package com.tellazo.cinema.ui.videodetail.brief;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.video_detail.RelativeVideoAdapter;
import com.tellazo.cinema.bean.responbody.RelativeVideo;
import com.tellazo.cinema.bean.responbody.videodetail.Brief;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.ui.videodetail.VideoDetailActivity;
import com.tellazo.cinema.ui.videodetail.VideoDetailView;
import com.tellazo.cinema.widget.UnScrollGridView;

import java.util.List;

public class BriefFragment extends BaseFragment implements BriefView {

    /**
     * Argument key for the video id. When the key is missing, getInt returns 0, and
     * BriefPresenter.loadBrief then sends nothing.
     */
    public static final String VIDEO_ID="videoid";
    private BriefPresenter mpresenter;
    private int mVideoId;
    private TextView tv_title;
    private TextView tv_playcount;
    private TextView tv_downloadcount;
    private TextView tv_introduration;
    private UnScrollGridView mGridview;
    private VideoDetailActivity mActivity;
    /**
     * Receives related-video taps. It is null until attachView runs and again after onDestroy, and
     * the click listener checks for null.
     */
    private VideoDetailView videoDetailView;
    private RatingBar mRatingBar;
    private int typeId;
    /**
     * Argument key for the type id that is sent with the related-video request.
     */
    public static final String TYPEID = "typeid";

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle, or getArguments() returns null
        // here.
        mVideoId=getArguments().getInt(VIDEO_ID);
        typeId=getArguments().getInt(TYPEID);
        mActivity= (VideoDetailActivity) getActivity();
        mpresenter=new BriefPresenter(this);
        return setContentView(R.layout.fragment_videodetail_biref);
    }

    @Override
    public void init() {
        // The views must be found before the requests go out, because both callbacks write into
        // them.
        initView();

        mpresenter.loadBrief(mVideoId);
        mpresenter.getRelativeVideo(typeId,mVideoId);
    }

    public void attachView(VideoDetailView videoDetailView){
        this.videoDetailView=videoDetailView;

    }

    private void initView() {

        tv_title= (TextView) findViewById(R.id.tv_brief_title);
        tv_playcount= (TextView) findViewById(R.id.tv_brief_play_count);
        tv_downloadcount= (TextView) findViewById(R.id.tv_brief_download_count);
        tv_introduration= (TextView) findViewById(R.id.tv_brief_introduration);
        mGridview= (UnScrollGridView) findViewById(R.id.gv_relativevideo);
        mRatingBar = (RatingBar) findViewById(R.id.rb_videodetail_brief);

        // A step of 0.1 lets a rating such as 3.7 show as 3.7 instead of snapping to the bar's
        // default half steps.
        mRatingBar.setStepSize(0.1F);
    }

    /**
     * Points the existing fragment at another video. Both requests are sent with the new ids, and
     * the results overwrite the text and replace the grid adapter.
     */
    public void reload(int videoID,int typeId) {
        mVideoId=videoID;
        this.typeId=typeId;
        mpresenter.loadBrief(mVideoId);
        mpresenter.getRelativeVideo(typeId,mVideoId);
    }

    @Override
    public void loadBrief(Brief brief) {
        tv_title.setText(brief.getName());
        tv_playcount.setText(String.valueOf(brief.getPlay_num()));
        tv_downloadcount.setText(String.valueOf(brief.getDownload_num()));
        mRatingBar.setRating(brief.getRating());
        // The two leading spaces indent the first line of the introduction.
        tv_introduration.setText("  "+brief.getIntroduction());

    }


    @Override
    public void getRelativeVideo(List<RelativeVideo> data) {

        // A reply can arrive after the host activity has gone or is finishing. In that case the
        // list is cleared and no adapter is built.
        if(getActivity() == null || getActivity().isFinishing()){
            data.clear();
            return;
        }

        // A new adapter is built on each call, so a reload replaces the whole grid.
        RelativeVideoAdapter relativeVideoAdapter=new RelativeVideoAdapter(getActivity(),data);

        mGridview.setAdapter(relativeVideoAdapter);

        mGridview.setOnItemClickListener(new RelativeVideoItemClick());
    }




    /**
     * Takes the RelativeVideo at the tapped position from the grid's own adapter and forwards it
     * only when a VideoDetailView is attached.
     */
    public class RelativeVideoItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RelativeVideo relativeVideo= (RelativeVideo) parent.getAdapter().getItem(position);
            if (videoDetailView!=null)
                videoDetailView.selectRelatedVideo(relativeVideo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference makes any later grid tap do nothing.
        videoDetailView=null;
    }
}
