/*
 * Tracks connectivity in one shared state value and a static listener list. The state is written
 * before any listener runs, so each onNetChange can read the new value from
 * MyApplication.networkState.
 */
package ixdanex.com.yizhuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.util.NetworkUtils;

/**
 * On a connectivity change, refreshes MyApplication.networkState and tells every registered screen.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance notifies the same listeners.
     */
    public static ArrayList<NetChangeListener> listeners = new ArrayList<NetChangeListener>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            MyApplication.networkState = NetworkUtils.getNetWorkState(context);
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onNetChange();
            }
        }
    }

    public interface NetChangeListener {
        void onNetChange();
    }
}
