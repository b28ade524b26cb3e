/*
 * Stand-in for the ad mediation SDK's loaded full screen or interstitial ad (an ad service, not
 * rebuilt here): showing it reports shown, then closed.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitialad;

import android.app.Activity;

import com.xiaomi.ad.mediation.StandIn;

public class MMFullScreenInterstitialAd {

    private FullScreenInterstitialAdInteractionListener listener;

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        StandIn.post(() -> {
            FullScreenInterstitialAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onAdShown(this);
            l.onAdClosed(this);
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);
    }
}
