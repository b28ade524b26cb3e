/*
 * Stand-in for the OAID library (a device's advertising-id service, not rebuilt here): tells
 * whether the device can give an OAID (Android 10 and later).
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Build;

public final class DeviceID {

    public static boolean supportedOAID(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
