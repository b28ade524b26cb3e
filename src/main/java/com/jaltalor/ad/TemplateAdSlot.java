/*
 * Shows an SDK template ad inside a FrameLayout. Without gravity, the container stays in the
 * caller's layout. With gravity, show adds the container to the activity's content view at that
 * gravity, and reset removes it again. A loaded ad is kept until a newer load succeeds or reset
 * destroys it, so a hidden slot must reload before it can show.
 */
package com.jaltalor.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.log.AppLogger;
import com.petterp.floatingx.assist.FxGravity;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

/**
 * 原生模板广告 (MiSdk)：gravity 为空时展示在给定容器中，否则容器悬浮在页面内容的该位置
 */
public class TemplateAdSlot extends AdSlot {

    private final FrameLayout container;
    private final FxGravity gravity;
    private MMTemplateAd templateAd;

    public TemplateAdSlot(String slotKey, String slotId, long expireMs, FrameLayout container, FxGravity gravity) {
        super(slotKey, slotId, expireMs);
        this.container = container;
        this.gravity = gravity;
    }

    @Override
    public void show(AdCallback callback) {
        this.callback = callback;
        AppLogger.info(StringDecoder.decode(new byte[]{}, "") + slotKey + StringDecoder.decode(new byte[]{}, "") + slotId);
        // A missing or expired ad makes show request one; loaded() then displays it.
        if (templateAd == null || !isReady()) {
            loadAd(true, callback);
            return;
        }
        // Attached only when floating and not yet attached; addView would throw for a view that
        // already has a parent.
        if (gravity != null && container.getParent() == null) {
            ViewGroup content = AdController.getInstance().getActivity().findViewById(android.R.id.content);
            content.addView(container, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity.value));
        }
        container.setVisibility(View.VISIBLE);
        templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                shown();
            }

            @Override
            public void onAdClicked() {
                clicked();
            }
        });
    }

    @Override
    protected void loadAd(boolean show, AdCallback callback) {
        AppLogger.info(StringDecoder.decode(new byte[]{}, "") + slotKey + StringDecoder.decode(new byte[]{}, "") + slotId);
        // Checked before startRequest, so a slot without a container never enters the requesting
        // state.
        if (container == null || !startRequest(show)) {
            return;
        }
        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        config.setTemplateContainer(container);
        new MMAdTemplate(container.getContext(), slotId).load(config, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(MMTemplateAd ad) {
                // The old ad is destroyed only once a replacement arrives. FullScreenAdController,
                // by contrast, drops its ad before requesting.
                destroyAd();
                templateAd = ad;
                loaded(show, callback);
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                loadFailed(error, callback);
            }
        });
    }

    private void destroyAd() {
        if (templateAd != null) {
            templateAd.destroy();
            templateAd = null;
        }
    }

    @Override
    public void reset() {
        // Runs when hide() calls it directly and when closed() posts it.
        super.reset();
        destroyAd();
        // Only a floating container is detached; a caller-owned container stays in its layout.
        if (gravity != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }
}
