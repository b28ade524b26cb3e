/*
 * Finishes the current activity only when it is neither MainActivity nor already finishing;
 * adLoaded is a shared public flag.
 */
package com.jaltalor.ad.view;

import android.app.Activity;

import com.jaltalor.ad.AdController;
import com.jaltalor.game.MainActivity;

/**
 * 激励视频页面：点击广告后关闭游戏之上的激励视频页面
 */
public class RewardAdViewHelper {

    public static boolean adLoaded = false;

    public static void finishRewardActivity() {
        Activity activity = AdController.getInstance().getActivity();
        if (activity != null && !(activity instanceof MainActivity) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
