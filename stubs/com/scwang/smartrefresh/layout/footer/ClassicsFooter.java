// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves: a
// small replacement of its classic footer, a line of text. The stand-in SmartRefreshLayout has no
// pull-up gesture and keeps it hidden.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        if (getText().length() == 0) {
            setText("上拉加载更多");
        }
    }
}
