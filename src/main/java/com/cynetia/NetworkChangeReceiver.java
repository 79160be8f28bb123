/*
 * Forwards each connectivity broadcast to one listener as a single connected flag, which
 * Connectivity.isNetworkAvailable computes when the broadcast arrives.
 */
package com.cynetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynetia.networkoperations.Connectivity;

/** Tells its listener when the device's connectivity changes (registered by BaseActivity). */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    private final ConnectivityReceiverListener listener;

    public NetworkChangeReceiver(ConnectivityReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener the receiver does nothing on each broadcast.
        if (listener != null) {
            listener.onNetworkConnectionChanged(Connectivity.isNetworkAvailable(context));
        }
    }
}
