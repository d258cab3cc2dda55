package ixdanex.com.yizhuan.base;

import android.support.v4.app.FragmentActivity;

/**
 * Activity base of CustomViewFactory: a FragmentActivity whose onCreateView (from Activity) the
 * factory overrides.
 */
public class BaseViewFactory extends FragmentActivity {
}
