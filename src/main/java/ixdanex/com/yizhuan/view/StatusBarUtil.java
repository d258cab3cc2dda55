package ixdanex.com.yizhuan.view;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import ixdanex.com.yizhuan.R;

/**
 * Colours the status bar like the title bars (from Android 5.0 on).
 */
public class StatusBarUtil {

    public static void setColor(Activity activity) {
        // setStatusBarColor exists only from API 21. Older versions keep the theme's bar.
        if (Build.VERSION.SDK_INT >= 21) {
            // Without this flag the window doesn't draw the bar colour.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.title_bar));
        }
    }
}
