/*
 * Fetches the logged-in user's contributed videos from the server and shows them in a two-column
 * grid. loadMyContribute requests page 0 with the stored user id and token. It reads the
 * "userVideo" field of the reply into a list of UserVideo and puts a new adapter on the
 * RecyclerView. A successful reply sets hasLoaded, and restoreConnect calls loadMyContribute again
 * only while that flag is still false. An invalid token sends the user to the login screen.
 */
package com.tellazo.cinema.ui.main.personal.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.personal.MyContributeAdapter;
import com.tellazo.cinema.bean.responbody.UserVideo;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseFragment;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.widget.GridHorizontalSpace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 我的视频页  我的投稿
 */
public class MyContributeFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private MyContributeAdapter mDataAdapter;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return setContentView(R.layout.fragment_mycontribute_myvideo);
    }

    @Override
    public void init() {
        initView();
        loadMyContribute();
    }

    @Override
    public void restoreConnect() {
        // Retries only when no successful reply has arrived yet, so a later reconnect does not
        // fetch the list a second time.
        if (!hasLoaded) {
            loadMyContribute();
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_mycontribute_frag_mycontribute);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Constant.recyclerview_margin sets the horizontal spacing between the grid's columns.
        mRecyclerView.addItemDecoration(new GridHorizontalSpace(Constant.recyclerview_margin));
    }

    private void loadMyContribute() {
        int userId = UserManager.getUserInfo().getUser_id();
        String token = UserManager.getUserInfo().getToken();
        // A user id of 0 means no one is logged in, and then no request is sent and the grid stays
        // empty.
        if (userId != 0) {
            //读取我的视频  user_id, page 0, token
            Call<String> call = mRestApi.mycontribute(userId, token,0);
            ResponseBodyParser.parse(call, new IResponBodyImpl() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    Log.e(TAG, "onSucess: " + jsonData);
                    // The flag is set before parsing, so a reply whose body fails to parse still
                    // counts as loaded and is not retried on reconnect.
                    hasLoaded = true;

                    try {
                        JSONObject jb = new JSONObject(jsonData);
                        // getString throws JSONException when the key is missing, and the catch
                        // below then leaves the grid without an adapter.
                        String userVideo = jb.getString("userVideo");
                        List<UserVideo> mycontribute = gson.fromJson(userVideo, new TypeToken<List<UserVideo>>() {
                        }.getType());
                        // Gson returns null when the field holds JSON null, which getString hands
                        // over as the text "null".
                        if (mycontribute != null) {
                            // Each load builds a fresh adapter that replaces the previous one
                            // instead of adding to its data.
                            mDataAdapter = new MyContributeAdapter(getContext(), mycontribute);
                            mRecyclerView.setAdapter(mDataAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenInvalid() {
                    LoginActivity.toLogin(getContext());
                }
            });
        }
    }
}
