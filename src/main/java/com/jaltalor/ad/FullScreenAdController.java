/*
 * Shows an SDK full-screen interstitial, either full screen or as a square the width of the
 * screen. show displays a loaded, unexpired ad and routes its shown, clicked and closed events to
 * the AdSlot hooks. Otherwise show calls loadAd with show=true, so loaded() displays the ad later.
 * loadAd destroys any previous ad before requesting and sizes the request from the activity's
 * display metrics. The loaded ad is stored for the next show.
 */
package com.jaltalor.ad;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.StringDecoder;
import com.jaltalor.log.AppLogger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitialad.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitialad.MMFullScreenInterstitialAd;

/**
 * 全屏 / 插屏广告 (MiSdk)：fullScreen 为 true 时全屏，否则为插屏
 */
public class FullScreenAdController extends AdSlot {

    private final boolean fullScreen;
    private MMFullScreenInterstitialAd ad;

    public FullScreenAdController(String slotKey, String slotId, long expireMs, boolean fullScreen) {
        super(slotKey, slotId, expireMs);
        this.fullScreen = fullScreen;
    }

    @Override
    public void show(AdCallback callback) {
        this.callback = callback;
        AppLogger.info(StringDecoder.decode(new byte[]{}, "") + slotKey + StringDecoder.decode(new byte[]{}, "") + slotId);
        // A missing or expired ad starts a load that displays on success. The callback is stored
        // first, so a show that finds a request in flight is answered with it.
        if (ad == null || !isReady()) {
            loadAd(true, callback);
            return;
        }
        ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd ad) {
                shown();
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd ad) {
                clicked();
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                closed();
            }
        });
        ad.showAd(AdController.getInstance().getActivity());
        // Set here as well as in shown(), so isShowing is true right after showAd, before the SDK
        // reports the display.
        showing = true;
    }

    @Override
    protected void loadAd(boolean show, AdCallback callback) {
        AppLogger.info(StringDecoder.decode(new byte[]{}, "") + slotKey + StringDecoder.decode(new byte[]{}, "") + slotId);
        // Stops when a request is already in flight; startRequest has then recorded any show for
        // that request to answer.
        if (!startRequest(show)) {
            return;
        }
        if (ad != null) {
            // The old ad goes before the request. Until the result arrives, ad is null and show()
            // waits on the request instead.
            ad.destroy();
            ad = null;
        }
        Activity activity = AdController.getInstance().getActivity();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        // 全屏占满屏幕，插屏为屏幕宽度的正方形
        config.viewWidth = config.imageWidth = (int) (dm.widthPixels / dm.density);
        // At density 3.0, an interstitial becomes 360x360, and full screen on a 2340 px tall
        // display becomes 360x780.
        config.viewHeight = config.imageHeight = fullScreen ? (int) (dm.heightPixels / dm.density) : config.viewWidth;
        new MMAdFullScreenInterstitial(activity, slotId).load(config,
                new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                    @Override
                    public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd loadedAd) {
                        ad = loadedAd;
                        // The listener captures this request's show flag and callback, not any
                        // later ones.
                        loaded(show, callback);
                    }

                    @Override
                    public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                        loadFailed(error, callback);
                    }
                });
    }
}
