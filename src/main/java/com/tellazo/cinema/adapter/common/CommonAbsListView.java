/*
 * Gives ListView and GridView adapters a view-holder pattern. getView asks the subclass's
 * oncreateViewHolder for a holder only when the list offers no recycled row, and it stores that
 * holder as the row's tag. On a recycled row it takes the holder back from the tag, then calls
 * onBinderItem with the item at that position. Subclasses supply those two methods, and ViewHolder
 * wraps the row view and looks up its children.
 */
package com.tellazo.cinema.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A view-holder adapter for ListView and GridView.
 */
public class CommonAbsListView {

    public abstract static class Adapter<T, VH extends ViewHolder> extends BaseAdapter {
        protected Context context;
        protected List<T> dataList;
        protected LayoutInflater mInflater;

        public Adapter(Context context, List<T> dataList) {
            this.context = context;
            // A null list becomes an empty one, so no other method here needs a null check.
            this.dataList = dataList == null ? new ArrayList<T>() : dataList;
            this.mInflater = LayoutInflater.from(context);
        }

        public abstract VH oncreateViewHolder(LayoutInflater inflater, ViewGroup parent);

        public abstract void onBinderItem(VH holder, T item, int position);

        /** Shows the given items in place of the old ones. */
        public void update(List<T> list) {
            // When the adapter's own list is passed in, the clear is skipped, since clearing first
            // would empty the very list that addAll reads. The refresh still runs in that case. A
            // null argument throws in addAll.
            if (list != dataList) {
                dataList.clear();
                dataList.addAll(list);
            }
            notifyDataSetChanged();
        }

        public void clear() {
            dataList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id follows the slot, not the item, across
            // updates.
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            VH holder;
            // convertView is null only when the list has no row to reuse. A reused row was built
            // by this branch, so its tag always holds a VH and the cast below holds.
            if (convertView == null) {
                holder = oncreateViewHolder(mInflater, parent);
                convertView = holder.convertView;
                convertView.setTag(holder);
            } else {
                holder = (VH) convertView.getTag();
            }
            onBinderItem(holder, dataList.get(position), position);
            return convertView;
        }
    }

    public static class ViewHolder {
        final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View findViewById(int id) {
            return convertView.findViewById(id);
        }
    }
}
