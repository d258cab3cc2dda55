package ixdanex.com.yizhuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The article page's scroll view around the title, time and content web view.
 */
public class NoScrollView extends ScrollView {

    public NoScrollView(Context context, AttributeSet attrs) {
        // Adds no behaviour and scrolls exactly as a plain ScrollView.
        super(context, attrs);
    }
}
