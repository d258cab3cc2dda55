/*
 * Maps the active network to a numeric code and that code to a label; getNetType goes through
 * getNetWorkState, so the two never disagree.
 */
package ixdanex.com.yizhuan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: 1 no network, 2 wifi, 3 mobile (or any other connected type).
 */
public class NetworkUtils {

    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but isn't connected yet counts as none.
        if (info == null || !info.isConnected()) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 3;
    }

    public static String getNetType(Context context) {
        switch (getNetWorkState(context)) {
            case 2:
                return "wifi";
            case 3:
                return "mobile";
            // Code 1, and any other value, reads as none.
            default:
                return "none";
        }
    }
}
