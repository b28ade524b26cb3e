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
    private final FrameLayout container;
    protected MMAdSplash splashAd;

    public SplashAdSlot(String slot, String adId, long cooldownMs, FrameLayout container) {
        this.slotName = slot;
        this.adId = adId;
        this.cooldownMs = cooldownMs;
        this.container = container;
    }

    @Override
    public void load(AdCallback cb) {
        this.callback = cb;
        AppLogger.formatJson(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adId);
        if (container == null) return;

        long now = System.currentTimeMillis();
        if (now - this.lastShowTime > this.minInterval) {
            state = 0;
        }
        // a load is already in progress
        if (state == 1) {
            AppLogger.prefixLines(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        this.lastShowTime = now;
        state = 1;

        DisplayMetrics metrics = AdController.getInstance().getActivity().getResources().getDisplayMetrics();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = metrics.heightPixels;
        adConfig.imageWidth = metrics.widthPixels;
        adConfig.splashAdTimeOut = 5000;
        adConfig.setSplashActivity(AdController.getInstance().getActivity());
        adConfig.setSplashContainer(container);
        container.setVisibility(View.VISIBLE);

        splashAd = new MMAdSplash(App.getContext(), adId);
        splashAd.onCreate();
        splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
                @Override
                public void onError(MMAdError error) {
                    AppLogger.prefixLines(StringDecoder.decode(new byte[]{}, "") + error.errorMessage);
                    ready = false;
                    state = 3;
                }

                @Override
                public void onAdShow() {
                    AppLogger.formatJson(StringDecoder.decode(new byte[]{}, ""));
                    AdSlot.trackEvent(StringDecoder.decode(new byte[]{}, "") + slotName);
                    showing = true;
                    if (callback!= null)
                        mainHandler.post(this::callShowCallback);
                }
                private void callShowCallback() {
                    callback.onShow();
                }


                @Override
                public void onAdDismissed() {
                    AppLogger.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                    ready = false;
                    showing = false;
                    if (callback!= null)
                        mainHandler.post(this::callSkipCallback);
                    mainHandler.post(this::callDismissCallback);
                    AdConfigLoader.reportEvent(adId, 5);
                }
                private void callSkipCallback() {
                    callback.onClose();
                }
                private void callDismissCallback() {
                    clear();
                }


                @Override
                public void onAdClicked() {
                    AppLogger.formatJson(StringDecoder.decode(new byte[]{}, ""));
                    ready = false;
                    showing = false;
                    mainHandler.post(this::callClearSlot);
                    AdConfigLoader.reportEvent(adId, 4);
                }
                private void callClearSlot() {
                    clear();
                }

                @Override
                public void onAdSkip() {
                    AppLogger.formatJson(StringDecoder.decode(new byte[]{}, ""));
                    if (cb != null) {
                        cb.onClose();
                    }
                }
            });
    }

    @Override
    public boolean isReady() {
        if (isCoolingDown()) {
            ready = false;
        }
        return ready;
    }

    @Override
    public void logStatus() {
        // 广告日志点
        AppLogger.formatJson(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adId );
    }

    @Override
    protected void reloadIfNeeded(boolean needed, AdCallback callback) {
        AppLogger.formatJson(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adId );
        if (needed) {
            load(callback);
        }
    }

    @Override
    public void clear() {
        state = 0;

        showing = false;

        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    public boolean isCoolingDown() {
        long now = System.currentTimeMillis();
        if (loadTime > 0 && (now - loadTime) > cooldownMs) {
            AppLogger.prefixLines(StringDecoder.decode(new byte[]{}, "") + adId);
            return true;
        }
        return false;
    }
}
