/*
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt here): the shared part of the
 * plain stand-in that lets the project's ad code run. Loads answer on the main thread, an error
 * for an empty ad unit id or while the device has no network, else an ad; ads shown in a
 * container are a solid placeholder with the word AD.
 */
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.Consumer;

public final class StandIn {

    public static final int SPLASH_COLOR = 0xFF1565C0;
    public static final int TEMPLATE_COLOR = 0xFF6A1B9A;

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    /** Answers a load on the main thread: an error for an empty ad unit id or no network, else the ad. */
    public static void answer(Context context, String adId, Consumer<MMAdError> onError, Runnable onAd) {
        post(() -> {
            NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            if (TextUtils.isEmpty(adId)) {
                onError.accept(new MMAdError(MMAdError.LOAD_NO_AD, "empty ad unit id"));
            } else if (network == null || !network.isConnected()) {
                onError.accept(new MMAdError(MMAdError.LOAD_NO_NETWORK, "no network"));
            } else {
                onAd.run();
            }
        });
    }

    /** Puts a placeholder of the given colour and size (dp, or MATCH_PARENT) into the container. */
    public static View placeholder(ViewGroup container, int color, int widthDp, int heightDp, Runnable onClick) {
        TextView view = new TextView(container.getContext());
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setOnClickListener(v -> onClick.run());
        float density = container.getResources().getDisplayMetrics().density;
        int width = widthDp > 0 ? (int) (widthDp * density) : widthDp;
        int height = heightDp > 0 ? (int) (heightDp * density) : heightDp;
        container.addView(view, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        return view;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
