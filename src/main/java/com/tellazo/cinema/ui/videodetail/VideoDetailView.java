package com.tellazo.cinema.ui.videodetail;

import com.tellazo.cinema.bean.responbody.RelativeVideo;
import com.tellazo.cinema.bean.responbody.videodetail.VideoDetail;

/**
 * 视频详情的MVP的View
 */

public interface VideoDetailView {

    void loadVideoDetail(int selectType, String videoPath, String thumburl, VideoDetail videoDetail);

    /**
     * isClick is false when state comes from the detail response and true after a user toggle
     * succeeds.
     */
    void setCollectView(boolean isCollection, boolean isClick);

    void setLikeView(boolean islike, boolean isClick);

    void setAttentionBtn(boolean isfollow, boolean isClick);

    void selectRelatedVideo(RelativeVideo relativeVideo);

    void showCommentCount(int commentCount);

    /**
     * Called when an action needs a logged-in user but none is logged in.
     */
    void login();

}
