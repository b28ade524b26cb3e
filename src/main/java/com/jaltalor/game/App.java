/*
 * Application object kept as a static singleton and used as the app context. getInstance and
 * getContext return null until onCreate runs. setData forwards a type,value pair to the game only
 * while the current activity is MainActivity. resumeGame delegates to AdController.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jaltalor.ad.AdController;
import com.jaltalor.log.AppInfo;

public class App extends Application {

    private static App instance;

    /** 游戏等待广告点击后恢复 */
    public boolean adClickPending = false;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInfo.setApplication(this);
    }

    // 把一对数值交给游戏
    public void setData(int type, int value) {
        // For example, setData(100, 1) sends "100,1"; under any other activity the pair is
        // dropped.
        Activity activity = AdController.getInstance().getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).sendMsg(type + "," + value);
        }
    }

    // 返回键：广告处理之后退出游戏页面
    public void handleBack(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public void resumeGame() {
        AdController.getInstance().resumeUnity();
    }
}
