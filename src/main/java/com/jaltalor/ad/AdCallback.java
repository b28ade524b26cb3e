/*
 * Receives an ad's load, display, error, click and close notifications.
 */
package com.jaltalor.ad;

/**
 * 广告回调：加载成功、展示、出错、点击、关闭
 */
public interface AdCallback {

    void onSuccess();

    void onDisplayed();

    void onError(int code, String message);

    void onClicked();

    void onClosed();
}
