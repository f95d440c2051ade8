/*
 * Presenter for the video detail screen. It requests a video's details and turns them into a play
 * mode, a video URL and a thumbnail key for the view. It also keeps like, collect and follow flags
 * that setStatus seeds from the detail response. Each successful toggle request then inverts its
 * flag locally, and the flags are never read back from the server afterwards. Actions that need a
 * user send the view to login when nobody is signed in, and an invalid token opens the login
 * screen. One call field holds the latest request, which detachView cancels after clearing the
 * view.
 */
package com.tellazo.cinema.ui.videodetail;

import android.content.Context;
import android.content.Intent;

import com.tellazo.cinema.bean.local.UnHandleCallBack;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.videodetail.VideoDetail;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 视频详情的MVP的Presenter
 */

public class VideoDetailPresenter {

    /**
     * Overwritten by every request method, so detachView can only cancel the most recent request.
     */
    private Call call;

    private RestApi mRestApi;

    private VideoDetailView mView;

    /**
     * Local like, collect and follow state; setStatus sets these flags and each successful toggle
     * flips one of them.
     */
    private boolean isCollection;
    private boolean isfollow;

    private boolean islike;

    public VideoDetailPresenter(VideoDetailView videoDetailView) {
        mView = videoDetailView;
        mRestApi = RestApi.Factory.getInstance(0);
    }

