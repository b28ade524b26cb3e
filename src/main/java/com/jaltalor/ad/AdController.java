/*
 * Turns an ad position configuration into slot objects and plays them by group key. loadAds takes
 * the saved JSON config when it is valid and otherwise AdConfigLoader.config. It then fills
 * adSlots, keyed by position id, and rebuilds groupRules, which map each group key to rounds of
 * primary and secondary position ids. showAdGroup rotates the primary ids by a persisted per-key
 * counter and appends the secondary ids; it either shows a ready slot at once or walks the list
 * with loadChain, while loadNext preloads the rest one at a time. Public entry points and
 * lifecycle hooks check AdGate conditions and fall back to processPending for a queued request,
 * and init or initWithView must run first to set the activity and AdSlot.uiHandler.
 */
package com.jaltalor.ad;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.log.AppInfo;
import com.jaltalor.log.AppLogger;
import com.jaltalor.log.HandlerDispatcher;

import app.res.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide singleton: all state lives on the one instance from getInstance, except mainHandler
 * and AdSlot.uiHandler, which are static.
 */
public class AdController {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile AdController instance;

    public static AdController getInstance() {
        if (instance == null) {
            synchronized (AdController.class) {
                if (instance == null) {
                    instance = new AdController();
                    // mainHandler is created once, together with the instance, so instance methods
                    // that post to it (onAction, onStart, onResume) can rely on it being set.
                    mainHandler = new HandlerDispatcher(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    private Activity activity;
    /**
     * Name of a deferred request; processPending matches it by substring and resets it to empty.
     * It starts null, which TextUtils.isEmpty treats as empty.
     */
    private String pendingAd;
    private View rootView;
    /**
     * Position ids currently in use. It keeps its previous value, initially a default AdList, when
     * no valid config is found, and slots are still built from it.
     */
    private AdResponse.AdList adConfig = new AdResponse.AdList();
    /**
     * Set only at the end of a full loadAds. Together with isEqual it lets a repeated load with
     * identical ids skip rebuilding.
     */
    private boolean configApplied = false;
    /**
     * Keyed by position id, so two config fields with the same id share one entry and the later
     * put replaces the earlier slot.
     */
    private final Map<String, AdSlot> adSlots = new HashMap<>();

    /**
     * 位置映射表：
     * KEY -> 广告组规则 [组][主位置数组, 二级位置数组]
     */
    private final Map<String, String[][][]> groupRules = new HashMap<>();

    /**
     * Posts delayed work on the main looper for onAction, onStart and onResume.
     */
    private static HandlerDispatcher mainHandler;

    // UI容器
    private FrameLayout bannerFrame;
    private FrameLayout nativeFrame;
    private FrameLayout popupFrame;

    private final String unityKey = StringDecoder.decode(new byte[]{}, "");

    // 初始化
    public void init(Activity activity) {
        // Sets the shared handler that the retry steps in loadNext and loadChain post to. Unlike
        // initWithView, it neither looks up containers nor loads ads.
        AdSlot.uiHandler = new HandlerDispatcher(Looper.getMainLooper());
        this.activity = activity;
    }

    // 提供方法来更新activity引用
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void resumeUnity() {
        if (activity instanceof MainActivity) {
            final MainActivity unityActivity = (MainActivity) activity;
            // 暂停并恢复UnityPlayer
            unityActivity.mUnityPlayer.pause();
            unityActivity.mUnityPlayer.resume();
        }
    }

    public void initWithView(Activity activity, View rootView) {
        AdSlot.uiHandler = new HandlerDispatcher(Looper.getMainLooper());
        this.activity = activity;
        this.rootView = rootView;
        // The containers must be resolved before loadAds below, because slot constructors receive
        // these frames.
        this.bannerFrame = rootView.findViewById(R.id.banner_container);
        this.nativeFrame = rootView.findViewById(R.id.native_container);
        this.popupFrame = rootView.findViewById(R.id.popup_container);
        loadAds();
    }

    /**
     * 加载广告
     */
    public void loadAds() {
        // With no activity, the method returns before reading any config, and the existing slots
        // and rules stay as they are.
        if (activity == null) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        String responseJson = AppInfo.readFile();
        AdResponse config = AdConfigLoader.config;
        AppLogger.warn(StringDecoder.decode(new byte[]{}, "") + config.adlist.toString());
        // 1.本地保存的配置有效时优先使用
        if (!TextUtils.isEmpty(responseJson)) {
            AdResponse response = AppInfo.fromJson(responseJson, AdResponse.class);
            // A saved config replaces the default only when it parses and reports valid; a null
            // parse or a false valid flag keeps AdConfigLoader.config.
            if (response != null && response.valid) {
                AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
                config = response;
            }
        }
        // 2.配置有效时应用，与已应用的配置相同则跳过
        if (config.valid) {
            // Returns before rebuilding rules or slots when the ids match those already applied.
            // The first call always proceeds, because configApplied starts false.
            if (configApplied && adConfig.isEqual(config.adlist)) {
                AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
                return;
            }
            // Only a valid config changes adConfig; otherwise rules and slots below are rebuilt
            // from the ids that were already there.
            adConfig = config.adlist.check();
        }
        AppLogger.warn(StringDecoder.decode(new byte[]{}, "") + adConfig.toString());

        // Rules are rebuilt before slots; both read adConfig, so they describe the same ids.
        buildGroupRules();

        // The previous slot objects are removed from the map before the new set is added.
        adSlots.clear();

        // Splash slots exist only while this check is true; buildGroupRules uses the same check,
        // so the splash rule and its slots appear together.
        if (AdGate.VideoConfig.isVideoBlocked()) {
            // KEY_SPLASH 广告位
            {
                String posId = adConfig.kp1;
                // 300000 ms is five minutes, the same expiry passed to every slot below.
                int expireMs = 300000;
                adSlots.put(posId, new SplashAdSlot(AdKeys.KEY_SPLASH, posId, expireMs, popupFrame));
            }
            {
                String posId = adConfig.kp2;
                int expireMs = 300000;
                adSlots.put(posId, new SplashAdSlot(AdKeys.KEY_SPLASH, posId, expireMs, popupFrame));
            }
            {
                String posId = adConfig.kp3;
                int expireMs = 300000;
                adSlots.put(posId, new SplashAdSlot(AdKeys.KEY_SPLASH, posId, expireMs, popupFrame));
            }
            // Seeds the rotation counter with the current time modulo 100, giving 0 to 99, so the
            // first position tried varies between loads. For example, 1234567 ms gives 67, and
            // with three splash ids (0+67)%3 = 1, so kp2 is tried first.
            int counter = (int) (System.currentTimeMillis() % 100);
            AppInfo.setCounter(AdKeys.KEY_SPLASH + AdKeys.KEY_COUNTER, counter);
        }

        // KEY_FLOAT 广告位
        {
            String posId = adConfig.xftb1;
            int expireMs = 300000;
            adSlots.put(posId, new TemplateAdLoader(AdKeys.KEY_FLOAT, posId, expireMs));
        }
        {
            String posId = adConfig.xftb2;
            int expireMs = 300000;
            adSlots.put(posId, new TemplateAdLoader(AdKeys.KEY_FLOAT, posId, expireMs));
        }
        int counter = (int) (System.currentTimeMillis() % 100);
        AppInfo.setCounter(AdKeys.KEY_FLOAT + AdKeys.KEY_COUNTER, counter);

        // KEY_REWARD 广告位
        {
            String posId = adConfig.jl1;
            int expireMs = 300000;
            adSlots.put(posId, new RewardVideoAdLoader(AdKeys.KEY_REWARD, posId, expireMs));
        }
        {
            String posId = adConfig.jl2;
            int expireMs = 300000;
            adSlots.put(posId, new RewardVideoAdLoader(AdKeys.KEY_REWARD, posId, expireMs));
        }
        counter = (int) (System.currentTimeMillis() % 100);
        AppInfo.setCounter(AdKeys.KEY_REWARD + AdKeys.KEY_COUNTER, counter);

        // KEY_BANNER 广告位
        {
            String posId = adConfig.zbn1;
            int expireMs = 300000;
            adSlots.put(posId, new BannerAdController(AdKeys.KEY_BANNER, posId, expireMs, bannerFrame));
        }
        {
            String posId = adConfig.zbn2;
            int expireMs = 300000;
            adSlots.put(posId, new BannerAdController(AdKeys.KEY_BANNER, posId, expireMs, bannerFrame));
        }
        counter = (int) (System.currentTimeMillis() % 100);
        AppInfo.setCounter(AdKeys.KEY_BANNER + AdKeys.KEY_COUNTER, counter);

        FrameLayout extraContainer = rootView == null ? null : rootView.findViewById(R.id.extra_container);
        // KEY_NATIVE 广告位
        {
            String posId = adConfig.ysdt1;
            int expireMs = 300000;
            // All three native slots share nativeFrame and pass null as their last argument.
            adSlots.put(posId, new TemplateAdSlot(AdKeys.KEY_NATIVE, posId, expireMs,
                    nativeFrame, null));
        }
        {
            String posId = adConfig.ysdt2;
            int expireMs = 300000;
            adSlots.put(posId, new TemplateAdSlot(AdKeys.KEY_NATIVE, posId, expireMs,
                    nativeFrame, null));
        }
        {
            String posId = adConfig.ysdt3;
            int expireMs = 300000;
            adSlots.put(posId, new TemplateAdSlot(AdKeys.KEY_NATIVE, posId, expireMs,
                    nativeFrame, null));
        }
        counter = (int) (System.currentTimeMillis() % 100);
        AppInfo.setCounter(AdKeys.KEY_NATIVE + AdKeys.KEY_COUNTER, counter);

        // KEY_FULL_SCREEN 加载配置
        {
            String posId = adConfig.qp1;
            int expireMs = 300000;
            // Full-screen and interstitial slots use the same class; the final argument is true
            // for the full-screen key and false for the interstitial key.
            adSlots.put(posId, new FullScreenAdController(AdKeys.KEY_FULL_SCREEN, posId, expireMs, true));
        }
        {
            String posId = adConfig.qp2;
            int expireMs = 300000;
            adSlots.put(posId, new FullScreenAdController(AdKeys.KEY_FULL_SCREEN, posId, expireMs, true));
        }
        counter = (int) (System.currentTimeMillis() % 100);
        AppInfo.setCounter(AdKeys.KEY_FULL_SCREEN + AdKeys.KEY_COUNTER, counter);

        // KEY_INTERSTITIAL 加载配置
        {
            String posId = adConfig.bp1;
            int expireMs = 300000;
            adSlots.put(posId, new FullScreenAdController(AdKeys.KEY_INTERSTITIAL, posId, expireMs, false));
        }
        {
            String posId = adConfig.bp2;
            int expireMs = 300000;
            adSlots.put(posId, new FullScreenAdController(AdKeys.KEY_INTERSTITIAL, posId, expireMs, false));
        }
        {
            String posId = adConfig.bp3;
            int expireMs = 300000;
            adSlots.put(posId, new FullScreenAdController(AdKeys.KEY_INTERSTITIAL, posId, expireMs, false));
        }
        {
            String posId = adConfig.bp4;
            int expireMs = 300000;
            adSlots.put(posId, new FullScreenAdController(AdKeys.KEY_INTERSTITIAL, posId, expireMs, false));
        }
        counter = (int) (System.currentTimeMillis() % 100);
        AppInfo.setCounter(AdKeys.KEY_INTERSTITIAL + AdKeys.KEY_COUNTER, counter);

        // Reached only after every slot is built; the early returns above leave the flag
        // unchanged.
        configApplied = true;
    }

    /**
     * 构建组规则
     */
    private void buildGroupRules() {
        // Each rule is indexed by round: [r][0] holds primary ids and [r][1] secondary ids. playAd
        // always uses round 1 and preloadAdGroup reads round 0. Splash, float and banner leave
        // round 0 empty, so showing them at index 0 fails.
        AppLogger.warn(StringDecoder.decode(new byte[]{}, "") + adConfig.toString());
        //主位置 + 二级位置
        String[][][] splashRule = {
              { {}, {}},
              { {adConfig.kp1, adConfig.kp2, adConfig.kp3}, {}}
        };
        String[][][] floatRule = {
              { {}, {}},
              { {adConfig.xftb1, adConfig.xftb2}, {}}
        };
        // Cross fallbacks: in round 1, reward falls back to the full-screen ids, full-screen to
        // the reward ids, and interstitial to the full-screen ids. Native has none.
        String[][][] rewardRule = {
              { {adConfig.jl1, adConfig.jl2}, {}},
              { {adConfig.jl1, adConfig.jl2}, {adConfig.qp1, adConfig.qp2}}
        };
        String[][][] fullScreenRule = {
              { {adConfig.qp1, adConfig.qp2}, {}},
              { {adConfig.qp1, adConfig.qp2}, {adConfig.jl1, adConfig.jl2}}
        };
        String[][][] bannerRule = {
              { {}, {}},
              { {adConfig.zbn1, adConfig.zbn2}, {}}

        };
        String[][][] interstitialRule = {
              { {adConfig.bp1, adConfig.bp2, adConfig.bp3, adConfig.bp4}, {}},
              { {adConfig.bp1, adConfig.bp2, adConfig.bp3, adConfig.bp4}, {adConfig.qp1, adConfig.qp2}}
        };
        String[][][] nativeRule = {
              { {adConfig.ysdt1, adConfig.ysdt2, adConfig.ysdt3}, {}},
              { {adConfig.ysdt1, adConfig.ysdt2, adConfig.ysdt3}, {}}
        };

        // Clearing first means that a key whose AdGate check turned false since the last load
        // loses its rule instead of keeping the old one.
        groupRules.clear();

        if (AdGate.VideoConfig.isVideoBlocked()) {
            groupRules.put(AdKeys.KEY_SPLASH, splashRule);
        }
        groupRules.put(AdKeys.KEY_INTERSTITIAL, interstitialRule);
        groupRules.put(AdKeys.KEY_FLOAT, floatRule);
        groupRules.put(AdKeys.KEY_BANNER, bannerRule);
        groupRules.put(AdKeys.KEY_REWARD, rewardRule);
        // Without this rule, any showAdGroup call for KEY_NATIVE returns false at the containsKey
        // check.
        if (AdGate.SplashConfig.isSplashAllowed()) {
            groupRules.put(AdKeys.KEY_NATIVE, nativeRule);
        }
        groupRules.put(AdKeys.KEY_FULL_SCREEN, fullScreenRule);
    }

    // 隐藏全部正在展示的广告位
    public void refreshAll() {
        AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
        // Hides every showing slot regardless of key; the map is only read during the loop.
        for (String slotId : adSlots.keySet()) {
            AdSlot slot = adSlots.get(slotId);
            if (slot == null) continue;
            if (slot.isShowing()) {
                AppLogger.warn(StringDecoder.decode(new byte[]{}, "")
                        + slot.slotKey);
                slot.hide();
            }
        }
    }

    // 隐藏指定 KEY 下正在展示的广告位
    public void releaseByContainer(String slotKey) {
        AppLogger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slotKey));
        // A null or empty key returns before any slot is scanned.
        if (TextUtils.isEmpty(slotKey)) return;
        for (String slotId : adSlots.keySet()) {
            AdSlot slot = adSlots.get(slotId);
            if (slot == null) continue;
            if (slot.slotKey == null) continue;
            // Exact, case-sensitive match on slotKey; slots with a null key are skipped.
            if (!slot.slotKey.equals(slotKey)) continue;
            AppLogger.debug(StringDecoder.decode(new byte[]{}, "")
                    + slotId + StringDecoder.decode(new byte[]{}, "")
                    + slot.slotKey);
            if (slot.isShowing()) {
                slot.hide();
            }
        }
    }

    // 按 KEY 播放广告
    public boolean playAd(String key) {
        AppLogger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), key));
        // Always round 1 and no callback, so outcomes reach only the logging and event calls
        // inside loadChain.
        return showAdGroup(key, 1, null);
    }

