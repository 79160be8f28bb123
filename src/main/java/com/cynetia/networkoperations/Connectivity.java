/*
 * Reports whether the device has a usable network connection, using the ConnectivityManager system
 * service. On API 23 and above it trusts the active NetworkInfo when one exists and otherwise asks
 * the active Network for the internet capability; below 23 it relies on NetworkInfo alone.
 */
package com.cynetia.networkoperations;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public abstract class Connectivity {

    /**
     * Checks whether an active network connection is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // A non-null NetworkInfo decides the answer outright; only a null one or an
                // exception reaches the capability check below.
                if (networkInfo != null) {
                    return networkInfo.isAvailable() && networkInfo.isConnected();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            //noinspection ConstantConditions
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            // Needs an active network, its capabilities, and the internet capability among them;
            // any missing piece gives false.
            return network != null && networkCapabilities != null
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        }
    }
}
