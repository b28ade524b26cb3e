/*
 * Stand-in for the OAID library (a device's advertising-id service, not rebuilt here), under the
 * name its callers use: tells whether the device can give an OAID (Android 10 and later).
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Build;

public final class oQoOQOo_2 {

    public static boolean oQoOQOo(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