    /**
     * 进行网络请求视频的详细信息
     * @param videoId
     * @param to_user_id
     */
    public void requestNetWork(int videoId,int to_user_id){
        call = mRestApi.getVideoDetail(videoId, UserManager.getUserInfo().getUser_id(), to_user_id);
        ResponseBodyParser.parse(call, new IResponBodyImpl() {

            @Override
            public void onSucess(String data, Gson gson) {
                try {
                    JSONObject jObject = new JSONObject(data);
                    // The "videoDetails" field is read as text and parsed into a JSONArray; a
                    // missing key or malformed text throws JSONException, which is only logged.
                    String videoDetailsJson = jObject.getString("videoDetails");
                    JSONArray jsonArray = new JSONArray(videoDetailsJson);
                    // An empty array skips everything, including setStatus, so the view receives
                    // nothing.
                    if (jsonArray != null && jsonArray.length() != 0) {
                        setStatus(jObject);
                        // Only the first element of the array is used.
                        VideoDetail videoDetail = gson.fromJson(jsonArray.get(0).toString(), VideoDetail.class);
                        String mode = videoDetail.getMode();
                        // The mode maps to a select type: "3d" gives 1, "panorama" gives 2, and
                        // any other value, such as "2d", gives 0.
                        int selectType = 0;
                        if (mode.equals("3d")) {//3d模式
                            selectType = 1;
                        } else if (mode.equals("panorama")) {//全景
                            selectType = 2;
                        }

                        //设置视频路径
                        String videoKey = videoDetail.getVideo_key();
                        // The video key becomes a full URL, while the thumbnail key is passed to
                        // the view unchanged.
                        String videoPath = ImgUrlUtils.setURL(videoKey);

                        //设置了缩略图的路径
                        String thumburl = videoDetail.getImg_key();
                        if (mView != null) {
                            mView.loadVideoDetail(selectType, videoPath, thumburl, videoDetail);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenInvalid() {
                if (mView!=null){
                    LoginActivity.toLogin((Context) mView);
                }
            }
        });
    }

    /**
     * optString does not return null for a missing key, so any value other than "yes", including a
     * missing field, sets the flag to false. Each of the three flags is pushed to the view with
     * isClick false.
     */
    public void setStatus(JSONObject jsonObject) {
        String collectionStatus = jsonObject.optString("collect_status");
        String like_status = jsonObject.optString("like_status");
        String follow_status = jsonObject.optString("follow_status");
        if (collectionStatus != null) {//收藏按钮状态
            if (collectionStatus.equals("yes")) {
                isCollection = true;
            } else {
                isCollection = false;
            }
            if (mView!=null){
                mView.setCollectView(isCollection, false);
            }
        }
        if (like_status != null) {//点赞按钮状态
            if (like_status.equals("yes")) {
                islike = true;
            } else {
                islike = false;
            }
            if (mView!=null){
                mView.setLikeView(islike,false);
            }
        }
        if (follow_status != null) {//关注按钮状态
            if (follow_status.equals("yes")) {
                isfollow = true;
            } else {
                isfollow = false;
            }
            if (mView!=null){
                mView.setAttentionBtn(isfollow,false);
            }
        }
    }

    /**
     * Toggles the like. Without a login, the view is asked to log in and no request is sent.
     */
    public void topraise(int videoId) {
        if (UserManager.unLogined()) {
            if (mView!=null){
                mView.login();
            }
            return;
        }
        call = mRestApi.toPraise(videoId, UserManager.getUserInfo().getUser_id(), UserManager.getUserInfo().getToken());
        ResponseBodyParser.parse(call, new IResponBodyImpl() {

            @Override
            public void onSucess(String data, Gson gson) {   //点赞
                // Flipped locally rather than read from the reply, so it only matches the server
                // if the flag matched before the request.
                islike = !islike;
                if (mView!=null){
                    mView.setLikeView(islike, true);
                }
            }

            @Override
            public void onTokenInvalid() {
                if (mView!=null){
                    LoginActivity.toLogin((Context) mView);
                }
            }

            @Override
            public void onFailure(String data,ErroEntity erroEntity) {
                // Only a failure whose state is "1001" shows its message; other failures stay
                // silent here.
                if (erroEntity.getState().equals("1001")){
                    ToastUtil.toToast(erroEntity.getMessage());
                }
            }
        });
    }

    /**
     * Same login gate and flip-on-success flow as topraise, applied to the collection state.
     */
    public void toCollect(int videoId) {
        if (UserManager.unLogined()) {
            if (mView!=null ){
                mView.login();
            }
            return;
        }
        call = mRestApi.toCollect(videoId, UserManager.getUserInfo().getUser_id(), UserManager.getUserInfo().getToken());
        ResponseBodyParser.parse(call, new IResponBodyImpl() {

            @Override
            public void onSucess(String data, Gson gson) {
                isCollection = !isCollection;
                if (mView!=null){
                    mView.setCollectView(isCollection, true);
                }
            }

            @Override
            public void onTokenInvalid() {
                if (mView!=null){
                    LoginActivity.toLogin((Context) mView);
                }
            }

            @Override
            public void onFailure(String data,ErroEntity erroEntity) {
                if (erroEntity.getState().equals("1001")){
                    ToastUtil.toToast(erroEntity.getMessage());
                }
            }
        });
    }


    /**
     * Follows or unfollows to_user_id with the same login gate. Unlike the other toggles, every
     * failure shows its message.
     */
    public void toattention(int to_user_id) {
        if (UserManager.unLogined()) {
            if (mView != null) {
                mView.login();
            }
        }else {
            call = mRestApi.toattention(UserManager.getUserInfo().getUser_id(), to_user_id, UserManager.getUserInfo().getToken());
            ResponseBodyParser.parse(call, new IResponBodyImpl() {

                @Override
                public void onSucess(String data, Gson gson) {
                    isfollow = !isfollow;
                    if (mView!=null){
                        mView.setAttentionBtn(isfollow, true);
                    }
                }

                @Override
                public void onTokenInvalid() {
                    if (mView!=null){
                        LoginActivity.toLogin((Context) mView);
                    }
                }

                @Override
                public void onFailure(String data,ErroEntity erroEntity) {//关注/取消关注
                    ToastUtil.toToast(erroEntity.getMessage());
                }
            });
        }

    }

    public void addPlayCount(int videoId){
        // This replaces the previous request in call, so a later detachView cancels this
        // play-count request rather than an earlier one; its response goes to UnHandleCallBack.
        call = mRestApi.addPlayCount(videoId);

        call.enqueue(new UnHandleCallBack());
    }

    /**
     * 设置关注状态
     * @param follow
     */
    public void setAttentionStatus(boolean follow) {
        // Only the local flag changes, and the view is not notified.
        this.isfollow = follow;

    }

    /**
     * Sends the video path as plain text through ACTION_SEND, started from the given context.
     */
    public void share(Context context, String videoPath) {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, videoPath);
            context.startActivity(intent);

    }

    /**
     * Clears the view first so no late callback reaches it, then cancels the latest request only
     * if it has been executed.
     */
    public void detachView() {

        mView = null;

        if (call!=null && call.isExecuted()){
            call.cancel();
            call = null;
        }
    }
}
