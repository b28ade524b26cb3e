/*
 * Stand-in for the OAID library (a device's advertising-id service, not rebuilt here), under the
 * names its callers use: the OAID as the device's secure settings hold it ("oaid", empty while the
 * service has none), and the Android ID as the fallback device id.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

public final class o00QO0O {

    public static String oQoOQOo(Context context) {
        String oaid = Settings.Secure.getString(context.getContentResolver(), "oaid");
        return oaid == null ? "" : oaid;
    }

    public static String o00QO0O(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
