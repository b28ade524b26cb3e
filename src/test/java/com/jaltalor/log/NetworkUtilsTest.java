/*
 * Checks NetworkUtils.isNetworkConnected against Robolectric's ConnectivityManager shadow, whose
 * default active network counts as connected.
 */
package com.jaltalor.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void connectedByDefault() {
        assertTrue(NetworkUtils.isNetworkConnected(app));
    }

    @Test
    public void notConnectedWithoutANetworkOrWithADisconnectedOne() {
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        // A disconnected Wi-Fi network set as active gives false, and so does having no active
        // network at all.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtils.isNetworkConnected(app));
        cm.setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected(app));
    }
}
