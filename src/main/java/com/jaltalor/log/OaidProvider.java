/*
 * Fetches the device OAID through the oaid library and reports it through a callback. fetch checks
 * support first and, when the device is unsupported, calls onFailure at once on the calling
 * thread. Otherwise a new thread polls until a value appears or the attempts run out, so the
 * callback then arrives on that background thread.
 */
package com.jaltalor.log;

import android.content.Context;
import android.text.TextUtils;

import com.StringDecoder;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;

public class OaidProvider {
    public interface OaidCallback {
        void onSuccess(String oaid);

        void onFailure(String message);
    }

    public void fetch(Context context, OaidCallback callback) {

        if (DeviceID.supportedOAID(context)) {
            new Thread(() -> pollOaid(context, callback)).start();
        } else {
            callback.onFailure(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    //轮询获取OAID，最多尝试29次，每次间隔50毫秒
    private static void pollOaid(Context context, OaidCallback callback) {

        String oaid = "";
        int count = 0;
        // ++count < 30 allows counts 1 to 29. A sleep follows even the last failed attempt, so the
        // worst case is about 29 × 50 ms ≈ 1.45 s.
        while (TextUtils.isEmpty(oaid) && ++count < 30) {
            oaid = DeviceIdentifier.getOAID(context);
            AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + count);
            if (TextUtils.isEmpty(oaid)) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt is only logged and polling continues. Catching the exception
                    // clears the thread's interrupt flag.
                    AppLogger.error(e);
                }
            } else {
                callback.onSuccess(oaid);
                break;
            }
        }

        // Reached with a value only after onSuccess and break, so each fetch reports through
        // exactly one callback.
        if (TextUtils.isEmpty(oaid)) {
            callback.onFailure(StringDecoder.decode(new byte[]{}, ""));
        }
    }
}
