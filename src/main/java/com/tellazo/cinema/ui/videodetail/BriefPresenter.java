/*
 * Fetches a video's brief and its related videos through RestApi and passes the parsed results to
 * a BriefView. ResponseBodyParser runs each call and hands the body text and a Gson to onSucess. A
 * named field of that body holds an array, which is deserialized as a typed list. A missing, empty
 * or unparsable result triggers no view callback, so the view keeps what it already shows.
 */
package com.tellazo.cinema.ui.videodetail;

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
		this.mRestApi = RestApi.Factory.getInstance(0);
	}

	public void loadBrief(int mVideoId) {
		// A video id of 0 means none was supplied; no request is made.
		if (mVideoId == 0) {
			return;
		}
		Call<String> call = mRestApi.getBrief(mVideoId);
		ResponseBodyParser.parse(call, new IResponBodyImpl() {

			@Override
			public void onSucess(final String jsonData, Gson gson) {
				try {
					// The "introduction" field carries an array of Brief objects; only the first
					// one is shown.
					List<Brief> list = gson
							.fromJson(
									new JSONObject(jsonData)
											.getString("introduction"), new TypeToken<List<Brief>>() {
									}.getType());
					if (list == null || list.size() <= 0) {
						return;
					}
					Brief info = list.get(0);
					if (info == null) {
						return;
					}
					if (mView != null) {
						mView.loadBrief(info);
					}
				} catch (Exception e) {
					// Parse failures are only logged; the view receives nothing.
					e.printStackTrace();
				}
			}

		});

	}

	public void getRelativeVideo(int typeId, int videoId) {
		Call<String> call = mRestApi.getRelativeVideo(typeId, 0, videoId);
		ResponseBodyParser.parse(call, new IResponBodyImpl() {

			@Override
			public void onSucess(final String jsonData, Gson gson) {
				try {
					List<RelativeVideo> list = gson
							.fromJson(
									new JSONObject(jsonData).getString("info"),
									new TypeToken<List<RelativeVideo>>() {
									}.getType());
					// An empty list leaves the grid's current adapter in place.
					if (list == null || list.size() <= 0) {
						return;
					}
					if (mView != null) {
						mView.getRelativeVideo(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
}
