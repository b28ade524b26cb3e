/*
 * Drives one rewarded-video ad slot through the Xiaomi mediation SDK. load() preloads an ad and is
 * throttled by a minimum request interval. show() plays the cached ad if it is still ready, and
 * otherwise requests a new one with the show flag set. The listener attached in show() keeps the
 * inherited ready and showing flags current, posts the caller's callbacks and reset() to
 * uiHandler, and reports events to AdConfigLoader and AdController. isReady() turns a loaded ad
 * stale once loadedTime is more than expireMs old.
 */
package com.jaltalor.ad;

import android.util.DisplayMetrics;

import com.StringDecoder;
import com.jaltalor.ad.view.RewardAdViewHelper;
import com.jaltalor.game.App;
import com.jaltalor.log.AppLogger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

/**
 * 激励视频广告加载器 (MiSdk)
 */
public class RewardVideoAdLoader extends AdSlot {

    /**
     * Holds the most recently loaded ad. It is null until the first successful load, and loadAd
     * destroys and clears it before each new request.
     */
    private MMRewardVideoAd rewardAd;

    public RewardVideoAdLoader(String slotKey, String slotId, long expireDurationMs) {
        super(slotKey, slotId, expireDurationMs);
    }

    /**
     * 显示广告
     */
    @Override
    public void show(final AdCallback callback) {
        // The callback is kept in a field because the listener methods read
        // RewardVideoAdLoader.this.callback when they fire, not the parameter.
        this.callback = callback;
        AppLogger.info(StringDecoder.decode(new byte[]{}, "") + slotKey + StringDecoder.decode(new byte[]{}, "") + slotId);

        if (rewardAd != null) {
            // An ad that has expired or was already used is not shown; a fresh one is requested
            // with show set to true and passed on to loaded.
            if (!isReady()) {
                loadAd(true, callback);
                return;
            }

            // A new listener is installed on every show, replacing any earlier one on the same ad
            // object.
            rewardAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd ad) {
                    AppLogger.error(StringDecoder.decode(new byte[]{}, ""));
                    AdSlot.logEvent(StringDecoder.decode(new byte[]{}, "") + slotKey);
                    // Clearing ready here keeps isReady from offering the same ad to a second
                    // show.
                    ready = false;
                    showing = true;
                    AdConfigLoader.reportEvent(slotId, 3);
                    if (RewardVideoAdLoader.this.callback != null) {
                        uiHandler.post(() -> RewardVideoAdLoader.this.callback.onDisplayed());
                    }
                }

                @Override
                public void onAdClicked(MMRewardVideoAd ad) {
                    AppLogger.error(StringDecoder.decode(new byte[]{}, ""));
                    AdConfigLoader.reportEvent(slotId, 4);
                    if (RewardVideoAdLoader.this.callback != null) {
                        uiHandler.post(() -> RewardVideoAdLoader.this.callback.onClicked());
                    }
                    // On click, RewardAdViewHelper.adLoaded is cleared. If App has adClickPending
                    // set, then 500 ms later the flag is cleared, the game resumes and the reward
                    // activity is finished, in that order.
                    RewardAdViewHelper.adLoaded = false;
                    if (App.getInstance().adClickPending) {
                        uiHandler.postDelayed(() -> {
                            App.getInstance().adClickPending = false;
                            App.getInstance().resumeGame();
                            RewardAdViewHelper.finishRewardActivity();
                        }, 500L);
                    }
                    AdController.getInstance().onAction();
                }

                @Override
                public void onAdError(MMRewardVideoAd ad, MMAdError errorInfo) {
                    AppLogger.error(StringDecoder.decode(new byte[]{}, ""));
                    ready = false;
                    AdConfigLoader.reportEventWithExtra(slotId, 2, errorInfo.toString());
                    if (RewardVideoAdLoader.this.callback != null) {
                        uiHandler.post(() -> RewardVideoAdLoader.this.callback.onError(errorInfo.errorCode, errorInfo.errorMessage));
                    }
                    // After the error callback is posted, AdController is also told the ad failed.
                    AdController.getInstance().onAdFailed();
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd ad) {
                    AppLogger.info(StringDecoder.decode(new byte[]{}, ""));
                }

                @Override
                public void onAdClosed(MMRewardVideoAd ad) {
                    AppLogger.info(StringDecoder.decode(new byte[]{}, ""));
                    // Posted Handler messages run in order, so reset() runs before
                    // callback.onClosed() on uiHandler.
                    showing = false;
                    ready = false;
                    uiHandler.post(() -> reset());
                    AdConfigLoader.reportEvent(slotId, 5);
                    if (RewardVideoAdLoader.this.callback != null) {
                        uiHandler.post(() -> RewardVideoAdLoader.this.callback.onClosed());
                    }
                    AdController.getInstance().onAction();
                }

                @Override
                public void onAdReward(MMRewardVideoAd ad, MMAdReward adReward) {
                    AppLogger.error(StringDecoder.decode(new byte[]{}, ""));
                    ready = false;
                    uiHandler.post(() -> reset());
                    // The first argument matches config.rewardCount set in loadAd. It is applied
                    // here directly, with no callback to the caller.
                    App.getInstance().setData(200, 0);
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd ad) {
                    // A skipped video only clears ready and resets: no reward is granted and no
                    // callback fires.
                    AppLogger.error(StringDecoder.decode(new byte[]{}, ""));
                    ready = false;
                    uiHandler.post(() -> reset());
                }
            });
            rewardAd.showAd(AdController.getInstance().getActivity());
            // showing is set right after showAd, before onAdShown confirms the display.
            showing = true;
        } else {
            loadAd(true, callback);
        }
    }

    /**
     * 加载广告
     */
    @Override
    public void load() {
        AppLogger.info(StringDecoder.decode(new byte[]{}, "") + slotKey + StringDecoder.decode(new byte[]{}, "") + slotId);
        long now = System.currentTimeMillis();
        // Requests are throttled: with requestIntervalMs 10000, a last request at 1000 and now at
        // 5000, the gap is 4000, so the call returns. lastRequestTime is updated only here, not by
        // show's loadAd path.
        if (now - lastRequestTime < requestIntervalMs) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (!isReady()) {
            loadState = 0;
            lastRequestTime = now;
            ready = false;
            // Dropping the callback keeps the preload's result from reaching the callback of an
            // earlier show.
            callback = null;
            AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + slotId);
            loadAd(false, null);
        } else {
            AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + slotId);
        }
    }

    @Override
    protected void loadAd(final boolean show, final AdCallback callback) {
        AppLogger.info(StringDecoder.decode(new byte[]{}, "") + slotKey + StringDecoder.decode(new byte[]{}, "") + slotId);
        // A request is already in flight: its answer serves a show too
        if (!startRequest(show)) {
            AppLogger.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // The old ad is destroyed before the new request starts. Until the load answers, rewardAd
        // is null, so a show in that window goes back to loadAd.
        MMRewardVideoAd oldAd = rewardAd;
        if (oldAd != null) {
            oldAd.destroy();
            rewardAd = null;
        }
        DisplayMetrics dm = AdController.getInstance().getActivity().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;
        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        // All four sizes are in dp, pixels divided by density: 1080x2340 at density 3.0 gives
        // 360x780. Casting to int truncates any fraction.
        config.imageWidth = (int) (screenWidth / density);
        config.imageHeight = (int) (screenHeight / density);
        config.viewWidth = (int) (screenWidth / density);
        config.viewHeight = (int) (screenHeight / density);
        config.rewardCount = 200;
        config.rewardName = StringDecoder.decode(new byte[]{}, "");
        config.userId = AdGate.channelName;
        config.setRewardVideoActivity(AdController.getInstance().getActivity());
        MMAdRewardVideo rewardVideoAd = new MMAdRewardVideo(AdController.getInstance().getActivity(), slotId);
        // onCreate is called on the new MMAdRewardVideo before load.
        rewardVideoAd.onCreate();
        rewardVideoAd.load(config, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(final MMRewardVideoAd rewardVideoAd) {
                AppLogger.error(StringDecoder.decode(new byte[]{}, ""));
                // The ad is stored before loaded runs, so a show triggered from loaded finds it in
                // rewardAd.
                rewardAd = rewardVideoAd;
                loaded(show, callback);
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError errorInfo) {
                AppLogger.error(StringDecoder.decode(new byte[]{}, "") + errorInfo);
                // On failure rewardAd stays null, because the previous ad was already destroyed
                // above.
                loadFailed(errorInfo, callback);
            }
        });
    }

    @Override
    public boolean isReady() {
        if (isExpired()) {
            // Expiry only ever clears ready. It becomes true again only through a new load.
            ready = false;
        }
        return ready;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // A loadedTime of 0 or less never expires. With loadedTime 1000 and expireMs 3600000, now
        // 3601001 gives a gap of 3600001, which is expired; a gap of exactly expireMs is not.
        if (loadedTime > 0L && (now - loadedTime) > expireMs) {
            AppLogger.error(StringDecoder.decode(new byte[]{}, "") + slotId);
            return true;
        }
        return false;
    }
}
