package com.example.kulangxiaoyu.activity.newactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import unnamed.NetworkUtils;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION, it tells its listener on every change
 * (and once at registration) whether the phone is on wifi, on a mobile network, or offline.
 */
public class NetStatusReceiver extends BroadcastReceiver {

    public interface NetStatusListener {
        void onWifiConnected();

        void onMobileConnected();

        void onDisconnected();
    }

    private NetStatusListener listener;

    public void setListener(NetStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = NetworkUtils.activeNetwork(context);
        if (info == null || !info.isConnected()) {
            listener.onDisconnected();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.onWifiConnected();
        } else {
            listener.onMobileConnected();
        }
    }
}
