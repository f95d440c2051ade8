/*
 * Checks for a newer app version and hands the remote version to a VersionManager that compares it
 * with the installed app and downloads "3DCinema.apk". The current area decides where the check
 * goes. For "全部区域" the manager queries a fixed URL itself and returns the response through
 * obtainRemoteVersionCode. For any other area the REST API is asked by group. Both paths read the
 * "result" field of the JSON into a VersionBean and pass it to the same manager's
 * comparetoDownLoad. checktoUpdate must therefore assign versionManager before queryVersionByArea
 * runs. showToast only controls toasts from the manager's own path.
 */
package com.tellazo.cinema.manager;

import android.app.Activity;
import android.util.Log;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.base.BasePresenter;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.VersionBean;
import com.tellazo.cinema.utils.CheckPermissionUtil;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * @Description:用户下载新版本的
 */

public class VersionHelper {

    /**
     * Replaced on each check and read by the area-query callback, which uses whichever manager was
     * built most recently.
     */
    private VersionManager versionManager;

    public void checktoUpdate(Activity activity, boolean showToast) {
        versionManager = new VersionManager(activity, "3DCinema.apk") {
            @Override
            public void obtainRemoteVersionCode(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws if "result" is absent; the catch below then reports a parse
                    // error.
                    String versio = jsonObject.getString("result");
                    Gson gson = new Gson();
                    VersionBean vb = gson.fromJson(versio, VersionBean.class);
                    // Gson returns null for empty input, so nothing is compared in that case.
                    if (vb != null) {
                        versionManager.comparetoDownLoad(vb);
                    }
                } catch (Exception e) {
                    if (showToast) {
                        ToastUtil.toToast("解析版本信息出错！");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void verifyStoragePermissions() {
                CheckPermissionUtil.verifyStoragePermissions(activity);
            }

            @Override
            public void onResult(int answerCode) {
                // Only these three codes produce a toast, and only when showToast is true.
                if (showToast) {
                    if (answerCode == VersionManager.RESULT_LATEST) {
                        ToastUtil.toToast(R.string.toast_already_latest);
                    } else if (answerCode == VersionManager.RESULT_NO_NETWORK) {
                        ToastUtil.toToast(R.string.toast_network_unwork);
                    } else if (answerCode == VersionManager.RESULT_ERROR) {
                        ToastUtil.toToast("获取版本信息出错！");
                    }
                }
            }
        };
        // With the literal first, a null CURRENT_AREA falls through to the area query instead of
        // throwing.
        if ("全部区域".equals(Constant.CURRENT_AREA)) {
            versionManager.query(Constant.BASE_URL + Constant.version_query_url);
        } else {
            queryVersionByArea();
        }
    }

    private void queryVersionByArea() {
        Call<String> call = BasePresenter.mRestApi.getVersionByGroup(Constant.CURRENT_AREA);
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String json, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result = jsonObject.getString("result");
                    VersionBean versionBean = gson.fromJson(result, VersionBean.class);
                    if (versionBean != null) {
                        versionManager.comparetoDownLoad(versionBean);
                    }
                } catch (Exception e) {
                    // Parse errors on this path are only printed and never toasted, whatever
                    // showToast was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String json, ErroEntity erroEntity) {
                Log.e("queryVersionByArea", "onFailure: "+erroEntity.toString());
                // Logs first, then keeps the default failure handling of IResponBodyImpl.
                super.onFailure(json, erroEntity);
            }

            @Override
            public void onErro(String erromessage) {
                Log.e("queryVersionByArea", "erromessage: "+erromessage);
                super.onErro(erromessage);
            }
        });
    }
}
