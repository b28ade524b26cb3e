/*
 * Stand-in for the ad mediation SDK's reward (an ad service, not rebuilt here).
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
