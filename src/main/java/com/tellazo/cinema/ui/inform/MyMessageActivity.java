/*
 * Shows the user's messages. onCreate sets the layout, binds the views through ButterKnife and at
 * once requests messages with the stored user id and token. On success the info field of the
 * response is parsed into a list of Message and shown through MessageAdapter, or the empty-message
 * view is revealed when the list is null or empty. A failure or error replaces the loading text,
 * and an invalid token sends the user to login.
 */
package com.tellazo.cinema.ui.inform;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.infom.MessageAdapter;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.message.Message;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MyMessageActivity extends BaseActivity {

    @Bind(R.id.lv_mymessage)
    ListView mListView;
    @Bind(R.id.ll_empty_message)
    AutoLinearLayout llEmptyMessage;
    @Bind(R.id.tv_loading_text)
    TextView tvLoadingText;
    private MessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        // bind must run after setContentView and before loadMyMessage, because the callbacks touch
        // the bound views.
        ButterKnife.bind(this);
        // 根据用户id和token查询消息
        loadMyMessage();
    }
    @OnClick(R.id.ll_mymessage_back)
    public void onClick() {
        finish();
    }

    private void loadMyMessage() {
        int userid = UserManager.getUserInfo().getUser_id();
        String token = UserManager.getUserInfo().getToken();
        Call<String> call=mRestApi.loadMyMessage(userid,token);
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {
                    JSONObject json=new JSONObject(jsonData);
                    // The list is read from the info key as a string and parsed again with Gson;
                    // getString throws JSONException when the key is missing, and the loading text
                    // then stays visible.
                    String infos = json.getString("info");
                    List<Message> mInfos=gson.fromJson(infos,new TypeToken<List<Message>>(){}.getType());
                    if (mInfos != null && mInfos.size()>0){
                        mAdapter=new MessageAdapter(MyMessageActivity.this,mInfos);
                        mListView.setAdapter(mAdapter);
                    }else{
                        llEmptyMessage.setVisibility(View.VISIBLE);
                    }
                    // Reached only when parsing succeeded, for both a filled list and an empty
                    // one.
                    tvLoadingText.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String jsonData, ErroEntity erroEntity) {

                loadFailure();
                // The failure text is set before the base IResponBodyImpl handling runs.
                super.onFailure(jsonData, erroEntity);
            }

            @Override
            public void onErro(String erromessage) {
                loadFailure();
                super.onErro(erromessage);
            }

            @Override
            public void onTokenInvalid() {
                LoginActivity.toLogin(MyMessageActivity.this);
            }
        });
    }
    public void loadFailure(){
        tvLoadingText.setText("加载失败！");
    }
}
