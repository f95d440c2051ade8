/*
 * Callbacks through which BriefPresenter delivers one parsed Brief and a non-empty list of related
 * videos.
 */
package com.tellazo.cinema.ui.videodetail.brief;

import com.tellazo.cinema.bean.responbody.RelativeVideo;
import com.tellazo.cinema.bean.responbody.videodetail.Brief;

import java.util.List;

public interface BriefView {
  void loadBrief(Brief detailBean);
  void getRelativeVideo(List<RelativeVideo> list);
}
