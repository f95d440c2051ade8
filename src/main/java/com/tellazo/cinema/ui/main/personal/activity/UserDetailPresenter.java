/*
 * Runs the network requests for the user detail screen and passes the parsed results to whichever
 * UserDetailView is attached. Each public method builds a Retrofit call, stores it in the shared
 * call field and hands it to ResponseBodyParser with a callback that unwraps the JSON and, if
 * mView is still set, calls the matching view method. attachView must run before any request whose
 * result should be shown; dettachView clears the view and cancels the last stored call.
 */
package com.tellazo.cinema.ui.main.personal.activity;

import android.content.Context;
import android.util.Log;

import com.tellazo.cinema.base.BasePresenter;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.RelatedUser;
import com.tellazo.cinema.bean.responbody.VideoData;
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

public class UserDetailPresenter implements BasePresenter<UserDetailView> {

    /**
     * Null once detached; every success path checks it before calling the view.
     */
    private UserDetailView mView;
    /**
     * Holds only the most recently started request, since each method overwrites it.
     */
    private Call<String> call;

    /**
     * 点击是否关注
     * @param touserid
     */
    public void toAttention(int touserid) {
        int userid = UserManager.getUserInfo().getUser_id();
        // Only the two ids and the token are sent, so which way the follow relation changes is
        // left to the server.
        call = mRestApi.toattention(userid, touserid, UserManager.getUserInfo().getToken());
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                if (mView != null){
                    mView.attentionSuccess();
                }
            }

            @Override
            public void onTokenInvalid() {
                // The view is also the Activity, so it serves as the Context for the login screen.
                LoginActivity.toLogin((Context) mView);
            }

            @Override
            public void onFailure(String jsonData, ErroEntity erroEntity) {
                // Shows the server's error message as a toast.
                ToastUtil.toToast(erroEntity.getMessage());
            }
        });
    }

    /**
     * 初始化用户基本信息
     */
    public void loadData(int touserid){
        call = mRestApi.attentionBaseDetail(touserid);
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // The top-level "result" holds an object read back as text and parsed again,
                    // and its "info" field is a JSON array that Gson turns into a list.
                    String result = jsonObject.getString("result");
                    JSONObject jsonResult = new JSONObject(result);
                    String info = jsonResult.getString("info");
                    List<RelatedUser> list = gson.fromJson(info,new TypeToken<List<RelatedUser>>(){}.getType());
                    // Only the first user in the list is shown; an empty or null list leaves the
                    // view untouched.
                    if (list !=null && list.size()>0){
                        RelatedUser ralatedUser = list.get(0);
                        if (mView!=null){
                            mView.setbaseInfo(ralatedUser);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化用户上传视频信息
     */
    public void loadVideo(int touserid){
        call = mRestApi.attentionUserVideo(touserid);
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String result = jsonObject.getString("result");
                    JSONObject jsonResult = new JSONObject(result);
                    String info = jsonResult.getString("info");
                    List<VideoData> list = gson.fromJson(info,new TypeToken<List<VideoData>>(){}.getType());
                    // An empty video list leaves the grid without an adapter.
                    if (list !=null && list.size()>0){
                        if (mView!=null){
                            mView.setVideoInfo(list);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

	public void getFansState(int touserid){
		int userid = UserManager.getUserInfo().getUser_id();
		call = mRestApi.getFansState(Integer.toString(userid),Integer.toString(touserid));
		// Uses the full IResponBody interface, so all four outcomes are handled here rather than
		// inherited from IResponBodyImpl.
		ResponseBodyParser.parse(call, new IResponBody() {
			@Override
			public void onSucess(String jsonData, Gson gson) {
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					// Here "result" is the follow state string itself, passed unchanged to
					// setFansState.
					String state = jsonObject.getString("result");

					if (mView!=null){
						mView.setFansState(state);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String jsonData, ErroEntity erroEntity) {
				Log.e("onFailure: ","jsonData " + jsonData);
			}

			@Override
			public void onErro(String erromessage) {
				Log.e("onFailure: ","erromessage " + erromessage);
			}

			@Override
			public void onTokenInvalid() {
				// Casts mView to Context in the same way as toAttention.
				LoginActivity.toLogin((Context) mView);
			}
		});
	}

    @Override
    public void attachView(UserDetailView userDetailView) {
        mView = userDetailView;
    }

    @Override
    public void dettachView() {
        mView = null;
        // Only a call that has been executed is cancelled; the field is cleared in either case.
        if (call != null && call.isExecuted()){
            call.cancel();
        }
        call = null;
    }
}
