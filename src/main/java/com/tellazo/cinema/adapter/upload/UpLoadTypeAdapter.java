/*
 * Shows video type tags as chips for an upload form, with at most one chosen at a time.
 * selectIndex holds the chosen position, or -1 for none. A click stores the row's position and
 * redraws every row, so the chosen chip gets the selected background and white text and the rest
 * get the unselected background and the layout's normal text color. setEnabled freezes selection
 * changes, reset clears the selection and getSelectTag reads it back. An optional outside touch
 * listener may consume a chip's touches before any click is seen.
 */
package com.tellazo.cinema.adapter.upload;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.common.CommonAbsListView;
import com.tellazo.cinema.bean.responbody.navigatetag.Tag;

import java.util.List;

public class UpLoadTypeAdapter extends CommonAbsListView.Adapter<Tag,UpLoadTypeAdapter.ViewHolder> {
    private boolean enabled=true;
    /**
     * -1 means nothing chosen, and getSelectTag returns null for it.
     */
    private int selectIndex=-1;
    public UpLoadTypeAdapter(Context context, List<Tag> tagList) {
        super(context,tagList);
    }

    @Override
    public ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view=inflater.inflate(R.layout.gvitem_search_tag,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBinderItem(ViewHolder holder, Tag tag, int position) {
        holder.tag.setText(tag.getName());
        //为选中的条目设置选中样式

        if(selectIndex==position){

            // Both branches set background and text color because rows are reused: a chip once
            // drawn as selected must be restored when another position is chosen.
            holder.tag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_upload_videotype_tag_select));
            holder.tag.setTextColor(Color.WHITE);
        }else{
            holder.tag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_upload_videotype_tag_unselect));
            holder.tag.setTextColor(mNormalTextColor);
        }

        holder.tag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If the outside listener returns true, the event is consumed here, so the view
                // never handles it and the chip's click, and with it the selection, does not
                // happen.
                if(mTouchListener!=null){
               if(mTouchListener.onTouch(v,event))return true;
                }
                return false;
            }
        });

        holder.tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While disabled, clicks are ignored but the earlier choice is kept; after
                // choosing index 2 and calling setEnabled(false), getSelectTag still returns the
                // third tag.
                if(enabled) {
                    selectIndex = position;
                    // Redraws all rows so that the chip chosen before drops its selected style.
                    notifyDataSetChanged();
                }
            }
        });
    }

    class ViewHolder extends CommonAbsListView.ViewHolder{


        TextView  tag;

        public ViewHolder(View convertView) {
            super(convertView);
            tag=(TextView)convertView.findViewById(R.id.tv_gvitem_search_tag);
            // Read from a freshly inflated chip before any binding changes it, so this is the
            // layout's default color, used for unselected chips.
            mNormalTextColor=tag.getCurrentTextColor();
        }
    }


    public void setEnabled(boolean enabled){
        this.enabled=enabled;
    }


    public Tag getSelectTag(){
        if(selectIndex>=0){
            // The index is not checked against the current list, so it must still fit if the data
            // list changes after a choice.
            return dataList.get(selectIndex);
        }else{
            return null;
        }
    }

    public void reset(){
        selectIndex=-1;
        notifyDataSetChanged();
    }


    private TagTouchListener mTouchListener;
    public interface TagTouchListener{
        boolean onTouch(View v, MotionEvent ev);
    }

    public void setTagTouchListener(TagTouchListener listener){
        this.mTouchListener=listener;
    }

    private int mNormalTextColor;


}
