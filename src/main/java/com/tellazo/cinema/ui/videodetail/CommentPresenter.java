/*
 * Loads a video's comments and posts new ones through RestApi, reporting to a CommentView.
 * loadConententList parses the "content" field of the response as a comment list. commitComment
 * checks login state, text and video id before sending anything. Its return value tells the caller
 * whether a request went out. Each response path of a sent comment maps to exactly one CommentView
 * callback.
 */
package com.tellazo.cinema.ui.videodetail;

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

	public CommentPresenter(CommentView commentView, RestApi mRestApi) {
		this.commentView = commentView;
		this.mRestApi = mRestApi;
	}

	public void loadConententList(int videoId) {
		// An id of 0 means no video; no request is made.
		if (videoId == 0) {
			return;
		}
		Call<String> call = mRestApi.getContentList(videoId,
				Constant.CURRENT_AREA);
		ResponseBodyParser.parse(call, new IResponBodyImpl() {

			@Override
			public void onSucess(final String jsonData, Gson gson) {
				try {
					List<Comment> list = gson.fromJson(new JSONObject(jsonData).getString("content"), new TypeToken<List<Comment>>() {}.getType());
					// A null parse result becomes an empty list, so the view can always call size
					// and show a count of 0.
					if(null == list){
						list = new ArrayList<Comment>();
					}
					if (commentView != null) {
						commentView.loadContentList(list);
					}
				} catch (Exception e) {
					// A parse failure is only logged; the view is not called, so the old list
					// stays.
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * Returns whether the comment was sent; only then can a CommentView callback follow.
	 */
	public boolean commitComment(Context context,int videoId, float ratingScore,
			String info) {
		// If no user is logged in, the login screen opens and nothing is sent.
		if (UserManager.unLogined()) {
			LoginActivity.toLogin(context);
			return false;
		} else {
			// Empty text gets a toast and falls through to return false.
			if (info.isEmpty()) {
				ToastUtil.toToast(context.getString(R.string.toast_no_comment_content));
			} else {
				String token = UserManager.getUserInfo().getToken();
				// With id 0 nothing is sent and false is returned. For example, a logged-in user,
				// text "nice" and id 12 send the comment and return true.
				if (videoId != 0) {
					Call<String> call = mRestApi.commitComment(
							UserManager.getUserInfo().getUser_id(), info,
							ratingScore, videoId, token, Constant.CURRENT_AREA);
					ResponseBodyParser.parse(call, new IResponBodyImpl() {

						@Override
						public void onSucess(String jsonData, Gson gson) {
							if (commentView != null) {
								commentView.commitSucess();
							}
						}

						@Override
						public void onTokenInvalid() {
							if (commentView != null) {
								commentView.onTokenInvalid();
							}
						}

						@Override
						public void onFailure(String jsonData,
								ErroEntity erroEntity) {
							if (commentView != null) {
								commentView.commitFailure(erroEntity);
							}
						}

						@Override
						public void onErro(String erromessage) {
							if (commentView != null) {
								commentView.commitErro();
							}
							// Notifies the view first, then keeps the parser's default error
							// handling.
							super.onErro(erromessage);
						}

					});
					// Returned only once the request has been handed to ResponseBodyParser, so the
					// caller may wait for a callback.
					return true;
				}
			}
		}
		return false;
	}

}
