package com.ralvavik.android.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvavik.android.app.RalvavikApp;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectionDetector {

    /**
     * True when the active network is connected or connecting.
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RalvavikApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
