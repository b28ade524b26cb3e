/*
 * Base state machine for one ad unit. Subclasses implement show and loadAd and call startRequest
 * before asking the SDK. They report SDK results through loaded, loadFailed, shown, clicked and
 * closed, which update ready, showing and loadState, report numbered events through
 * AdConfigLoader, and post the slot's AdCallback onto uiHandler. uiHandler must be set before any
 * result arrives. A show that arrives while a request is in flight sets showWhenLoaded, and
 * answerWaitingShow resolves it when that request ends.
 */
package com.jaltalor.ad;

import com.jaltalor.log.AppLogger;
import com.jaltalor.log.HandlerDispatcher;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告位基类：AdController 通过它加载、展示、隐藏各类广告
 */
public abstract class AdSlot {

    /** 主线程调度器，由 AdController 设置 */
    public static HandlerDispatcher uiHandler;
    /** 广告组 KEY -> 最近一次整组失败的时间 */
    public static final Map<String, Long> lastFailedTimes = new HashMap<>();

    public String slotKey;
    public String slotId;
    public String extra;

    protected AdCallback callback;
    protected boolean ready = false;
    protected boolean showing = false;
    /** 0 空闲, 1 请求中, 2 已加载, 3 失败 */
    protected int loadState = 0;
    /**
     * Milliseconds a loaded ad stays ready; isReady checks it.
     */
    protected long expireMs;
    /**
     * Age after which an in-flight request counts as stale; startRequest checks it.
     */
    protected long requestIntervalMs;
    protected long lastRequestTime;
    protected long loadedTime;
    /** 请求进行中时到来的 show()：由该请求的结果答复 callback */
    protected boolean showWhenLoaded;

    protected AdSlot(String slotKey, String slotId, long expireMs) {
        this.slotKey = slotKey;
        this.slotId = slotId;
        this.expireMs = expireMs;
    }

    public abstract void show(AdCallback callback);

    protected abstract void loadAd(boolean show, AdCallback callback);

    // 复位展示与请求状态
    public void reset() {
        showing = false;
        loadState = 0;
    }

    public void load() {
        if (!isReady()) {
            loadAd(false, null);
        }
    }

    public void hide() {
        reset();
    }

    public boolean isReady() {
        // Expiry is checked lazily, not by a timer. For example, with expireMs 300000 and a load
        // 300001 ms ago, this turns ready false.
        if (loadedTime > 0L && System.currentTimeMillis() - loadedTime > expireMs) {
            ready = false;
        }
        return ready;
    }

    public boolean isShowing() {
        return showing;
    }

    public static void logEvent(String event) {
        AppLogger.info(event);
    }

    // 开始一次请求；已有请求进行中则返回 false，要展示时由进行中的请求答复
    protected boolean startRequest(boolean show) {
        long now = System.currentTimeMillis();
        // A request older than requestIntervalMs is treated as over even if no result came. If the
        // interval is left at 0, any request from an earlier millisecond is superseded.
        if (now - lastRequestTime > requestIntervalMs) {
            loadState = 0;
        }
        if (loadState == 1) {
            // The OR keeps an earlier pending show, so the in-flight request still answers it.
            showWhenLoaded |= show;
            return false;
        }
        lastRequestTime = now;
        loadState = 1;
        return true;
    }

    protected void loaded(boolean show, AdCallback callback) {
        loadState = 2;
        ready = true;
        loadedTime = System.currentTimeMillis();
        AdConfigLoader.reportEvent(slotId, 1);
        if (callback != null) {
            uiHandler.post(callback::onSuccess);
        }
        if (show) {
            // Posted after onSuccess on the same handler, so the callback sees success before
            // displayed.
            uiHandler.post(() -> show(callback));
        }
        // Passing show lets answerWaitingShow skip a second display when this request already
        // displays.
        answerWaitingShow(show, callback, null);
    }

    protected void loadFailed(MMAdError error, AdCallback callback) {
        loadState = 3;
        ready = false;
        AdConfigLoader.reportEventWithExtra(slotId, 2, error.toString());
        if (callback != null) {
            uiHandler.post(() -> callback.onError(error.errorCode, error.errorMessage));
        }
        answerWaitingShow(false, callback, error);
    }

    // 请求结束时答复等待中的 show()：加载成功则展示（请求本身已展示时除外），失败则告知其回调
    protected void answerWaitingShow(boolean show, AdCallback requestCallback, MMAdError error) {
        // Uses the callback last stored by show(), not the request's own callback, which may be
        // null for a preload.
        AdCallback waiting = callback;
        if (showWhenLoaded && error == null && !show) {
            uiHandler.post(() -> show(waiting));
        } else if (showWhenLoaded && error != null && waiting != null && waiting != requestCallback) {
            uiHandler.post(() -> waiting.onError(error.errorCode, error.errorMessage));
        }
        showWhenLoaded = false;
    }

    protected void shown() {
        logEvent(slotKey + slotId);
        // A shown ad is used up: ready goes false, so the next show loads a fresh one.
        ready = false;
        showing = true;
        AdConfigLoader.reportEvent(slotId, 3);
        AdCallback cb = callback;
        if (cb != null) {
            uiHandler.post(cb::onDisplayed);
        }
    }

    protected void clicked() {
        AdConfigLoader.reportEvent(slotId, 4);
        AdCallback cb = callback;
        if (cb != null) {
            uiHandler.post(cb::onClicked);
        }
        // Both clicks and closes count as actions for AdController.onAction.
        AdController.getInstance().onAction();
    }

    protected void closed() {
        showing = false;
        ready = false;
        // Reset is posted, so it runs on the UI handler after this SDK callback returns;
        // subclasses tear down views there.
        uiHandler.post(this::reset);
        AdConfigLoader.reportEvent(slotId, 5);
        AdCallback cb = callback;
        if (cb != null) {
            uiHandler.post(cb::onClosed);
        }
        AdController.getInstance().onAction();
    }
}
