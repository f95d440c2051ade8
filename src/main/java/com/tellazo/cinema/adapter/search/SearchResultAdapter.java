/*
 * Shows search results in a list, one row per SearchResult with a name, a star rating and a poster
 * image. Binding copies the name and rating straight into the row. It turns the result's image key
 * into an address with ImgUrlUtils.setURL, and Glide then loads that address into the row's icon.
 */
package com.tellazo.cinema.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.common.CommonAbsListView;
import com.tellazo.cinema.bean.responbody.SearchResult;
import com.tellazo.cinema.utils.ImgUrlUtils;

import java.util.List;

public class SearchResultAdapter extends CommonAbsListView.Adapter<SearchResult, SearchResultAdapter.ViewHolder> {

    public SearchResultAdapter(Context context, List<SearchResult> dataList) {
        super(context,dataList);
    }

    @Override
    public ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View contentView=inflater.inflate(R.layout.lvitem_search_result,parent,false);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBinderItem(ViewHolder holder, SearchResult result, int position) {

        String url=result.getImg_key();
        float rating=result.getRating();
        holder.tvName.setText(result.getName());
        // The float rating goes to the bar unchanged, so its scale has to match the star count and
        // step the layout gives the bar.
        holder.mRatingBar.setRating(rating);
        // Glide is tied to the adapter's context, so the image request follows that context's
        // lifecycle; the key itself is never kept as an address, only converted here at load time.
        Glide.with(context).load(ImgUrlUtils.setURL(url)).into(holder.mIcon);
    }

    class ViewHolder extends CommonAbsListView.ViewHolder {
         ImageView mIcon;
         TextView tvName;
         RatingBar mRatingBar;

         public ViewHolder(View convertView) {
             super(convertView);
             mIcon=(ImageView) convertView.findViewById(R.id.iv_search_result_icon);
             tvName=(TextView)convertView.findViewById(R.id.tv_searchresult_name);
             mRatingBar=(RatingBar)convertView.findViewById(R.id.rb_search_rating);
         }
     }


}
