/*
 * Checks AdGate's switches against AdConfigLoader.config. With every field set, they all stay off
 * while the config is invalid, and they all turn on once it is valid.
 */
package com.jaltalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdGateTest {

    @Test
    public void switchesAreOnOnlyForAValidConfigThatSetsThem() {
        AdResponse config = TestGame.answer();
        AdResponse.AdData d = config.data;
        // Every switch field is set. c14 = 3 becomes the interstitial delay, and c15 = 1 keeps ads
        // enabled.
        d.c02 = d.c03 = d.c04 = d.c07 = d.c08 = d.c09 = d.c11 = d.c12 = d.c13 = 1;
        d.c14 = 3;
        d.c15 = 1;
        config.valid = false;
        AdConfigLoader.config = config;
        // isAdsDisabled is also false for an invalid config, so it is not simply the inverse of
        // the other switches.
        assertFalse(AdGate.isBannerEnabled() || AdGate.isNativeEnabled() || AdGate.isInterstitialEnabled()
                || AdGate.RewardConfig.isRewardEnabled() || AdGate.InterstitialConfig.isInterstitialEnabled()
                || AdGate.InterstitialConfig.isInterstitialClickable() || AdGate.SplashConfig.isSplashEnabled()
                || AdGate.PopupConfig.isPopupEnabled() || AdGate.BannerConfig.isBannerEnabled()
                || AdGate.VideoConfig.isVideoEnabled() || AdGate.isAdsDisabled());

        config.valid = true;
        assertTrue(AdGate.isBannerEnabled() && AdGate.isNativeEnabled() && AdGate.isInterstitialEnabled()
                && AdGate.RewardConfig.isRewardEnabled() && AdGate.InterstitialConfig.isInterstitialEnabled()
                && AdGate.InterstitialConfig.isInterstitialClickable() && AdGate.SplashConfig.isSplashEnabled()
                && AdGate.PopupConfig.isPopupEnabled() && AdGate.BannerConfig.isBannerEnabled()
                && AdGate.VideoConfig.isVideoEnabled());
        assertEquals(3, AdGate.InterstitialConfig.getInterstitialDelay());
        assertFalse(AdGate.isAdsDisabled());
        // On a valid config, c15 = 0 disables ads.
        d.c15 = 0;
        assertTrue(AdGate.isAdsDisabled());
        // Clearing c03 turns InterstitialConfig's switch off.
        d.c03 = 0;
        assertFalse(AdGate.InterstitialConfig.isInterstitialEnabled());
    }
}
