/*
 * Callbacks through which the presenter pushes the profile, the video list, a confirmed follow
 * toggle and the current follow state into the screen.
 */
package com.tellazo.cinema.ui.main.personal.activity;

import com.tellazo.cinema.base.BaseView;
import com.tellazo.cinema.bean.responbody.RelatedUser;
import com.tellazo.cinema.bean.responbody.VideoData;

import java.util.List;

public interface UserDetailView extends BaseView {

    void setbaseInfo(RelatedUser relatedUser);

    void setVideoInfo(List<VideoData> videoList);

    void attentionSuccess();

	void setFansState(String state);
}
