/*
 * Shows system messages. onCreate sets the layout, binds the views through ButterKnife and
 * requests messages for the stored user id alone, without a token. On success the Message field of
 * the response is parsed into a list and shown through MessageAdapter, or the empty view is
 * revealed for a null or empty list. A failure, an error or a JSON parse exception replaces the
 * loading text with the failure text. The back icon finishes the activity.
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
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SystemMessageActivity extends BaseActivity {


    @Bind(R.id.lv_systemmessage)
    ListView mListView;
    @Bind(R.id.ll_empty_message)
    AutoLinearLayout llEmptyMessage;
    @Bind(R.id.tv_loading_text)
    TextView tvLoadingText;
    private MessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemmessage);
        ButterKnife.bind(this);
        loadMessage();
    }

    /**
     * Unlike MyMessageActivity, this callback has no onTokenInvalid override, so that case falls
     * to IResponBodyImpl's default.
     */
    private void loadMessage() {
        int userid = UserManager.getUserInfo().getUser_id();
        Call<String> call=mRestApi.loadSystemMessage(userid);
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {
                    JSONObject json=new JSONObject(jsonData);
                    // The key here is Message rather than info; the array is taken as a JSON
                    // string and handed to Gson with a List<Message> type token.
                    String infos =json.getString("Message");
                    List<Message> mInfos=gson.fromJson(infos,new TypeToken<List<Message>>(){}.getType());
                    if (mInfos != null && mInfos.size()>0){
                        mAdapter=new MessageAdapter(SystemMessageActivity.this,mInfos);
                        mListView.setAdapter(mAdapter);
                    }else{
                        llEmptyMessage.setVisibility(View.VISIBLE);
                    }
                    // The loading text is hidden either way; a JSONException shows the failure text.
                    tvLoadingText.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvLoadingText.setText("加载失败");
                }
            }

            @Override
            public void onFailure(String jsonData, ErroEntity erroEntity) {
                tvLoadingText.setText("加载失败");
                // super then runs IResponBodyImpl's own handling after the failure text is shown.
                super.onFailure(jsonData, erroEntity);
            }

            @Override
            public void onErro(String erromessage) {
                tvLoadingText.setText("加载失败");
                super.onErro(erromessage);
            }
        });
    }

    @OnClick(R.id.iv_systemmessage_back)
    public void onClick() {
        finish();
    }
}
