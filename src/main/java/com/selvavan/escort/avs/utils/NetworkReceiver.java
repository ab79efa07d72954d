package com.selvavan.escort.avs.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Reports connectivity changes: the type of the active network, or -1 when there is none. */
public class NetworkReceiver extends BroadcastReceiver {

    public interface Listener {
        void onNetworkStatusChanged(int networkStatus);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        int status = info != null && info.isConnected() ? info.getType() : -1;
        if (listener != null) {
            listener.onNetworkStatusChanged(status);
        }
    }
}
