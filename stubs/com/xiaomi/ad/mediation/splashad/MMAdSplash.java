/*
 * Stand-in for the ad mediation SDK's splash ad (an ad service, not rebuilt here): a placeholder
 * in the splash container that reports a click and dismisses itself after the timeout.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

public class MMAdSplash {

    private final Context context;
    private final String adId;

    public MMAdSplash(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        StandIn.answer(context, adId, listener::onError, () -> {
            View view = StandIn.placeholder(config.container, StandIn.SPLASH_COLOR,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, listener::onAdClicked);
            listener.onAdShow();
            StandIn.postDelayed(() -> {
                StandIn.remove(view);
                listener.onAdDismissed();
            }, config.splashAdTimeOut);
        });
    }

    public interface SplashAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdDismissed();

        void onAdClicked();

        void onAdSkip();
    }
}
