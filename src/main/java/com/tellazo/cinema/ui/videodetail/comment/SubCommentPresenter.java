/*
 * Loads the replies to one comment and posts new replies through mRestApi, reporting results to
 * the attached SubCommentView. The view is attached by attachView and cleared by dettachView, and
 * every callback checks it for null first. Both requests share one call field, so detaching
 * cancels only the most recently started request. Posting checks login first and sends logged-out
 * users to the login screen.
 */
package com.tellazo.cinema.ui.videodetail.comment;

import android.content.Context;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.base.BasePresenter;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.videodetail.Comment;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBody;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SubCommentPresenter implements BasePresenter<SubCommentView> {
    private SubCommentView mView;
    /**
     * Overwritten by each getSubComment or sendSubComment, so it always refers to the latest
     * request.
     */
    private Call<String> call;

    public void getSubComment(int videoId, int commemtId) {
        // The area sent here is always Constant.CURRENT_AREA, unlike sendSubComment, which takes
        // the area as a parameter.
        call = mRestApi.getSubComment(Integer.toString(videoId), Integer.toString(commemtId), Constant.CURRENT_AREA);
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // The response's "result" field holds the reply array, and Gson deserializes
                    // it through the TypeToken into a List of Comment.
                    String result = jsonObject.getString("result");
                    List<Comment> list = gson.fromJson(result, new TypeToken<List<Comment>>() {
                    }.getType());
                    // A null or empty list calls nothing on the view, so the empty label is shown
                    // only from onFailure or onErro.
                    if (list != null && list.size() > 0) {
                        if (mView != null) {
                            mView.getSubComment(list);
                        }
                    }
                } catch (JSONException e) {
                    // A body without a "result" string is only logged, and the view gets no
                    // callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String jsonData, ErroEntity erroEntity) {
                if (mView != null) {
                    mView.emptySubComment();
                }
            }

            @Override
            public void onErro(String erromessage) {
                if (mView != null) {
                    mView.emptySubComment();
                }
            }
        });
    }


    public void sendSubComment(String videoId, String contnet, String parentId, String video_area) {
        if (UserManager.unLogined()) {
            // Casting mView to Context requires the attached view to be an Android Context, such
            // as the activity.
            LoginActivity.toLogin((Context) mView);
        } else {
            int useid = UserManager.getUserInfo().getUser_id();
            call = mRestApi.sendSubComment(videoId, Integer.toString(useid), contnet, parentId, video_area);

            // The full IResponBody is used here so that an expired token also leads to the login
            // screen.
            ResponseBodyParser.parse(call, new IResponBody() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    // A toast is shown on success even when no view is attached, and only the view
                    // callback depends on mView.
                    ToastUtil.toToast("发布成功");
                    if (mView != null) {
                        mView.sendSubCommentSuccess();
                    }
                }

                @Override
                public void onFailure(String jsonData, ErroEntity erroEntity) {
                    ToastUtil.toToast("发布失败");
                }

                @Override
                public void onErro(String erromessage) {
                    ToastUtil.toToast("发布失败");
                }

                @Override
                public void onTokenInvalid() {
                    LoginActivity.toLogin((Context) mView);
                }
            });
        }
    }

    @Override
    public void attachView(SubCommentView subCommentView) {
        mView = subCommentView;
    }

    @Override
    public void dettachView() {
        mView = null;
        // Cancelling applies only to a call that has already been executed or enqueued. The field
        // is cleared afterwards in every case.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        call = null;
    }
}
