/*
 * Maps the remote ad configuration in AdConfigLoader.config.data onto per-format on/off checks,
 * and reads the stored user agreement flag. Each boolean check first calls
 * AdConfigLoader.isConfigValid and then tests one numeric field, where any nonzero value means on.
 * The get...Switch and delay methods return the raw field instead. Nested classes group each ad
 * format's key, count and layout values as statics shared across the process.
 */
package com.jaltalor.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.game.App;
import com.jaltalor.log.AppInfo;

public class AdGate {

    /**
     * Reads the SharedPreferences file named after the package, in private mode, under
     * AdKeys.KEY_AGREED. Until something writes that key, the default false is returned, so a
     * fresh install reports not agreed.
     */
    public static boolean isAgreed(){
        SharedPreferences sp = App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE);
        return sp.getBoolean(AdKeys.KEY_AGREED,false);
    }
    /**
     * Public mutable statics with no initializer, so they stay null until some caller assigns
     * them; every reader in the process sees the same value.
     */
    public static String channelName;
    public static String oaid;


    /**
     * Nonzero means on. A valid config with c13 = 3 gives true and c13 = 0 gives false. An invalid
     * config gives false whatever c13 holds, because the && stops before the field is read.
     */
    public static boolean isNativeEnabled() {
        return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c13 != 0;
    }

    /**
     * Reads c11, the same field VideoConfig.isVideoEnabled reads, while
     * BannerConfig.isBannerEnabled answers from c08.
     */
    public static boolean isBannerEnabled() {
        return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c11 != 0;
    }

    public static boolean isInterstitialEnabled() {
        return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c12 != 0;
    }

    /**
     * Inverted sense: true only for a valid config whose c15 is 0. Whenever isConfigValid is false
     * this returns false, so ads are never reported disabled on that path.
     */
    public static boolean isAdsDisabled() {
        return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c15 == 0;
    }

    public static final class NativeConfig {

        public static String nativeKey = StringDecoder.decode(new byte[]{}, "");

        /**
         * Mutable static starting at 2; any assignment changes the value seen by every reader in
         * the process.
         */
        public static int nativeCount = 2;

        /**
         * Returns c06 directly without the isConfigValid guard used by the boolean checks, so the
         * caller gets whatever the current config holds.
         */
        public static int getNativeSwitch() {
            return AdConfigLoader.config.data.c06;
        }

    }

    public static final class RewardConfig {

        public static String rewardKey = StringDecoder.decode(new byte[]{}, "");

        public static int rewardCount = 2;

        public static int getRewardSwitch() {
            return AdConfigLoader.config.data.c07;
        }

        public static boolean isRewardEnabled() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c07 != 0;
        }

    }

    public static final class InterstitialConfig {

        public static String interstitialKey = StringDecoder.decode(new byte[]{}, "");

        public static int interstitialCount = 2;

        public static int getInterstitialSwitch() {
            return AdConfigLoader.config.data.c05;
        }

        /**
         * Tests c03, not the c12 field behind the outer AdGate.isInterstitialEnabled.
         */
        public static boolean isInterstitialEnabled() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c03 != 0;
        }

        public static boolean isInterstitialClickable() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c09 != 0;
        }

        /**
         * Reads c09 exactly as isInterstitialClickable does, so both always return the same
         * result.
         */
        public static boolean isInterstitialVisible() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c09 != 0;
        }

        public static int getInterstitialDelay() {
            return AdConfigLoader.config.data.c14;
        }

    }

    public static final class SplashConfig {

        public static String splashKey = StringDecoder.decode(new byte[]{}, "");

        public static int splashCount = 0;

        public static boolean isSplashEnabled() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c04 != 0;
        }

        /**
         * Returns true unconditionally, without consulting the config.
         */
        public static boolean isSplashAllowed() {
            return true;
        }

    }

    public static final class PopupConfig {

        public static String popupKey = StringDecoder.decode(new byte[]{}, "");

        public static int popupCount = 7;

        public static int getPopupSwitch() {
            return AdConfigLoader.config.data.c02;
        }

        public static boolean isPopupEnabled() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c02 != 0;
        }

    }

    public static final class BannerConfig {

        public static String bannerKey = StringDecoder.decode(new byte[]{}, "");

        public static int bannerCount = 2;

        public static int getBannerSwitch() {
            return AdConfigLoader.config.data.c08;
        }

        public static boolean isBannerEnabled() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c08 != 0;
        }

        /**
         * Both insets are recomputed on every call through AppInfo.dpToPx with the current App
         * instance, from 0 dp for the start and 180 dp for the end.
         */
        public static int getBannerInsetStart() {
            return AppInfo.dpToPx(App.getInstance(), 0.0F);
        }

        public static int getBannerInsetEnd() {
            return AppInfo.dpToPx(App.getInstance(), 180.0F);
        }

        public static final FxGravity bannerGravity = FxGravity.LEFT_OR_TOP;

    }

    public static final class VideoConfig {

        public static boolean isVideoEnabled() {
            return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c11 != 0;
        }

        public static boolean isVideoBlocked() {
            return false;
        }
    }

    public static final class FloatPosition {

        public static final FxGravity rightTopGravity = FxGravity.RIGHT_OR_TOP;

    }

}
