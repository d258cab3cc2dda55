/*
 * Scales each child's px sizes once, when added; AutoLayout rescales them in onMeasure.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zhy.autolayout.utils.AutoUtils;

/** Working replacement for AutoLayout's AutoFrameLayout: its children's px sizes are design pixels (AutoUtils). */
public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoUtils.autoLayoutParams(getContext(), super.generateLayoutParams(attrs), attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        AutoUtils.autoChild(child);
    }
}
