/*
 * Reports whether the active network is currently connected, using ConnectivityManager's active
 * NetworkInfo, and treats no active network as disconnected.
 */
package com.jaltalor.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        return context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        final NetworkInfo ni = getActiveNetworkInfo(context);
        return ni != null && ni.isConnected();
    }

}
