/*
 * Stand-in for the ad mediation SDK's native template loader (an ad service, not rebuilt here).
 */
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

public class MMAdTemplate {

    private final Context context;
    private final String adId;

    public MMAdTemplate(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    /**
     * This stub reads only config.container and never fetches an ad; it answers from the ad unit
     * id and network state.
     */
    public void load(MMAdConfig config, TemplateAdListener listener) {
        StandIn.answer(context, adId, listener::onTemplateAdLoadError,
                () -> listener.onTemplateAdLoaded(new MMTemplateAd(config.container)));
    }

    public interface TemplateAdListener {
        void onTemplateAdLoaded(MMTemplateAd ad);

        void onTemplateAdLoadError(MMAdError error);
    }
}
