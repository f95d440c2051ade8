/*
 * Lists related users with avatar, name and gender icon, and opens UserDetailActivity when a row
 * is tapped. The boolean given to either constructor is stored once and sent with every tap under
 * UserDetailActivity.ATTENTION. The tapped user's id goes with it under "touserid". Data comes in
 * through the constructor or later through bind, which swaps in a new list and redraws.
 */
package com.tellazo.cinema.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.common.CommonAbsListView;
import com.tellazo.cinema.bean.responbody.RelatedUser;
import com.tellazo.cinema.ui.main.personal.activity.UserDetailActivity;
import com.tellazo.cinema.utils.ImgUrlUtils;
import com.tellazo.cinema.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RelatedUserAdapter extends CommonAbsListView.Adapter<RelatedUser,RelatedUserAdapter.MyViewHolder> {
    private boolean isAttention;

    public RelatedUserAdapter(Context context, List<RelatedUser> list, boolean isttention) {
        super(context,list);
        this.isAttention=isttention;
    }

    public RelatedUserAdapter(Context context,  boolean isttention) {
        // Starts from an empty list so the adapter can be attached before data arrives and filled
        // later with bind.
        super(context,new ArrayList<RelatedUser>());
        this.isAttention=isttention;
    }

    public void bind(List<RelatedUser> list){
        // The given list replaces the old one by reference; later changes to it show only after
        // another notifyDataSetChanged.
        this.dataList=list;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view=mInflater.inflate(R.layout.lvitem_relateduser,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBinderItem(MyViewHolder holder, final RelatedUser user, int position) {

        String imgurl=user.getIcon();
        String username=user.getName();
        String gender=user.getGender();
        holder.tv_user_name.setText(username);

        // dontAnimate shows the avatar without a fade, and the not-logged-in image is shown while
        // the load runs.
        Glide.with(context).load(ImgUrlUtils.setURL(imgurl))
                .dontAnimate().placeholder(R.mipmap.ic_un_login)
                .into(holder.iconView);


        // Only the exact string "male" gets the man icon; any other value, even one that differs
        // only in case, shows the woman icon.
        if(gender.equals("male")){
            holder.iv_gender.setImageResource(R.mipmap.ic_man);
        }else{
            holder.iv_gender.setImageResource(R.mipmap.ic_woman);
        }


        //博主条目跳转 用户详情页
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看用户详细信息
                Intent intent=new Intent(context,UserDetailActivity.class);
                // A new listener is set on each bind, so a reused row always opens the user it
                // currently shows.
                intent.putExtra("touserid",user.getUser_id());
                intent.putExtra(UserDetailActivity.ATTENTION,isAttention);
                context.startActivity(intent);
            }
        });
    }




    class MyViewHolder extends CommonAbsListView.ViewHolder{


        CircleImageView iconView;
        TextView tv_user_name;
        ImageView iv_gender;
        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            iconView=(CircleImageView)findViewById(R.id.iv_user_icon_attention_fans);
            tv_user_name=(TextView)findViewById(R.id.tv_username_attention_fans);
            iv_gender=(ImageView)findViewById(R.id.iv_gender_attention_fans);
            rootView=findViewById(R.id.ll_attention_fan_root);
        }
    }


}
