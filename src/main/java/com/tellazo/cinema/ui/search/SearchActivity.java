/*
 * Runs the search screen, where a query comes from the text box, a history row or a hot tag, and
 * the screen then swaps the history list for the result list. Typed queries and tag taps are put
 * at the front of filterList, which is saved through SearchTool and sent to the server with the
 * current area. Hot tags are drawn from the local copy first and redrawn when the server's list
 * arrives. mSearchCall keeps only the newest request current, and emptying the text box brings the
 * history list back.
 */
package com.tellazo.cinema.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.search.SearchHistoryAdapter;
import com.tellazo.cinema.adapter.search.SearchResultAdapter;
import com.tellazo.cinema.bean.responbody.SearchResult;
import com.tellazo.cinema.bean.responbody.SearchTag;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.videodetail.VideoDetailActivity;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.SearchTool;
import com.tellazo.cinema.utils.SoftKeyboardUtil;
import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.widget.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 搜索 页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText				mEditText;

	private ListView				mHistoryListView;
	private ListView				mResultListView;

	private SearchHistoryAdapter	mHistoryAdapter;

	private FlowLayout				fl_seach;

	/**
	 * The same list object is given to SearchTool and SearchHistoryAdapter, so queries added here
	 * are the ones they save and show, newest at index 0.
	 */
	private List<String>			filterList	= new ArrayList<>();
	private RestApi					mRestApi;
	private SearchResultAdapter		mSearchResultAdapter;
	private SearchTool				mSearchUtil;
	/** The latest search: a reply to an earlier one comes too late and is dropped. */
	private Call<String>			mSearchCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mRestApi = RestApi.Factory.getInstance(0);
		// Must run before initView, which attaches the history adapter to this tool and loads
		// saved history.
		mSearchUtil = new SearchTool(this, filterList);
		initView();
		initTags();
		initEvent();
	}

	private void initView() {

		fl_seach = (FlowLayout) findViewById(R.id.fl_seach);
		mHistoryListView = (ListView) findViewById(R.id.lv_search_history);

		mResultListView = (ListView) findViewById(R.id.lv_searchresult);
		mResultListView.setOnItemClickListener(new ResultItemClick());

		mEditText = (EditText) findViewById(R.id.edt_searchinput);
		mEditText.addTextChangedListener(new MyTextWatcher());
		mHistoryAdapter = new SearchHistoryAdapter(this, filterList);
		mHistoryListView.setAdapter(mHistoryAdapter);
		mSearchUtil.attachHistoryAdapter(mHistoryAdapter);
		mSearchUtil.readSearchFilter();
		mHistoryListView.setOnItemClickListener(new HistoryItemClick());
	}

	private void initEvent() {
		findViewById(R.id.rl_search_back).setOnClickListener(this);
		findViewById(R.id.rl_search).setOnClickListener(this);

	}

	// 初始化添加标签
	private void initTags() {

		// Saved tags appear at once, and the server reply below rebuilds the tag row when it
		// arrives.
		List<String> list = mSearchUtil.readHotSearch();
		if (list != null && list.size() > 0) {
			setHotSearchData(list);
		}

		Call<String> call = mRestApi.searchHotTag();
		ResponseBodyParser.parse(call, new IResponBodyImpl() {
			@Override
			public void onSucess(String jsonData, Gson gson) {
				try {
					// The reply is expected to hold a JSON array of tags under "info", of which
					// only the names are kept; a missing key throws JSONException, which is
					// logged, and the saved tags stay on screen.
					String info = new JSONObject(jsonData).getString("info");
					List<SearchTag> tagList = gson.fromJson(info, new TypeToken<List<SearchTag>>() {
					}.getType());
					if (tagList != null && tagList.size() > 0) {
						List<String> list = new ArrayList<String>();
						for (SearchTag tag : tagList) {
							list.add(tag.getName());
						}
						setHotSearchData(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void setHotSearchData(List<String> list) {
		// An empty list returns early, so a blank server reply never wipes tags already shown or
		// saved.
		if (list == null || list.size() == 0)
			return;

		mSearchUtil.saveHotSearch(list);

		ViewGroup.LayoutParams source = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(source);
		// Every tag view shares this one params object: each wraps its text with 30 px of left and
		// top margin.
		lp.leftMargin = 30;
		lp.topMargin = 30;
		// Clearing first lets the server list replace the saved tags instead of being appended
		// after them.
		fl_seach.removeAllViews();
		for (String tag : list) {
			TextView tv = new TextView(this);

			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_search_tag));

			// 给TextView设置新的marginLayoutParams
			tv.setLayoutParams(lp);

			tv.setText(tag);
			// The text is also stored as the view tag, and HotTagSelect reads it back from there.
			tv.setTag(tag);
			tv.setOnClickListener(new HotTagSelect());
			fl_seach.addView(tv);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_search_back:
			finish();
			break;

		case R.id.rl_search:
			String filter = mEditText.getText().toString();
			if (StringCheck.isValid(filter)) {
				// The query goes to the front of the history, and then the whole list is saved.
				filterList.add(0, filter);
				mSearchUtil.saveSearchFilter();

				SoftKeyboardUtil.hideSoftInput(mEditText);
				search(filter);
			}
			break;
		default:
			break;
		}
	}

	private void search(String filter) {
		// Clears old results and hides the empty text before the request, so a slow or failed
		// reply never shows the previous query's rows.
		showResult();
		Call<String> call = mRestApi.search(filter, Constant.CURRENT_AREA);
		mSearchCall = call;
		ResponseBodyParser.parse(call, new IResponBodyImpl() {
			@Override
			public void onSucess(String jsonData, Gson gson) {
				// Example: search "a", then "b" before "a" answers; mSearchCall now holds b's
				// call, so a's late reply returns here untouched.
				if (call != mSearchCall)
					return;
				try {
					// Results are read from the array under the reply's "search" key.
					String search = new JSONObject(jsonData).getString("search");
					List<SearchResult> list = gson.fromJson(search, new TypeToken<List<SearchResult>>() {
					}.getType());
					// An empty result shows tv_searchresult_empty, as onErro does.
					if (list != null && list.size() > 0) {

						// The adapter is made on the first non-empty result and only updated after
						// that.
						if (mSearchResultAdapter == null) {
							mSearchResultAdapter = new SearchResultAdapter(SearchActivity.this, list);
							mResultListView.setAdapter(mSearchResultAdapter);
						} else {
							mSearchResultAdapter.update(list);
						}
					} else {
						findViewById(R.id.tv_searchresult_empty).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An unreadable reply shows the empty text, as onErro does.
					onErro(e.getMessage());
				}
			}

			@Override
			public void onErro(String erromessage) {
				// The same stale-reply check applies to errors, so an old failure cannot show the
				// empty text over newer results.
				if (call != mSearchCall)
					return;
				super.onErro(erromessage);
				findViewById(R.id.tv_searchresult_empty).setVisibility(View.VISIBLE);
			};

		});
	}

	public void showResult() {
		mResultListView.setVisibility(View.VISIBLE);
		if (mSearchResultAdapter != null)
			mSearchResultAdapter.clear();
		mHistoryListView.setVisibility(View.GONE);
		findViewById(R.id.tv_searchresult_empty).setVisibility(View.GONE);
	}

	public void hideResult() {
		mResultListView.setVisibility(View.GONE);
		mHistoryListView.setVisibility(View.VISIBLE);
		findViewById(R.id.tv_searchresult_empty).setVisibility(View.GONE);
	}

	class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only a fully emptied box returns to history; other edits leave the results until the
			// next search.
			if (s.toString().isEmpty()) {
				hideResult();
			}
		}

	}

	/** 搜索结果 列表item */
	class ResultItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.e(TAG, "onItemClick: ");
			// The row is read from the list's own adapter, and its video id, image key and user id
			// are passed to the detail screen.
			SearchResult item = (SearchResult) parent.getAdapter().getItem(position);
			Intent intent = new Intent(SearchActivity.this, VideoDetailActivity.class);
			intent.putExtra("VideoId", item.getVideo_id());
			intent.putExtra("thumb", item.getImg_key());
			intent.putExtra("userid", item.getUser_id());
			startActivity(intent);
		}
	}

	/** 历史搜索 列表item */
	class HistoryItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A history tap is not added to the history again; it fills the box, puts the cursor
			// at the end and searches.
			String history = (String) mHistoryAdapter.getItem(position);
			mEditText.setText(history);
			if (history != null)
				mEditText.setSelection(history.length());
			search(history);
		}
	}

	/**热门标签 选择*/
	class HotTagSelect implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String s = (String) v.getTag();
			mEditText.setText(s);
			mEditText.setSelection(s.length());
			// Unlike a history tap, a valid tag is put at the front of the history and saved
			// before searching.
			if (StringCheck.isValid(s)) {
				filterList.add(0, s);
				mSearchUtil.saveSearchFilter();
				search(s);
			}

		}
	}
}
