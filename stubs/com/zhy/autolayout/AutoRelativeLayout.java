// A small working replacement of com.zhy.autolayout.AutoRelativeLayout (AutoLayout is not served):
// a plain RelativeLayout, without the library's screen-size scaling, inflated from layouts.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
