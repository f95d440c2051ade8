/*
 * Builds a row of equally wide text tabs, each showing an icon above its title. addTabs keeps the
 * two icon arrays and selects tab 0. A tap restyles the bar through setSelect, then tells the
 * listener. setSelect reads both arrays by child index, so they need an entry for every tab.
 */
package com.tellazo.cinema.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bottom tab bar: one icon-over-title tab per entry, the selected one in its own icon and
 * colour.
 */
public class TabGroup extends LinearLayout {
    private int selectColor = Color.BLACK;
    private int normalColor = Color.parseColor("#a0a0a0");
    private int[] normalResIds;
    private int[] selectedResIds;
    private TabGroupSelectListener listener;

    public interface TabGroupSelectListener {
        void select(int position);
    }

    public TabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabSelectColor(int color) {
        // The new colour takes effect at the next setSelect.
        selectColor = color;
    }

    public void setTabGroupSelectListener(TabGroupSelectListener listener) {
        this.listener = listener;
    }

    public void addTabs(String[] titles, int[] normalResIds, int[] selectedResIds) {
        this.normalResIds = normalResIds;
        this.selectedResIds = selectedResIds;
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restyles before notifying, so the listener sees the new tab already
                    // selected.
                    setSelect(position);
                    if (listener != null) {
                        listener.select(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar evenly between the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Selecting tab 0 here does not call the listener.
        setSelect(0);
    }

    public void setSelect(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // A position outside the tabs leaves every tab in its normal look.
            boolean selected = i == position;
            tab.setCompoundDrawablesWithIntrinsicBounds(0, selected ? selectedResIds[i] : normalResIds[i], 0, 0);
            tab.setTextColor(selected ? selectColor : normalColor);
            tab.setSelected(selected);
        }
    }
}
