/*
 * Shows one video's summary (title, play and download counts, rating, introduction) and a grid of
 * related videos. onCreateView reads the ids from the arguments and creates the presenter. init
 * binds the views before asking the presenter for both data sets, because the presenter's
 * callbacks write straight into those views. A tap on a related item is handed to the
 * VideoDetailView given through attachView. reload repeats both requests for a new video.
 */
package com.tellazo.cinema.ui.videodetail;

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
import com.tellazo.cinema.widget.UnScrollGridView;

import java.util.List;

public class BriefFragment extends BaseFragment implements BriefView {

	public static final String VIDEO_ID = "videoid";
	public static final String TYPEID = "typeid";
	private int mVideoId;
	private VideoDetailActivity mActivity;
	private BriefPresenter mpresenter;
	private TextView tv_title;
	private TextView tv_playcount;
	private TextView tv_downloadcount;
	private RatingBar mRatingBar;
	private TextView tv_introduration;
	private UnScrollGridView mGridview;
	private int typeId;
	private VideoDetailView videoDetailView;

	@Override
	public View onCreateView(Bundle savedInstanceState) {
		// Bundle.getInt returns 0 for a missing key, and BriefPresenter.loadBrief treats 0 as no
		// video and sends nothing.
		mVideoId = getArguments().getInt(VIDEO_ID);
		typeId = getArguments().getInt(TYPEID);
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		mActivity = (VideoDetailActivity) getActivity();
		mpresenter = new BriefPresenter(this);
		return setContentView(R.layout.fragment_videodetail_biref);
	}

	/**
	 * Optional; when nothing is attached, taps on related videos are ignored.
	 */
	public void attachView(VideoDetailView videoView) {
		this.videoDetailView = videoView;
	}

	@Override
	public void init() {
		initView();
		mpresenter.loadBrief(mVideoId);
		mpresenter.getRelativeVideo(typeId, mVideoId);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_brief_title);
		tv_playcount = (TextView) findViewById(R.id.tv_brief_play_count);
		tv_downloadcount = (TextView) findViewById(R.id.tv_brief_download_count);
		tv_introduration = (TextView) findViewById(R.id.tv_brief_introduration);
		mGridview = (UnScrollGridView) findViewById(R.id.gv_relativevideo);
		mRatingBar = (RatingBar) findViewById(R.id.rb_videodetail_brief);
		// The default step of 0.5 would round a rating such as 3.7 down to 3.5; a step of 0.1
		// keeps 3.7.
		mRatingBar.setStepSize(0.1f);
	}

	/**
	 * Stores the new ids first, so a later init or reload uses them.
	 */
	public void reload(int videoID, int typeId) {
		this.mVideoId = videoID;
		this.typeId = typeId;
		mpresenter.loadBrief(mVideoId);
		mpresenter.getRelativeVideo(typeId, videoID);
	}

	@Override
	public void loadBrief(Brief info) {
		tv_title.setText(info.getName());
		tv_playcount.setText(String.valueOf(info.getPlay_num()));
		tv_downloadcount.setText(String.valueOf(info.getDownload_num()));
		mRatingBar.setRating(info.getRating());
		tv_introduration.setText("  " + info.getIntroduction());
	}

	@Override
	public void getRelativeVideo(List<RelativeVideo> infos) {
		// The adapter is built from the host activity, so a result that arrives after the activity
		// has gone is dropped.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		RelativeVideoAdapter adapter = new RelativeVideoAdapter(getActivity(),
				infos);
		mGridview.setAdapter(adapter);
		mGridview.setOnItemClickListener(new RelativeVideoItemClick());
	}

	public class RelativeVideoItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter's item at the tapped position is the RelativeVideo passed in by
			// getRelativeVideo.
			RelativeVideo relativeVideo = (RelativeVideo) parent.getAdapter()
					.getItem(position);
			if (videoDetailView != null) {
				videoDetailView.selectRelatedVideo(relativeVideo);
			}
		}
	}
}
