/*
 * Defines the view and presenter contract for uploading a video: the view gets progress and
 * completion for the video file and its thumbnail, the result of saving the video's details, and
 * the tags to pick from.
 */
package com.tellazo.cinema.ui.upload;

import com.tellazo.cinema.base.BasePresenter;
import com.tellazo.cinema.base.BaseView;
import com.tellazo.cinema.bean.responbody.navigatetag.Tag;
import com.qiniu.android.http.ResponseInfo;

import java.util.List;

import org.json.JSONObject;

public interface UpLoadContract {

    interface UploadView extends BaseView{

        void uploadVideProgress(int progress, String progressTitle);

        void uploadVideoComplete(String key, ResponseInfo info, JSONObject response);

        void uploadVideThumbProgress(int progress, String progressTitle);

        void uploadVideoThumbComplete(String key, ResponseInfo info, JSONObject response);

        /**
         * Called when the save request errors out; commitFailure below is for a failure reply
         * instead.
         */
        void commitError();

        void commitFailure();

        void commitSuccess();

        void loadTag(List<Tag> tagList);
    }

    interface UploadPresenter extends BasePresenter<UploadView>{

    }
}
