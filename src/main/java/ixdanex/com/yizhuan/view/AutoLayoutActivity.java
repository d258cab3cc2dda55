package ixdanex.com.yizhuan.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * Swaps the three plain layout tags for their auto-layout versions; any other name goes to the
 * base activity.
 */
public class AutoLayoutActivity extends FragmentActivity {

    private static final String LINEAR_LAYOUT = "LinearLayout";

    private static final String FRAME_LAYOUT = "FrameLayout";

    private static final String RELATIVE_LAYOUT = "RelativeLayout";

    /**
     * Called for each tag during inflation. A view returned here replaces the one the XML would
     * build.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Only exact tag names match, so fully qualified names fall through to the base activity.
        View view = null;
        // The names differ, so at most one of these three matches.
        if (name.equals(FRAME_LAYOUT))
            view = new AutoFrameLayout(context, attrs);
        if (name.equals(LINEAR_LAYOUT))
            view = new AutoLinearLayout(context, attrs);
        if (name.equals(RELATIVE_LAYOUT))
            view = new AutoRelativeLayout(context, attrs);
        // A null view means no match, so the platform builds the view as usual.
        return view != null ? view : super.onCreateView(name, context, attrs);
    }
}
