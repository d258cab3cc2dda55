package ixdanex.com.yizhuan.util;

import android.content.Context;

/**
 * Whether UC Browser, which the share pages open, is installed.
 */
public class BrowserUtil {

    public static boolean hasBrowser(Context context) {
        // Only this one package counts; any other installed browser gives false.
        return AppUtils.isAppInstalled(context, "com.UCMobile");
    }
}
