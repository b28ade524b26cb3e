/*
 * Loads an ad configuration from a server and sends ad events back to it. initAds first makes sure
 * an OAID is stored, fetching it through OaidProvider when preferences hold none, and then calls
 * fetchConfig. fetchConfig posts an encrypted JSON of package, version, device id, OAID, SDK
 * level, model and ufrom to AdConstants.keyPath. The decrypted reply replaces the shared static
 * config, is saved to file, starts AdController loading and pushes values into App through
 * setData. reportEventWithExtra reads that config to decide whether to post events to
 * AdConstants.keyToken.
 */
package com.jaltalor.ad;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.game.App;
import com.jaltalor.log.AppInfo;
import com.jaltalor.log.AppLogger;
import com.jaltalor.log.OaidProvider;
import com.jaltalor.log.Rc4Cipher;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class AdConfigLoader {

    /**
     * Shared mutable state for every method here. fetchConfig either changes this object in place
     * when the request fails or swaps in the parsed reply, and isConfigValid and
     * reportEventWithExtra read it.
     */
    public static AdResponse config = new AdResponse();

    static void requestAds() {
        fetchConfig();
    }

    public static boolean isConfigValid() {
        // The valid flag is set only by fetchConfig's code 200 path or by its AppLogger.enabled
        // branches, so a failed or rejected fetch leaves events unreported.
        return config != null && config.valid;
    }

    // Fetches the OAID first when none is stored, then requests the ad configuration.
    public static void initAds(Activity activity) {
        String lastOaid = AppInfo.getPrefString(AdKeys.KEY_OAID);
        // Both OAID callbacks still request the config, so a failed lookup proceeds with an empty
        // OAID, and getDeviceId then falls back to the Android ID.
        if (TextUtils.isEmpty(lastOaid)) {
            new OaidProvider().fetch(App.getInstance(), new OaidProvider.OaidCallback() {
                @Override
                public void onSuccess(String oaid) {
                    AppLogger.info(StringDecoder.decode(new byte[]{}, "") + oaid);
                    AdGate.oaid = oaid;
                    AppInfo.setPrefString(AdKeys.KEY_OAID, oaid);
                    // The callback may arrive off the main thread, so the request is posted to the
                    // activity's UI thread.
                    activity.runOnUiThread(() -> requestAds());
                }

                @Override
                public void onFailure(String error) {
                    AppLogger.error(StringDecoder.decode(new byte[]{}, "") + error);
                    activity.runOnUiThread(() -> requestAds());
                }
            });
        }else {
            fetchConfig();
        }
    }

    // Posts the encrypted device info and applies the ad configuration returned by the server.
    private static void fetchConfig() {
        JSONObject jo = new JSONObject();
        jo.put(StringDecoder.decode(new byte[]{}, ""), AppInfo.getPackageName());
        jo.put(StringDecoder.decode(new byte[]{}, ""), AppInfo.getVersionName());
        jo.put(StringDecoder.decode(new byte[]{}, ""), getDeviceId());
        // Re-reads the OAID from preferences so AdGate matches what initAds stored. It is empty
        // when the OAID fetch failed.
        AdGate.oaid = AppInfo.getPrefString(AdKeys.KEY_OAID);
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + AdGate.oaid);
        jo.put(StringDecoder.decode(new byte[]{}, ""), AdGate.oaid);
        jo.put(StringDecoder.decode(new byte[]{}, ""), Build.VERSION.SDK_INT);
        jo.put(StringDecoder.decode(new byte[]{}, ""), Build.MODEL);
        jo.put(StringDecoder.decode(new byte[]{}, ""), AppInfo.getPrefString(AdKeys.KEY_UFROM));
        AppLogger.verbose(StringDecoder.decode(new byte[]{}, "") + jo.toJSONString());
        try {
            // An UnsupportedEncodingException here skips the request entirely and is only logged
            // by the catch at the bottom.
            String content = Rc4Cipher.encryptToBase64(jo.toJSONString(), Rc4Cipher.defaultKey, StringDecoder.decode(new byte[]{}, ""));
            OkHttpUtils.postString().url(AdConstants.keyPath).content(content).mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, ""))).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                    AppLogger.verbose(StringDecoder.decode(new byte[]{}, "") + e);
                    // With AppLogger.enabled, a network failure is treated as success: code
                    // becomes 200 and valid becomes true, although config.data keeps whatever the
                    // existing object holds.
                    if (AppLogger.enabled){
                        config.code = 200;
                        config.valid = true;
                        App.getInstance().setData(100, 1);
                    }else {
                        config.code = -1;
                        // Without logging, the failure sets code -1 and leaves valid untouched.
                        // setData(100, 1) is still sent when the package name starts with
                        // AdConstants.keyAppId.
                        if (AppInfo.getPackageName().startsWith(AdConstants.keyAppId)) {
                            App.getInstance().setData(100, 1);
                        }
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        String res = Rc4Cipher.decryptBase64(response, Rc4Cipher.defaultKey, StringDecoder.decode(new byte[]{}, ""));
                        AppLogger.info(StringDecoder.decode(new byte[]{}, "") + res);
                        AdResponse aCfg = AppInfo.fromJson(res, AdResponse.class);
                        // On code 200, config is replaced before loadAds and the setData calls,
                        // because the calls on the following lines read config.data directly.
                        if (aCfg.code == 200) {
                            config = aCfg;
                            config.valid = true;
                            AppInfo.saveToFile(JSONObject.toJSONString(config));
                            AppLogger.info(StringDecoder.decode(new byte[]{}, "") + config.adlist.toString());
                            // Storing ufrom means the next fetchConfig sends it back under the
                            // same key. An empty ufrom keeps the earlier stored value.
                            if (!TextUtils.isEmpty(aCfg.ufrom)) {
                                AppInfo.setPrefString(AdKeys.KEY_UFROM, aCfg.ufrom);
                            }
                            AdController.getInstance().loadAds();
                            App.getInstance().setData(301, config.data.c10);
                            App.getInstance().setData(302, config.data.c13);
                            App.getInstance().setData(303, config.data.c15);
                            App.getInstance().setData(100, 1);
                        }else if (aCfg.code == 300){
                            if (AppLogger.enabled){
                                aCfg.code = 200;
                                config = aCfg;
                                config.valid = true;
                                App.getInstance().setData(100, 1);
                            }else {
                                App.getInstance().setData(100, -1);
                            }
                        }else {
                            // Any other code is only logged. It changes neither config nor App.
                            AppLogger.error(res);
                        }
                    } catch (Exception e) {
                        AppLogger.error(e);
                        if (AppInfo.getPackageName().startsWith(AdConstants.keyAppId)) {
                            App.getInstance().setData(100, 1);
                        }
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            AppLogger.error(e);
        }
    }

    /**
     * Same as reportEventWithExtra with an empty extra.
     */
    public static void reportEvent(String adId, int adType) {
        reportEventWithExtra(adId, adType, "");
    }
    /**
     * The log variants only write a debug line and never contact the server.
     */
    public static void logEvent(String adId, int adType) {
        logDebugEvent(adId, adType, "", "");
    }

    public static void logEventWithExtra(String adId, int adType, String adExtra) {
        logDebugEvent(adId, adType, adExtra, "");
    }

    // Sends the event to the server only when the configuration is valid and reporting is switched on.
    public static void reportEventWithExtra(String adId, int adType, String adExtra) {

        // The first gate drops events until fetchConfig has produced a valid config.
        if (!isConfigValid()) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // The second gate needs the server to enable reporting: data must be present and c01 must
        // equal exactly 1.
        if (config.data == null || config.data.c01 != 1) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        JSONObject jo = new JSONObject();
        jo.put(StringDecoder.decode(new byte[]{}, ""), adId);
        jo.put(StringDecoder.decode(new byte[]{}, ""), adType);
        jo.put(StringDecoder.decode(new byte[]{}, ""), adExtra);
        jo.put(StringDecoder.decode(new byte[]{}, ""), getDeviceId());
        jo.put(StringDecoder.decode(new byte[]{}, ""), AppInfo.getPackageName());
        jo.put(StringDecoder.decode(new byte[]{}, ""), AppInfo.getVersionName());
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + jo.toJSONString());
        try {
            // The payload uses the same encryption call as fetchConfig, so both endpoints receive
            // Base64 text.
            String content = Rc4Cipher.encryptToBase64(jo.toJSONString(), Rc4Cipher.defaultKey, StringDecoder.decode(new byte[]{}, ""));

            OkHttpUtils.postString().url(AdConstants.keyToken).content(content).mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, ""))).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                    AppLogger.error(e);
                }

                // The server's reply to an event is ignored, and failures are only logged, so lost
                // events are never retried.
                @Override
                public void onResponse(String response, int id) {

                }
            });
        } catch (UnsupportedEncodingException e) {
            AppLogger.error(e);
        }
    }

    public static void logDebugEvent(String adId, int adType, String adExtra, String msg) {
        // Pieces are joined in a fixed order: id, type, extra, then message, each after its own
        // label.
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + adType + StringDecoder.decode(new byte[]{}, "") + adExtra + StringDecoder.decode(new byte[]{}, "") + msg);
    }


    // Returns the stored OAID, falling back to the OAID library's identifier.
    public static String getDeviceId() {
        String storedOaid = AppInfo.getPrefString(AdKeys.KEY_OAID);
        if (TextUtils.isEmpty(storedOaid)) {
            // An empty stored OAID, as after a failed fetch in initAds, yields the Android ID so
            // that requests still carry an identifier.
            return DeviceIdentifier.getAndroidID(App.getInstance());
        } else {
            return storedOaid;
        }
    }
}
