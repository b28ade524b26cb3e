/*
 * Stand-in for the OAID library (a device's advertising-id service, not rebuilt here): the OAID as
 * the device's secure settings hold it ("oaid", empty while the service has none), and the
 * Android ID as the fallback device id.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdentifier {

    public static String getOAID(Context context) {
        String oaid = Settings.Secure.getString(context.getContentResolver(), "oaid");
        return oaid == null ? "" : oaid;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
