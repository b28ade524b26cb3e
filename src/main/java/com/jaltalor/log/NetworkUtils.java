package com.jaltalor.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.StringDecoder;

public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        return (((ConnectivityManager) context.getSystemService(
                ConnectivityManager.class)))
                .getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        final NetworkInfo ni = getActiveNetworkInfo2(context);
        return ni != null && ni.isConnected();
    }

}
