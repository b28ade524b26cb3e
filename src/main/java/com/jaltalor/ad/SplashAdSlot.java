/*
 * Shows a Xiaomi mediation splash ad inside a supplied FrameLayout. show stores the callback,
 * claims the slot through startRequest, builds an MMAdConfig sized to the activity's screen, makes
 * the container visible and loads. The listener then updates the ready, showing and loadState
 * fields inherited from AdSlot and posts callbacks and reset onto uiHandler. Error, click and
 * dismissal each end with reset, which empties and hides the container. isReady reports false once
 * expireMs has passed since loadedTime.
 */
package com.jaltalor.ad;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.log.AppLogger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class SplashAdSlot extends AdSlot {
    /**
     * The layout the splash is drawn into; when null, show returns before any request is claimed,
     * so no ad loads.
     */
    private final FrameLayout container;
    protected MMAdSplash splashAd;

    public SplashAdSlot(String slotKey, String slotId, long expireMs, FrameLayout container) {
        super(slotKey, slotId, expireMs);
        this.container = container;
    }

    @Override
    public void show(AdCallback cb) {
        this.callback = cb;
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + slotKey + StringDecoder.decode(new byte[]{}, "") + slotId);
        if (container == null) return;

        // a load is already in progress
        if (!startRequest(false)) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // The requested image matches the full screen in pixels, so a 1080x2340 display asks for a
        // 1080-wide, 2340-high image.
        DisplayMetrics metrics = AdController.getInstance().getActivity().getResources().getDisplayMetrics();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = metrics.heightPixels;
        adConfig.imageWidth = metrics.widthPixels;
        adConfig.splashAdTimeOut = 5000;
        adConfig.setSplashActivity(AdController.getInstance().getActivity());
        adConfig.setSplashContainer(container);
        // The container is made visible before loading so the SDK can render into it; reset hides
        // it again.
        container.setVisibility(View.VISIBLE);

        splashAd = new MMAdSplash(App.getContext(), slotId);
        // Each show call builds a new MMAdSplash and runs onCreate on it before load.
        splashAd.onCreate();
        splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
                @Override
                public void onError(MMAdError error) {
                    AppLogger.warn(StringDecoder.decode(new byte[]{}, "") + error.errorMessage);
                    ready = false;
                    // A value of 3 marks the failure, and the reset posted next sets it back to 0.
                    loadState = 3;
                    // The reset is posted ahead of the error callback, so the slot is already
                    // cleared when the caller hears of the failure.
                    uiHandler.post(this::callClearSlot);
                    if (callback != null)
                        uiHandler.post(() -> callback.onError(error.errorCode, error.errorMessage));
                }

                @Override
                public void onAdShow() {
                    AppLogger.debug(StringDecoder.decode(new byte[]{}, ""));
                    AdSlot.logEvent(StringDecoder.decode(new byte[]{}, "") + slotKey);
                    // showing stays true until a dismissal, click or reset clears it.
                    showing = true;
                    if (callback!= null)
                        uiHandler.post(this::callShowCallback);
                }
                private void callShowCallback() {
                    callback.onDisplayed();
                }


                @Override
                public void onAdDismissed() {
                    AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
                    ready = false;
                    showing = false;
                    if (callback!= null)
                        uiHandler.post(this::callCloseCallback);
                    // The reset is posted after onClosed, so the caller's close handler runs while
                    // the container still holds the ad view.
                    uiHandler.post(this::callDismissCallback);
                    // A dismissal reports event code 5, while a click reports 4.
                    AdConfigLoader.reportEvent(slotId, 5);
                }
                private void callCloseCallback() {
                    callback.onClosed();
                }
                private void callDismissCallback() {
                    reset();
                }


                @Override
                public void onAdClicked() {
                    AppLogger.debug(StringDecoder.decode(new byte[]{}, ""));
                    ready = false;
                    showing = false;
                    uiHandler.post(this::callClearSlot);
                    AdConfigLoader.reportEvent(slotId, 4);
                }
                private void callClearSlot() {
                    reset();
                }

                @Override
                public void onAdSkip() {
                    AppLogger.debug(StringDecoder.decode(new byte[]{}, ""));
                    // A skip only calls onClosed, directly rather than through uiHandler, and
                    // changes no slot state.
                    if (cb != null) {
                        cb.onClosed();
                    }
                }
            });
    }

    @Override
    public boolean isReady() {
        // Expiry only forces ready to false; nothing here sets it back to true.
        if (isExpired()) {
            ready = false;
        }
        return ready;
    }

    public void logStatus() {
        // 广告日志点
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + slotKey + StringDecoder.decode(new byte[]{}, "") + slotId );
    }

    @Override
    protected void loadAd(boolean show, AdCallback callback) {
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + slotKey + StringDecoder.decode(new byte[]{}, "") + slotId );
        // When show is false nothing loads, because the splash is fetched only as part of show.
        if (show) {
            show(callback);
        }
    }

    @Override
    public void reset() {
        // ready is left as it is, so the listener sets it to false before it posts a reset.
        loadState = 0;

        showing = false;

        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // A loadedTime of 0 never expires; with loadedTime 1000, expireMs 30000 and now 31500, the
        // elapsed 30500 exceeds 30000, so the slot is expired.
        if (loadedTime > 0 && (now - loadedTime) > expireMs) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, "") + slotId);
            return true;
        }
        return false;
    }
}
