/*
 * Drives the upload screen: it loads the selectable tags, sends each file through an UpLoader, and
 * forwards percentage progress and completion to the view, then saves the video's details. A
 * single view reference is set by attachView and cleared by dettachView. Every callback checks
 * that reference when it fires, because results can arrive after the screen has gone. The two
 * upload methods differ only in which view callbacks they call. commitVideoInfo takes the video
 * and image keys as plain arguments and does not start or wait for any upload itself.
 */
package com.tellazo.cinema.ui.upload;

import android.app.Activity;

import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.navigatetag.NavigateTag;
import com.tellazo.cinema.bean.responbody.navigatetag.Tag;
import com.tellazo.cinema.domain.service.UpLoader;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

public class UploadPresenterImpl implements UpLoadContract.UploadPresenter {

    /**
     * Read at the moment each callback fires, so after dettachView the view receives nothing.
     */
    private UpLoadContract.UploadView mView;

    @Override
    public void attachView(UpLoadContract.UploadView uploadView) {
        mView = uploadView;
    }

    @Override
    public void dettachView() {
        mView = null;
    }

    /**
     * Fetches the navigation tag data and hands its tag list to the view; only success is handled
     * here, and other outcomes use whatever IResponBodyImpl does by default.
     */
    public void loadTag(){
        Call<String> call = mRestApi.loadVRNavigateBarData();
        ResponseBodyParser.parse(call, new IResponBodyImpl() {

            @Override
            public void onSucess(String data, Gson gson) {
                // The whole success body is parsed as one NavigateTag, and its tag list is passed
                // on as is, without filtering.
                NavigateTag mtag = gson.fromJson(data, NavigateTag.class);
                List<Tag> tagList = mtag.getTag();
                if (mView!=null){
                    mView.loadTag(tagList);
                }
            }
        });
    }

    /**
     * Saves the video's metadata with the stored video and image keys. The view hears
     * commitSuccess on success, commitFailure for a failure reply, or commitError for an error.
     */
    public void commitVideoInfo(int userid, String title, String video_key, String img_key, String introduction, String classType, String original, int selectVideoTag) {
        Call<String> call = mRestApi.saveVideoInfo(userid, title, video_key,
                img_key, introduction, classType, original, selectVideoTag);
        ResponseBodyParser.parse(call, new IResponBodyImpl() {

            @Override
            public void onSucess(String data, Gson gson) {
                if (mView!=null){
                    mView.commitSuccess();
                }
            }

            @Override
            public void onFailure(String data, ErroEntity erroEntity) {
                // The base handling runs first, and only then is the view told.
                super.onFailure(data, erroEntity);
                if (mView!=null){
                    mView.commitFailure();
                }
            }

            @Override
            public void onErro(String e) {
                super.onErro(e);
                if (mView!=null){
                    mView.commitError();
                }
            }
        });
    }

    /**
     * Uploads the file at thumbPath with uploadFileInRecord and reports through the view's
     * thumbnail callbacks.
     */
    public void uploadVideoThumbToQiniu(UpLoader upLoader, String thumbPath) {
        upLoader.uploadFileInRecord(thumbPath, new UpLoader.UploadProcessListener() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (mView!=null){
                    mView.uploadVideoThumbComplete(key, info, response);
                }
            }

            @Override
            public void progress(String key, double percent) {
                // percent is a fraction and the cast truncates, so 0.456 becomes 45.
                int progress = (int) (percent * 100);
                String progressTitle = null;
                if (mView!=null){
                    // Building the label needs a Context, so the attached view is cast to
                    // Activity; with no view attached the title stays null, and the next check
                    // skips the call anyway.
                    progressTitle = ((Activity)mView).getString(R.string.label_upload_videotag) + progress + "%";
                }
                if (mView!=null){
                    mView.uploadVideThumbProgress(progress, progressTitle);
                }
            }
        });
    }

    /**
     * Same flow as the thumbnail upload, but for the video file and the view's video callbacks.
     */
    public void uploadVideoToQiniu(UpLoader upLoader, String selectVideoPath) {
        upLoader.uploadFileInRecord(selectVideoPath, new UpLoader.UploadProcessListener() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (mView!=null){
                    mView.uploadVideoComplete(key, info, response);
                }
            }

            @Override
            public void progress(String key, double percent) {
                int progress = (int) (percent * 100);
                String progressTitle = null;
                if (mView!=null){
                    progressTitle = ((Activity)mView).getString(R.string.label_upload_videotag) + progress + "%";
                }
                if (mView!=null){
                    mView.uploadVideProgress(progress, progressTitle);
                }
            }
        });
    }
}