    // 触发广告组
    public boolean showAdGroup(String groupKey, int index, AdCallback callback) {
        AppLogger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""),
                groupKey, index));
        // Read before the increment further down, so this call rotates by the value left by the
        // previous call.
        int counter = AppInfo.getCounter(groupKey + AdKeys.KEY_COUNTER);
        if (!groupRules.containsKey(groupKey)) {
            AppLogger.warn(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), groupKey));
            return false;
        }
        String[][][] groups = groupRules.get(groupKey);
        if (groups == null || groups.length == 0) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, "") + groupKey);
            return false;
        }
        // An index past the last round returns false; round counts come from buildGroupRules.
        if (index >= groups.length) {
            AppLogger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""),
                    groups.length, index));
            return false;
        }
        List<String> all = new ArrayList<>();
        // 1. 应用位置轮询（仅针对groups[index][0]）
        String[] primaryArray = rotateArray(groups[index][0], counter);
        Collections.addAll(all, primaryArray);
        // An empty primary round, such as round 0 of splash, float or banner, ends here with false
        // before the counter moves.
        if (all.isEmpty()) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, "") + groupKey);
            return false;
        }
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + all.size());
        // 2. 二级位置
        if (groups[index].length > 1 && groups[index][1].length > 0) {
            String[] secondary = groups[index][1];
            if (secondary.length > 0) {
                Collections.addAll(all, secondary);
                AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + all.size());

                // 隐藏正在展示的二级位置广告
                for (String posId : secondary) {
                    if (adSlots.containsKey(posId)) {
                        AdSlot slot = adSlots.get(posId);
                        if (slot == null) continue;
                        if (slot.isShowing()) {
                            slot.hide();
                        }
                    }
                }
            }
        }
        // 3. 查找第一个就绪的广告并播放
        boolean banner;

        // Moving the counter here means the next call starts one position later: with counter 7
        // the example list becomes [bp4,bp1,bp2,bp3].
        AppInfo.incrementCounter(groupKey + AdKeys.KEY_COUNTER);

        // These keys try to show a ready slot directly. Every other key, such as splash, float or
        // banner, goes straight to loadChain with banner true, which steps to the next id on each
        // error.
        if (AdKeys.KEY_INTERSTITIAL.equals(groupKey) ||
              AdKeys.KEY_FULL_SCREEN.equals(groupKey) ||
              AdKeys.KEY_22.equals(groupKey) ||
              AdKeys.KEY_NATIVE.equals(groupKey) ||
              AdKeys.KEY_REWARD.equals(groupKey)
        ) {
            //查找一个就绪且未展示的广告，其余位置依次预加载
            String target = "";
            // Picks the first id, in rotated order, whose slot exists, is ready and is not
            // showing.
            for (String posId : all) {
                AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + posId);
                if (!adSlots.containsKey(posId)) {
                    continue;
                }

                AdSlot slot = adSlots.get(posId);
                if (slot == null) continue;
                if (!slot.isReady()) {
                    continue;
                }
                if (slot.isShowing()) {
                    continue;
                }
                AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + slot.slotId);
                target = slot.slotId;
                break;
            }

            // Preloads every id except the chosen one, or except the first id when none is ready.
            // For all=[bp3,bp4,bp1,bp2,qp1,qp2] with target bp1, the preload order is
            // bp3,bp4,bp2,qp1,qp2.
            List<String> prepare = new ArrayList<>(all);
            if (TextUtils.isEmpty(target)) {
                prepare.remove(all.get(0));
            } else {
                prepare.remove(target);
            }
            // The preload chain starts before the show below, at position 0 of the reduced list.
            loadNext(0, joinNames(StringDecoder.decode(new byte[]{}, ""), prepare));

            // 播放找到的广告
            if (adSlots.containsKey(target)) {
                AdSlot slot = adSlots.get(target);
                if (slot != null && slot.isReady()) {
                    AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + target);
                    slot.show(callback);
                    return true;
                }
            }

            // No ready slot was found: loadChain runs with banner false and, on error, searches
            // for any ready slot instead of stepping.
            banner = false;
        } else {
            banner = true;
        }

        // The ids travel to loadChain as one joined string, which loadChain splits back into a
        // list at every step.
        String slotIds = joinNames(StringDecoder.decode(new byte[]{}, ""), all);
        return loadChain(0, slotIds, callback, banner);
    }


    // 用分隔符拼接广告位
    private String joinNames(String delimiter, List<String> slotIds) {
        // A null or empty list yields "", which loadNext and loadChain treat as nothing to do.
        if (slotIds == null || slotIds.isEmpty()) {
            return "";
        }
        // An empty delimiter is replaced by a decoded default before joining.
        String safeDelimiter = TextUtils.isEmpty(delimiter) ? StringDecoder.decode(new byte[]{}, "") : delimiter;
        return TextUtils.join(safeDelimiter, slotIds);
    }

    // 预加载
    public boolean preloadAdGroup(String groupKey, int index) {
        // Unlike showAdGroup, index selects a column inside round 0: 0 for its primary ids and 1
        // for its secondary ids. For splash, float and banner that round holds only empty arrays,
        // so the method returns true with nothing loaded; the rotation counter is never touched.
        AppLogger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), groupKey, index));
        if (!groupRules.containsKey(groupKey)) {
            AppLogger.warn(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), groupKey));
            return false;
        }
        String[][][] groups = groupRules.get(groupKey);
        if (groups == null || groups.length == 0) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        if (groups[0].length == 0) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        if (index >= groups[0].length) {
            AppLogger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), groups.length, index));
            return false;
        }
        String[] primaryArray = groups[0][index];
        // 预加载 groups[0][index] 中未就绪的广告
        for (String posId : primaryArray) {
            if (adSlots.containsKey(posId)) {
                AdSlot slot = adSlots.get(posId);
                if (slot == null) continue;
                // Ready slots are skipped, and each other slot gets load() at once rather than in
                // sequence.
                if (slot.isReady()) {
                    continue;
                }
                slot.load();
            }
        }
        return true;
    }


    // 调度器：按顺序预加载
    private boolean loadNext(int index, String slotIds) {
        // Preloads ids one at a time: only a failed load schedules the next id, after 100 ms, and
        // a successful load ends the chain. Reaching an already ready slot also stops it, so for
        // [a,b,c] with b ready, a loads and fails, then the chain ends at b without touching c.
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + index + StringDecoder.decode(new byte[]{}, "") + slotIds);
        if (slotIds == null || slotIds.isEmpty()) {
            AppLogger.debug(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        final List<String> all = Arrays.asList(slotIds.split(StringDecoder.decode(new byte[]{}, "")));
        if (index >= all.size()) {
            return false;
        }

        String posId = all.get(index);
        if (posId == null) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        // An id with no slot stops the whole chain rather than being skipped.
        AdSlot slot = adSlots.get(posId);
        if (slot == null) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        if (slot.isReady()) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, "") + slot.slotId);
            return false;
        }

        // Only onError acts; the other callbacks are empty, so a successful load leaves the
        // following ids unloaded.
        slot.loadAd(false, new AdCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onDisplayed() {
            }

            @Override
            public void onError(int code, String message) {
                AppLogger.warn(StringDecoder.decode(new byte[]{}, "") + slot.slotKey + StringDecoder.decode(new byte[]{}, "") +
                        slot.slotId + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + message);
                // Each retry step reloads the split list and moves to index + 1. When the last id
                // fails, the current time is stored under the slot key in the shared
                // AdSlot.lastFailedTimes.
                if (index + 1 < all.size()) {
                    AdSlot.uiHandler.postDelayed(() -> loadFollowing(index, slotIds), 100);
                } else {
                    AdSlot.lastFailedTimes.put(slot.slotKey, System.currentTimeMillis());
                }
            }

            private void loadFollowing(int index, String slotIds) {
                loadNext(index + 1, slotIds);
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onClosed() {
            }

        });
        return true;
    }

    // 调度器：按顺序播放
    private boolean loadChain(int index, String slotIds, AdCallback callback, boolean banner) {
        // Shows the id at index, and outcomes arrive through the wrapper callback. The return
        // value only means a show was started; it is true even if that show later fails.
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + index + StringDecoder.decode(new byte[]{}, "") + slotIds);
        if (slotIds == null || slotIds.isEmpty()) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        final List<String> all = Arrays.asList(slotIds.split(StringDecoder.decode(new byte[]{}, "")));
        if (index >= all.size()) {
            return false;
        }

        String posId = all.get(index);
        if (posId == null) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        AdSlot slot = adSlots.get(posId);
        if (slot == null) {
            AppLogger.warn(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        // The wrapper logs each event and forwards it to the caller's callback when one was given.
        slot.show(new AdCallback() {
            @Override
            public void onSuccess() {
                AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + slot.slotKey
                        + StringDecoder.decode(new byte[]{}, "") + slot.slotId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onDisplayed() {
                AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + slot.slotKey
                        + StringDecoder.decode(new byte[]{}, "") + slot.slotId
                        + StringDecoder.decode(new byte[]{}, "") + slot.extra);
                // A display event is recorded for every key except float.
                if (!AdKeys.KEY_FLOAT.equals(slot.slotKey)) {
                    AdConfigLoader.logDebugEvent(slot.slotKey, 1, "", slot.extra);
                }
                if (callback != null) {
                    callback.onDisplayed();
                }
            }

            @Override
            public void onError(int code, String message) {
                AppLogger.warn(StringDecoder.decode(new byte[]{}, "") + slot.slotKey + StringDecoder.decode(new byte[]{}, "") +
                        slot.slotId + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + message);
                // Banner mode steps through the list: for [zbn2,zbn1], a failed zbn2 leads to zbn1
                // after 100 ms. When the last id fails, the failure time and event 2 are recorded,
                // and processPending and onError run only if a callback was supplied.
                if (banner) {
                    if (index + 1 < all.size()) {
                        AdSlot.uiHandler.postDelayed(() -> retryChain(index, slotIds, callback, banner), 100);
                    } else {
                        AdSlot.lastFailedTimes.put(slot.slotKey, System.currentTimeMillis());
                        AdConfigLoader.logEventWithExtra(slot.slotKey, 2, code + StringDecoder.decode(new byte[]{}, "") + message);
                        // 所有广告位都失败
                        if (callback != null) {
                            AdSlot.uiHandler.post(() -> processPendingFromLoad());
                            callback.onError(code, message);
                        }
                    }
                } else {
                    // 播放第一个就绪的广告位，没有则处理待处理广告
                    for (String posId : all) {
                        if (adSlots.containsKey(posId)) {
                            AdSlot slot = adSlots.get(posId);
                            if (slot == null) continue;
                            if (slot.isReady()) {
                                slot.show(callback);
                                return;
                            }
                        }
                    }
                    AdSlot.uiHandler.post(() -> processPendingFromChain());
                }
            }

            private void retryChain(int index, String slotIds, AdCallback callback, boolean banner) {
                loadChain(index + 1, slotIds, callback, banner);
            }

            private void processPendingFromLoad() {
                processPending();
            }

            private void processPendingFromChain() {
                processPending();
            }

            @Override
            public void onClicked() {
                AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + slot.slotKey + StringDecoder.decode(new byte[]{}, "")
                        + slot.slotId);
                // Click is recorded as event 4 and close as event 3, next to display 1 and final
                // error 2 above.
                AdConfigLoader.logEvent(slot.slotKey, 4);
                if (callback != null) {
                    callback.onClicked();
                }
            }

            @Override
            public void onClosed() {
                AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + slot.slotKey + StringDecoder.decode(new byte[]{}, "")
                        + slot.slotId);
                AdConfigLoader.logEvent(slot.slotKey, 3);
                if (callback != null) {
                    callback.onClosed();
                }
            }
        });

        return true;
    }

    /**
     * 数组顺序调整算法
     *
     * @param array 广告位数组
     * @param index 播放次数（决定起始位置）
     * @return 调整后的数组
     */
    private String[] rotateArray(String[] array, int index) {
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + index);
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "")
                + String.join(StringDecoder.decode(new byte[]{}, ""), array));
        // 边界情况处理
        if (array == null || array.length == 0 || index < 0) {
            return array;
        }
        int len = array.length;
        String[] rotated = new String[len];
        // 循环左移 index 位
        for (int i = 0; i < len; i++) {
            rotated[i] = array[(i + index) % len];
        }
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "")
                + String.join(StringDecoder.decode(new byte[]{}, ""), rotated));
        return rotated;
    }

    /**
     * Holds the name until processPending runs; a second call before then overwrites the first.
     */
    public void setPendingAd(String adName) {
        pendingAd = adName;
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + adName);
    }

    /**
     * 公共方法 - 供外部调用
     */
    public void showAd(AdCallback callback) {
        // Uses splash round 1 with the caller's callback. When the splash rule is absent,
        // showAdGroup returns false and the callback is never called.
        showAdGroup(AdKeys.KEY_SPLASH, 1, callback);
    }

    /**
     * Checks the reward group's round 0 primary ids. It returns true if any of their slots is
     * ready and starts load() on each one that is not, so the call has side effects. It is false
     * when there is no reward rule.
     */
    public boolean isBannerReady() {
        boolean ready = false;
        if (groupRules.containsKey(AdKeys.KEY_REWARD)) {
            String[][][] groups = groupRules.get(AdKeys.KEY_REWARD);
            if (groups != null) {
                String[] primaryArray = groups[0][0];
                for (String posId : primaryArray) {
                    if (adSlots.containsKey(posId)) {
                        AdSlot slot = adSlots.get(posId);
                        if (slot == null) continue;
                        if (slot.isReady()) {
                            ready = true;
                        } else {
                            slot.load();
                        }
                    }
                }
            }
        }
        return ready;
    }

    public void showBanner() {
        AppLogger.debug(StringDecoder.decode(new byte[]{}, ""));
        // Plays the reward group despite the method name.
        playAd(AdKeys.KEY_REWARD);
    }

    // 播放 KEY_FULL_SCREEN 广告
    public void showInterstitial() {
        // Plays full-screen only when the reward check passes; a toast is shown in both branches.
        if (AdGate.RewardConfig.isRewardEnabled()) {
            AppLogger.showToast(StringDecoder.decode(new byte[]{}, ""));
            playAd(AdKeys.KEY_FULL_SCREEN);
        } else {
            AppLogger.showToast(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    // 隐藏 KEY_BANNER、KEY_INTERSTITIAL、KEY_NATIVE 后播放 KEY_NATIVE
    public void showPopup() {
        // Hides banner, interstitial and native slots before playing native. If the native rule
        // was never registered, playAd returns false after the hiding.
        if (AdGate.SplashConfig.isSplashEnabled()) {
            AppLogger.showToast(StringDecoder.decode(new byte[]{}, ""));
            releaseByContainer(AdKeys.KEY_BANNER);
            releaseByContainer(AdKeys.KEY_INTERSTITIAL);
            releaseByContainer(AdKeys.KEY_NATIVE);
            playAd(AdKeys.KEY_NATIVE);
        } else {
            AppLogger.showToast(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    // 播放 KEY_FLOAT 广告
    public void showReward() {
        if (AdGate.PopupConfig.isPopupEnabled()) {
            // Any showing float slot is hidden first, so playAd picks from slots that are not
            // showing.
            releaseByContainer(AdKeys.KEY_FLOAT);
            playAd(AdKeys.KEY_FLOAT);
        } else {
            AppLogger.showToast(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    // 播放 KEY_BANNER 广告
    public void showVideo() {
        if (AdGate.BannerConfig.isBannerEnabled()) {
            releaseByContainer(AdKeys.KEY_BANNER);
            playAd(AdKeys.KEY_BANNER);
        } else {
            AppLogger.showToast(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    // 播放 KEY_INTERSTITIAL 广告并计数
    public void showNative() {
        if (AdGate.InterstitialConfig.isInterstitialEnabled()) {
            releaseByContainer(AdKeys.KEY_NATIVE);
            releaseByContainer(AdKeys.KEY_INTERSTITIAL);
            playAd(AdKeys.KEY_INTERSTITIAL);
            // Counted even when playAd returns false, because its result is ignored; onAction
            // reads this count.
            actionCount++;
        } else {
            AppLogger.showToast(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * showNative 播放次数
     */
    private int actionCount = 0;

    public void onAction() {
        AppLogger.debug(StringDecoder.decode(new byte[]{}, ""));
        // With delay d the cycle is d+1, and the product test means a zero delay or zero count
        // never fires. For d = 2 and actionCount 3, 2*3 > 0 and 3 % 3 == 0, so the count resets
        // and an interstitial plays 500 ms later; otherwise a pending request is handled.
        int cycle = AdGate.InterstitialConfig.getInterstitialDelay() + 1;
        if (AdGate.InterstitialConfig.getInterstitialDelay() * actionCount > 0 && actionCount % cycle == 0) {
            AppLogger.debug(StringDecoder.decode(new byte[]{}, ""));
            actionCount = 0;
            mainHandler.postDelayed(() -> showDelayedInterstitial(), 500);
        } else if (!TextUtils.isEmpty(pendingAd)) {
            AppLogger.debug(StringDecoder.decode(new byte[]{}, ""));
            processPending();
        }
    }

    /**
     * 延迟播放 KEY_INTERSTITIAL 广告
     */
    private void showDelayedInterstitial() {
        playAd(AdKeys.KEY_INTERSTITIAL);
    }

    /**
     * 处理待处理广告
     */
    public void processPending() {
        // Branches are tested in order and the first substring match wins, so a name containing
        // both the reward and banner keys takes the reward branch. pendingAd is cleared afterwards
        // even when no branch matched, so an unrecognised name is dropped.
        AppLogger.debug(StringDecoder.decode(new byte[]{}, "") + pendingAd);
        if (!TextUtils.isEmpty(pendingAd)) {
            if (pendingAd.contains(StringDecoder.decode(new byte[]{}, ""))) {

                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.sendMsg(StringDecoder.decode(new byte[]{}, ""));
                }

            } else if (pendingAd.contains(AdKeys.KEY_REWARD)) {
                showBanner();
            } else if (pendingAd.contains(AdKeys.KEY_INTERSTITIAL)) {
                // The interstitial check is applied here because playAd itself checks nothing.
                if (AdGate.InterstitialConfig.isInterstitialEnabled()) {
                    playAd(AdKeys.KEY_INTERSTITIAL);
                }
            } else if (pendingAd.contains(AdKeys.KEY_FULL_SCREEN)) {
                // These branches go through the public methods, so each one's own AdGate check and
                // toast still apply.
                showInterstitial();
            } else if (pendingAd.contains(AdKeys.KEY_BANNER)) {
                showVideo();
            } else if (pendingAd.contains(AdKeys.KEY_NATIVE)) {
                showPopup();
            }
            pendingAd = "";
        }
    }

    /**
     * 展示中的广告出错：处理待处理广告
     */
    public void onAdFailed() {
        // Same as processPending; a request set through setPendingAd runs when the showing ad
        // fails.
        processPending();
    }

    public void onBackPressed() {
        // handleBack runs in both branches, right after the ad request in the first branch.
        if (AdGate.isBannerEnabled()) {
            if (AdGate.isNativeEnabled()) {
                playAd(AdKeys.KEY_REWARD);
            } else {
                playAd(AdKeys.KEY_FULL_SCREEN);
            }

            App.getInstance().handleBack(activity);
        } else {
            App.getInstance().handleBack(activity);
        }
    }

    public void onStart() {
        // The interstitial is requested at once only when the clickable check passes; the banner
        // and float requests always follow after 10 seconds.
        AppLogger.showToast(StringDecoder.decode(new byte[]{}, ""));
        if (AdGate.InterstitialConfig.isInterstitialClickable()) {
            showNative();
        }
        mainHandler.postDelayed(() -> showVideoThenReward(), 10000);
    }

    /**
     * Banner first, then float; each method applies its own AdGate check.
     */
    private void showVideoThenReward() {
        showVideo();
        showReward();
    }

    public void onResume() {
        AppLogger.showToast(StringDecoder.decode(new byte[]{}, ""));
        // Every showing slot is hidden first, and the replay waits one second.
        refreshAll();
        // 延迟一下恢复广告
        mainHandler.postDelayed(() -> onDelayedInit(), 1000);
    }

    private void onDelayedInit() {
        // After the delay, the order is splash (only under the same video check that created its
        // slots), interstitial through showNative (which also raises actionCount), then banner and
        // float.
        if (AdGate.VideoConfig.isVideoBlocked()) {
            playAd(AdKeys.KEY_SPLASH);
        }
        if (AdGate.InterstitialConfig.isInterstitialVisible()) {
            showNative();
        }
        showVideo();
        showReward();
    }
}
