// A small working replacement of com.zhy.autolayout.AutoLinearLayout (AutoLayout is not served):
// a plain LinearLayout, without the library's screen-size scaling, inflated from layouts.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
