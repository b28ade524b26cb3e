/*
 * Hosts the Unity player beneath the inflated layout and forwards lifecycle and back-press events
 * to AdController.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.ad.AdController;
import com.unity3d.player.UnityPlayer;

import app.res.R;

public class MainActivity extends Activity {

    public UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        FrameLayout root = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
        // At index 0 the player is drawn first, so the layout's ad containers appear above the
        // game.
        root.addView(mUnityPlayer, 0);
        setContentView(root);
        // Called after setContentView, so the root and its containers are already attached to the
        // window.
        AdController.getInstance().initWithView(this, root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdController.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        AdController.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish does not happen here; the back press is left
        // entirely to AdController.
        AdController.getInstance().onBackPressed();
    }

    // 发送消息给游戏
    public void sendMsg(String msg) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), msg);
    }
}
