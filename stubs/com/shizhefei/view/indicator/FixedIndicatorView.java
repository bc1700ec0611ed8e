/*
 * Stand-in for com.shizhefei.view.indicator.FixedIndicatorView of the ViewPagerIndicator
 * library, which no registry here serves: a plain row that IndicatorViewPager fills with tabs.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 指示器容器：一行，每页一个指示视图，由 IndicatorViewPager 填充。
 */
public class FixedIndicatorView extends LinearLayout {
    public FixedIndicatorView(Context context) {
        super(context);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
