/*
 * Floating template slot that builds its own container on the current activity and pins it to the
 * content's top right.
 */
package com.jaltalor.ad;

import android.widget.FrameLayout;

/**
 * 悬浮模板广告 (MiSdk)：悬浮在页面内容的右上角
 */
public class TemplateAdLoader extends TemplateAdSlot {

    public TemplateAdLoader(String slotKey, String slotId, long expireMs) {
        super(slotKey, slotId, expireMs, new FrameLayout(AdController.getInstance().getActivity()),
                AdGate.FloatPosition.rightTopGravity);
    }
}
