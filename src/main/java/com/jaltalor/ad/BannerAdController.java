/*
 * Template slot shown inside a caller-supplied container; null gravity keeps it from floating.
 */
package com.jaltalor.ad;

import android.widget.FrameLayout;

/**
 * 横幅广告 (MiSdk)：模板广告，展示在横幅容器中
 */
public class BannerAdController extends TemplateAdSlot {

    public BannerAdController(String slotKey, String slotId, long expireMs, FrameLayout container) {
        super(slotKey, slotId, expireMs, container, null);
    }
}
