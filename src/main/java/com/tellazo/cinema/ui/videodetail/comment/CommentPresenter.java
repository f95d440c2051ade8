/*
 * Loads a video's comment list and posts new comments through a RestApi passed in by the caller,
 * and reports the results to a CommentView. Both requests go through ResponseBodyParser.parse with
 * a callback, and each callback checks that the view is still attached. The call field holds the
 * latest request of either kind, and dettachView cancels it.
 */
package com.tellazo.cinema.ui.videodetail.comment;

import android.content.Context;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.videodetail.Comment;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

public class CommentPresenter {

  private RestApi mRestApi;
  private CommentView commentView;
  /**
   * Holds the latest request from either method. A newer request overwrites it, so dettachView can
   * cancel only the newest one.
   */
  private Call<String> call;

  public CommentPresenter(CommentView commentView, RestApi restApi) {

    this.commentView = commentView;
    this.mRestApi = restApi;
  }




  public void loadConententList(int videoId)  {
    if (videoId == 0) {
      return;
    }

    // The list request uses Constant.CURRENT_AREA, not the area that is passed in with commits.
    call = mRestApi.getContentList(videoId, Constant.CURRENT_AREA);
    ResponseBodyParser.parse(call, new IResponBodyImpl() {
      @Override
      public void onSucess(String strjson, Gson gson) {

        try {


          // The "content" field holds a JSON array of comments, and a null parse becomes an empty
          // list. Any exception is printed and the view is not called.
          String jsonString = new JSONObject(strjson).getString("content");
          List<Comment> list = gson.fromJson(jsonString, new TypeToken<List<Comment>>() {
          }.getType());

          if (list == null )
            list = new ArrayList<>();

          //返回结果为空时，也需要传入空数组来更新界面
          if (commentView != null)
            commentView.loadContentList(list);
        } catch (Exception e) {
          e.printStackTrace();

        }
      }
    });


  }

  /**
   * Returns whether the comment was sent; only then can a CommentView callback follow.
   */
  public boolean commitComment(Context context, int videoId, float rating, String content,String video_area) {
    // The checks run in this order: login, content, video ID. When any fails, nothing is sent.
    if (UserManager.unLogined()){
      LoginActivity.toLogin(context);
      return false;
    }

    if(content.isEmpty()){
      ToastUtil.toToast(context.getString(R.string.toast_no_comment_content));
      return false;
    }

    String token = UserManager.getUserInfo().getToken();
    if (videoId == 0) {
      return false;
    }

    // Each outcome maps to one CommentView callback: success, invalid token, failure with its
    // error entity, or a request error. For a request error the parent class's onErro also runs.
    call = mRestApi.commitComment(UserManager.getUserInfo().getUser_id(), content, rating, videoId, token,video_area);
    ResponseBodyParser.parse(call, new IResponBodyImpl() {
      @Override
      public void onSucess(String strjson, Gson gson) {
          if (commentView != null)
            commentView.commitSucess();
      }

      @Override
      public void onTokenInvalid() {
        if (commentView != null)
          commentView.onTokenInvalid();

      }

      @Override
      public void onFailure(String strjson, ErroEntity erroEntity) {
        if (commentView != null)
          commentView.commitFailure(erroEntity);

      }

      @Override
      public void onErro(String erromessage) {
        if (commentView != null)
          commentView.commitErro();
        super.onErro(erromessage);

      }
    });
    // True means a reply callback is pending, and CommentFragment stores this as its committing
    // flag.
    return true;
  }

  /**
   * The view is nulled first, so replies that are not cancelled are dropped as well. The call is
   * cancelled only once it has been executed.
   */
  public void dettachView() {
    commentView = null;

    if(call!=null&&call.isExecuted()){
      call.cancel();
      call=null;
    }
  }
}
