/*
 * Fetches a video's brief and its related videos through RestApi and passes the results to a
 * BriefView. Each method builds a Retrofit Call and hands it to ResponseBodyParser.parse with a
 * callback. The callback reads one field of the JSON reply, parses that field's string into a list
 * with Gson, and calls the view only if the list has at least one entry and the view is set.
 */
package com.tellazo.cinema.ui.videodetail.brief;

import com.tellazo.cinema.bean.responbody.RelativeVideo;
import com.tellazo.cinema.bean.responbody.videodetail.Brief;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class BriefPresenter {

  private BriefView mView;
  private RestApi mRestApi;

  public BriefPresenter(BriefView view) {
    this.mView = view;
    mRestApi = RestApi.Factory.getInstance(0);
  }

  /**
   * A video id of 0 sends no request. The reply's "introduction" field holds a JSON array of Brief
   * objects, and only the first one is shown. Any exception is printed and the view is not called.
   */
  public void loadBrief(int videoId) {
    if (videoId == 0) {
      return;
    }
    Call<String> call = mRestApi.getBrief(videoId);
    ResponseBodyParser.parse(call, new IResponBodyImpl() {

      @Override
      public void onSucess(String strjson, Gson gson) {
        try {
          String jsonString = new JSONObject(strjson).getString("introduction");
          List<Brief> list = gson.fromJson(jsonString, new TypeToken<List<Brief>>() {
          }.getType());

          if (list != null && list.size() > 0) {
            Brief b = list.get(0);
            if (b != null && mView != null)
              mView.loadBrief(b);
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }


    });


  }

  /**
   * Sends typeId and videoId with 0 as the middle argument. The "info" field is parsed into
   * RelativeVideo objects. A null or empty list leaves the view untouched, so the grid keeps what
   * it showed before.
   */
  public void getRelativeVideo(int typeId, int videoId) {
    Call<String> call = mRestApi.getRelativeVideo(typeId, 0, videoId);

    ResponseBodyParser.parse(call, new IResponBodyImpl() {
      @Override
      public void onSucess(String strjson, Gson gson) {

        List<RelativeVideo> list = null;
        try {
          String value = new JSONObject(strjson).getString("info");
          list = gson.fromJson(value, new TypeToken<List<RelativeVideo>>() {
          }.getType());

          if (list != null && list.size() > 0 && mView != null) {
            mView.getRelativeVideo(list);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }


      }

    });
  }
}
