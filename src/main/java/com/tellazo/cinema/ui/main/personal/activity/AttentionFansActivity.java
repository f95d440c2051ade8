/*
 * Shows either the users the current user follows or the user's fans in one list, chosen by a
 * boolean intent extra that defaults to the follow list. onCreate reads that flag, sets the title
 * and adapter for that mode, sends the first request, then registers with EventBus. A later event
 * whose action equals RELOAD_DATA repeats the same request. Each request reads the user id and
 * token from UserManager, picks the endpoint by mode and binds the info array nested under result.
 * A rejected token sends the user to login, and the EventBus registration is removed in onDestroy.
 */
package com.tellazo.cinema.ui.main.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.user.RelatedUserAdapter;
import com.tellazo.cinema.bean.local.MyEvent;
import com.tellazo.cinema.bean.responbody.RelatedUser;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AttentionFansActivity extends BaseActivity {

    /**
     * Action string a MyEvent must carry to make an open instance of this screen fetch its list
     * again.
     */
    public  static final String RELOAD_DATA = "reloadData";
    /**
     * Intent extra key for the mode flag: true or absent means the follow list, false means the
     * fans list.
     */
    public static String ATTENTION = "isattention";

    private ListView mListView;
    private RelatedUserAdapter mAdapter;

    private boolean isAttention;

    private TextView tv_emptyview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myattention_fans);
        isAttention = getIntent().getBooleanExtra(ATTENTION,true);
        initView();
        loadData();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mListView= (ListView) findViewById(R.id.lv_attention_fans);
        tv_emptyview= (TextView) findViewById(R.id.tv_emptyview);
        if(isAttention){
            initTopTitle(R.string.title_activity_myattention);
        }else {
            initTopTitle(R.string.title_activity_myfans);
        }
        // The adapter gets the same mode flag, so the title, the rows and the empty text all
        // follow one value.
        mAdapter = new RelatedUserAdapter(this,isAttention);
        mListView.setAdapter(mAdapter);
    }

    private void loadData() {
        int userId = UserManager.getUserInfo().getUser_id();
        String token = UserManager.getUserInfo().getToken();
        Call<String> call = null;
        if(isAttention){
            // Both endpoints take the same three arguments; only the method differs by mode.
            call = mRestApi.myattention("0",userId,token);
        }else{
            call = mRestApi.myfans("0",userId,token);
        }

        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {
                    // The body nests the array as result.info, so result is read out as a string
                    // and parsed a second time.
                    JSONObject jsonObject = new JSONObject(jsonData);
                    //获取json串中的result的整段数据
                    String jsonResult = jsonObject.getString("result");
                    //获取整段数据中的info数组部分
                    List<RelatedUser> list = gson.fromJson(new JSONObject(jsonResult).getString("info"),
                            new TypeToken<List<RelatedUser>>() {}.getType());
                    // A null or empty info array clears the adapter and shows the mode-specific
                    // empty text. A non-empty list is bound and hides that text again.
                    if(list!=null&&list.size()>0){
                        mAdapter.bind(list);
                        tv_emptyview.setVisibility(View.GONE);
                    }else{
                        mAdapter.clear();
                        tv_emptyview.setVisibility(View.VISIBLE);
                        if(isAttention){
                            tv_emptyview.setText("暂无关注~");
                        }else{
                            tv_emptyview.setText("暂无粉丝~");
                        }
                    }

                } catch (JSONException e) {
                    // A body lacking result or info is only logged, and the list keeps whatever it
                    // showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenInvalid() {
                LoginActivity.toLogin(AttentionFansActivity.this);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each posted MyEvent while the activity is
     * registered. Other actions are ignored, and a match refetches the whole list rather than
     * editing rows locally.
     */
    public void onEventMainThread(MyEvent event) {
        String msg = event.getAction();
        if(RELOAD_DATA.equals(msg)){
            loadData();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops reload events from reaching this activity's views after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
