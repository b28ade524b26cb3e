/*
 * Stand-in for the ad mediation SDK's loaded native template (an ad service, not rebuilt here):
 * a purple placeholder in the template container that reports a click; destroying removes it.
 */
package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.StandIn;

public class MMTemplateAd {

    private final ViewGroup container;
    private View view;

    MMTemplateAd(ViewGroup container) {
        this.container = container;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        view = StandIn.placeholder(container, StandIn.TEMPLATE_COLOR, 300, 120, listener::onAdClicked);
        listener.onAdShow();
    }

    public void destroy() {
        StandIn.remove(view);
        view = null;
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClicked();
    }
}
