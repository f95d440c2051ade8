/*
 * Sets up the app's process-wide services at start-up and keeps shared state in static fields: the
 * application context, the storage domain used for relative resource paths, and the upload token.
 * onCreate starts crash reporting and analytics, stores the context, creates the API clients and
 * opens the home database helper. It then fires asynchronous requests for the domain, the upload
 * token and the signed-in user's profile before configuring the file downloader. The domain and
 * token are first read from SharedPreferences, so callers of setURL and getUpLoadToken see the
 * last saved values until the network replies.
 */
package com.tellazo.cinema.appcomponent;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.bugtags.library.Bugtags;
import com.tellazo.cinema.Api.ApiFactory;
import com.tellazo.cinema.Constant;
import com.tellazo.cinema.Api.QiniuApi;
import com.tellazo.cinema.bean.responbody.QiNiuDomain;
import com.tellazo.cinema.db.HomeDBHelper;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.manager.UserInfo;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.utils.ToastUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

import retrofit2.Call;

public class MyApplication extends Application {

    private RestApi mRestApi;
    private static Context mContext;
    private QiniuApi qiniuApi;


    private static String mUploadToken;
    public static String qiniuDomain;


    @Override
    public void onCreate() {
        super.onCreate();
        initBugTag();
        initUmeng();
        ToastUtil.mContext=this;

        // mContext must be set before loadqiniuDomain and getToken run, because both read
        // SharedPreferences through it.
        mContext = this;
        ApiFactory.init(this);

        qiniuApi=new QiniuApi();

        mRestApi = RestApi.Factory.getInstance(0);


        HomeDBHelper.getInstance(mContext);

        loadqiniuDomain();
        getToken();

        loadUserInfo();

        initFileDownLoader();


    }

    public void initUmeng() {
        MobclickAgent.UMAnalyticsConfig umAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(this,
                "YOUR_UMENG_APP_KEY", "wandoujia");
        MobclickAgent.startWithConfigure(umAnalyticsConfig);

    }

    public void initBugTag() {
        Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 2);
    }

    private void initFileDownLoader() {
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(this);
        //配置下载路径
        builder.configFileDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FileDownloader");
// 配置同时下载任务数量
        builder.configDownloadTaskSize(3);
// 配置失败时尝试重试的次数
        builder.configRetryDownloadTimes(3);
// 关闭调试模式
        builder.configDebugMode(false);
// 配置连接网络超时时间，单位毫秒
        builder.configConnectTimeout(25000);// 25秒

        FileDownloadConfiguration configuration = builder.build();
        FileDownloader.init(configuration);
    }


    public void loadUserInfo(){

        int uid=UserManager.getUserInfo().getUser_id();
        String token=UserManager.getUserInfo().getToken();

        // A profile refresh needs a stored non-zero user id and a valid token; otherwise it logs
        // and keeps the stored profile as it is.
        if(uid==0){
            Log.e("MyApplication", "loadUserInfo: 无uid");
            return;
        }
        if(!StringCheck.isValid(token)){
            Log.e("MyApplication", "loadUserInfo: 无token");
            return;
        }


        Call<String> call=mRestApi.loaduserinfo(uid,token);
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {

                try {
                    JSONObject jobj=new JSONObject(jsonData);
                    // user_info arrives as a string holding a JSON array, and only its first
                    // element is read. An empty array makes get(0) throw a JSONException, which is
                    // caught and only printed.
                    String str=jobj.getString("user_info");
                    JSONArray jarr=new JSONArray(str);
                     jobj=(JSONObject)jarr.get(0);

                    UserInfo userinfo=gson.fromJson(jobj.toString(),UserInfo.class);

                    // A parsed profile with user id 0 is not saved, so such a reply leaves the
                    // stored user unchanged.
                    if(userinfo!=null&&userinfo.getUser_id()!=0){
                        UserManager.saveUserInfo(userinfo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //获取七牛资源前缀
    private void loadqiniuDomain() {

        Call<String> call=qiniuApi.qiniuDomain();

        // The domain and the upload token share one preferences file, under the keys qiniuDomain
        // and uploadtoken.
        final SharedPreferences sp=mContext.getSharedPreferences("uploadtoken",MODE_PRIVATE);
        // The cached value is published before the request so that setURL can resolve paths at
        // once; it stays empty until the first successful load.
        qiniuDomain=sp.getString("qiniuDomain","");
        Constant.qiniuDomain=qiniuDomain;

        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {

                try {
                    JSONObject jobj=new JSONObject(jsonData);


                    // BucketDomain holds a nested JSON string, which Gson parses again into
                    // QiNiuDomain.
                    String str=jobj.getString("BucketDomain");
                    QiNiuDomain qiNiuDomain=gson.fromJson(str,QiNiuDomain.class);
                    qiniuDomain=qiNiuDomain.getBucketDomain();
                    Constant.qiniuDomain=qiniuDomain;
                    Log.e("onSucess: ", "qiniuDomain "+qiniuDomain);



                    SharedPreferences.Editor editor=sp.edit();
                    editor.putString("qiniuDomain",qiniuDomain);
                    // commit writes synchronously and returns whether it succeeded; that result is
                    // ignored here.
                    editor.commit();



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }



    //上传资源token
    private void getToken()
    {


        final SharedPreferences sp=mContext.getSharedPreferences("uploadtoken",MODE_PRIVATE);
        mUploadToken=sp.getString("uploadtoken","");

        Call<String> call=qiniuApi.qiniUpLoadToken();
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {

                try {
                    JSONObject jobj=new JSONObject(jsonData);
                    String token = jobj.getString("result");

                    // Only a valid token replaces the cached one, so an empty reply leaves the
                    // previous token both in memory and on disk.
                    if(StringCheck.isValid(token)){
                        mUploadToken=token;
                        SharedPreferences.Editor editor=sp.edit();
                        editor.putString("uploadtoken",mUploadToken);
                        editor.commit();
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }
    public static String getUpLoadToken(){
        return mUploadToken;
    }

    /**
     * Resolves a resource path to a full URL. Null or empty input gives an empty string, and any
     * string that contains http is returned unchanged. Any other path gets qiniuDomain prepended,
     * e.g. domain D and path a.jpg give Da.jpg. While no valid domain is known, the result is
     * empty.
     */
    public static String setURL(String url) {
        if(url==null || url.isEmpty()){
            url="";
           return url;
        }
        if(url.contains("http")){
           return url;
        }
        if(StringCheck.isValid(qiniuDomain)){
            url=qiniuDomain+url;
        }else {
            url="";
        }

        return url;
    }





    public static Context getContext(){
        return mContext;
    }


}
