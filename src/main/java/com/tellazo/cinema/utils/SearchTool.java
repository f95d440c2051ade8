package com.tellazo.cinema.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellazo.cinema.adapter.search.SearchHistoryAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Keeps the search history and the hot search tags across restarts (SharedPreferences "search").
 * The history is the list instance handed in, which the history adapter shows as well.
 */
public class SearchTool {

    private static final String KEY_HISTORY = "history";
    private static final String KEY_HOT = "hot";

    private final SharedPreferences mPreferences;
    private final List<String> mHistory;
    private SearchHistoryAdapter mHistoryAdapter;

    public SearchTool(Context context, List<String> history) {
        mPreferences = context.getSharedPreferences("search", Context.MODE_PRIVATE);
        mHistory = history;
    }

    public void attachHistoryAdapter(SearchHistoryAdapter adapter) {
        mHistoryAdapter = adapter;
    }

    /** Fills the history list with the saved keywords, newest first. */
    public void readSearchFilter() {
        mHistory.clear();
        mHistory.addAll(read(KEY_HISTORY));
        notifyHistory();
    }

    /** Saves the history list; a keyword searched again keeps only its newest place. */
    public void saveSearchFilter() {
        LinkedHashSet<String> once = new LinkedHashSet<>(mHistory);
        mHistory.clear();
        mHistory.addAll(once);
        write(KEY_HISTORY, mHistory);
        notifyHistory();
    }

    public List<String> readHotSearch() {
        return read(KEY_HOT);
    }

    public void saveHotSearch(List<String> list) {
        write(KEY_HOT, list);
    }

    private void notifyHistory() {
        if (mHistoryAdapter != null) {
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    private List<String> read(String key) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(mPreferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void write(String key, List<String> list) {
        mPreferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
