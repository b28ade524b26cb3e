/*
 * Stand-in for the ad mediation SDK's full screen and interstitial loader (an ad service, not
 * rebuilt here).
 */
package com.xiaomi.ad.mediation.fullscreeninterstitialad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

public class MMAdFullScreenInterstitial {

    private final Context context;
    private final String adId;

    public MMAdFullScreenInterstitial(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    /**
     * This stub ignores config and answers only from the ad unit id and network state; it never
     * fetches an ad from a service.
     */
    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        StandIn.answer(context, adId, listener::onFullScreenInterstitialAdLoadError,
                () -> listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd()));
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
