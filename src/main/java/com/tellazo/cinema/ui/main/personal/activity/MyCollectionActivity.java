/*
 * Shows the current user's collected items in a two-column grid, loaded once when the screen
 * opens. A request is made only for a non-zero user id. The info array at the top level of the
 * reply is parsed into MyCollection items, and a new adapter is built from them. A rejected token
 * opens login.
 */
package com.tellazo.cinema.ui.main.personal.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.personal.MyCollectionAdapter;
import com.tellazo.cinema.bean.responbody.MyCollection;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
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

public class MyCollectionActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private MyCollectionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        initView();
        loadMyCollection();
    }

    private void initView() {
        initTopTitle(R.string.title_activity_mycollection);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_mycollection);
        // Two columns per row; GridHorizontalSpace adds Constant.recyclerview_margin spacing
        // between items.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        mRecyclerView.addItemDecoration(new GridHorizontalSpace(Constant.recyclerview_margin));

    }

    private void loadMyCollection() {
        int userid = UserManager.getUserInfo().getUser_id();
        String token = UserManager.getUserInfo().getToken();
        // A user id of 0 sends no request, so the grid is left without an adapter.
        if(userid!=0){
            Call<String> call = mRestApi.loadCollection(userid,token,0);
            ResponseBodyParser.parse(call, new IResponBodyImpl() {
                @Override
                public void onSucess(String jsonData, Gson gson) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // Unlike the follow and fans list, info sits directly at the top level of
                        // this reply.
                        List<MyCollection> list = gson.fromJson(jsonObject.getString("info"),
                                new TypeToken<List<MyCollection>>() {}.getType());
                        // An empty list still gets an adapter; only a null parse result leaves the
                        // grid unset.
                        if(list!=null){
                            mAdapter = new MyCollectionAdapter(MyCollectionActivity.this,list);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    } catch (JSONException e) {
                        // A reply without info is only logged.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenInvalid() {
                    LoginActivity.toLogin(MyCollectionActivity.this);
                }
            });
        }
    }
}
