/*
 * Stand-in for the ad mediation SDK's reward video loader (an ad service, not rebuilt here).
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

public class MMAdRewardVideo {

    private final Context context;
    private final String adId;

    public MMAdRewardVideo(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public void onCreate() {
    }

    /**
     * This stub ignores config and never fetches an ad; it answers from the ad unit id and network
     * state alone.
     */
    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        StandIn.answer(context, adId, listener::onRewardVideoAdLoadError,
                () -> listener.onRewardVideoAdLoaded(new MMRewardVideoAd()));
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
