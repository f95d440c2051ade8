/*
 * Callbacks through which BriefPresenter delivers a parsed brief and the list of related videos.
 */
package com.tellazo.cinema.ui.videodetail;

import com.tellazo.cinema.bean.responbody.RelativeVideo;
import com.tellazo.cinema.bean.responbody.videodetail.Brief;

import java.util.List;

public interface BriefView {
	void loadBrief(Brief info);

	void getRelativeVideo(List<RelativeVideo> list);
}
