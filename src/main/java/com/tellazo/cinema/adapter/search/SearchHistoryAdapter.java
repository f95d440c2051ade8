/*
 * Shows saved search strings in a list: each row inflates the search history item layout and puts
 * the raw string into its one text view, with no formatting or click handling here. The string
 * list given to the constructor is the data the base adapter binds rows from.
 */
package com.tellazo.cinema.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.common.CommonAbsListView;

import java.util.List;

public class SearchHistoryAdapter extends CommonAbsListView.Adapter<String,SearchHistoryAdapter.ViewHolder> {

    public SearchHistoryAdapter(Context context, List<String> dataList) {
        super(context,dataList);
    }

    @Override
    public ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view=inflater.inflate(R.layout.lvitem_search_history,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBinderItem(ViewHolder holder, String history, int position) {
        holder.tv_history.setText(history);
    }

    /**
     * Keeps the history text view found once per inflated row, so rebinding a reused row only
     * resets its text.
     */
    class  ViewHolder extends CommonAbsListView.ViewHolder{
        TextView tv_history;
        public ViewHolder(View convertView) {
            super(convertView);
            this.tv_history=(TextView)findViewById(R.id.tv_search_history);
        }
    }

}
