/*
 * Exercises AdController's group rotation, preloading, failure fallback, trigger switches,
 * pending-ad handling and action counting. Each game is started by TestGame with answer()'s
 * config, and slots are looked up by id through TestGame.slot. Readiness of the full-screen slots
 * c and d serves as the sign that a group show went through.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.TestGame.answer;
import static com.jaltalor.ad.TestGame.idle;
import static com.jaltalor.ad.TestGame.idleFor;
import static com.jaltalor.ad.TestGame.messages;
import static com.jaltalor.ad.TestGame.slot;
import static com.jaltalor.ad.TestGame.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.log.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

// With the hidden strings every group key is "", so every group is the last rule built: the full
// screen slots c and d first, the reward slots a and b second.
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    private final AdController ads = AdController.getInstance();

    /**
     * A group show leaves one of c and d preloaded, so either one being ready means a show
     * happened.
     */
    private static boolean played() throws Exception {
        return slot("c").isReady() || slot("d").isReady();
    }

    @Test
    public void showAdGroupRotatesChainsThroughTheSlotsAndPreloadsTheRest() throws Exception {
        start(answer());
        // Counter 1 starts the rotation at d, so d loads and shows while c is preloaded. Each show
        // advances the counter: 1, then 2, then 3.
        AppInfo.setCounter(AdKeys.KEY_FULL_SCREEN + AdKeys.KEY_COUNTER, 1);
        TestGame.Recorder first = new TestGame.Recorder();
        assertTrue(AdController.getInstance().showAdGroup(AdKeys.KEY_FULL_SCREEN, 1, first));
        idle();
        // success comes first because d had to load before it could show.
        assertEquals(Arrays.asList("success", "displayed", "closed"), first.events);
        // rotated by the counter: d was loaded and shown, c preloaded
        assertFalse(slot("d").isReady());
        assertTrue(slot("c").isReady());

        // the next time the ready slot is shown at once, and the one shown before is preloaded
        TestGame.Recorder second = new TestGame.Recorder();
        assertTrue(AdController.getInstance().showAdGroup(AdKeys.KEY_FULL_SCREEN, 1, second));
        idle();
        // No success here, because c was already loaded; only displayed and closed arrive.
        assertEquals(Arrays.asList("displayed", "closed"), second.events);
        assertTrue(slot("d").isReady());
        assertFalse(slot("c").isReady());
        assertEquals(3, AppInfo.getCounter(AdKeys.KEY_FULL_SCREEN + AdKeys.KEY_COUNTER));
    }

    @Test
    public void whenEverySlotFailsThePendingAdRunsAndTheGroupTimeIsKept() throws Exception {
        start(answer());
        // With no active network, every slot of the group fails to load.
        shadowOf(App.getInstance().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AdController.getInstance().setPendingAd("next");
        TestGame.Recorder callback = new TestGame.Recorder();
        assertTrue(AdController.getInstance().showAdGroup(AdKeys.KEY_FULL_SCREEN, 1, callback));
        idleFor(1000);
        // The callback gets nothing, not even an error, while exactly one message, from the
        // pending ad, reaches the game.
        assertEquals(Collections.emptyList(), callback.events);
        assertEquals(Collections.singletonList(""), messages());
        assertTrue(AdSlot.lastFailedTimes.containsKey(AdKeys.KEY_FULL_SCREEN));
    }

    @Test
    public void loadAdsAfterInitAloneBuildsTheSlots() throws Exception {
        MainActivity activity = start(answer());
        // Clears the singleton by reflection, so init and loadAds run on a fresh controller
        // without initWithView.
        Field instance = AdController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdController.getInstance().init(activity);
        AdController.getInstance().loadAds();
        // Slot g existing as a FullScreenAdController shows that loadAds built the slots from init
        // alone.
        assertTrue(slot("g") instanceof FullScreenAdController);
    }

    @Test
    public void showAdGroupRefusesAnIndexPastTheRules() throws Exception {
        start(answer());
        // Both the show and the preload refuse index 2, and nothing loads.
        assertFalse(AdController.getInstance().showAdGroup(AdKeys.KEY_FULL_SCREEN, 2, null));
        assertFalse(AdController.getInstance().preloadAdGroup(AdKeys.KEY_FULL_SCREEN, 2));
        idle();
        assertFalse(played());
    }

    @Test
    public void eachTriggerPlaysOnlyWhenItsSwitchIsOn() throws Exception {
        // Each row pairs a trigger with the config switch that enables it; every trigger runs once
        // with the switch off and once with it on.
        Object[][] cases = {
                {(Runnable) () -> AdController.getInstance().showInterstitial(), (Consumer<AdResponse.AdData>) d -> d.c07 = 1},
                {(Runnable) () -> AdController.getInstance().showPopup(), (Consumer<AdResponse.AdData>) d -> d.c04 = 1},
                {(Runnable) () -> AdController.getInstance().showReward(), (Consumer<AdResponse.AdData>) d -> d.c02 = 1},
                {(Runnable) () -> AdController.getInstance().showVideo(), (Consumer<AdResponse.AdData>) d -> d.c08 = 1},
                {(Runnable) () -> AdController.getInstance().showNative(), (Consumer<AdResponse.AdData>) d -> d.c03 = 1},
        };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Consumer<AdResponse.AdData> on = (Consumer<AdResponse.AdData>) c[1];
            for (boolean switched : new boolean[]{false, true}) {
                AdResponse answer = answer();
                if (switched) {
                    on.accept(answer.data);
                }
                start(answer);
                ((Runnable) c[0]).run();
                idle();
                assertEquals(switched, played());
            }
        }
        // showBanner plays even though answer() has no switch set.
        start(answer());
        AdController.getInstance().showBanner();
        idle();
        assertTrue(played());
    }

    @Test
    public void showAdHandsTheCallbackOn() throws Exception {
        start(answer());
        TestGame.Recorder callback = new TestGame.Recorder();
        AdController.getInstance().showAd(callback);
        idle();
        assertEquals(Arrays.asList("success", "displayed", "closed"), callback.events);
    }

    @Test
    public void preloadAndBannerReadyLoadTheFirstRule() throws Exception {
        start(answer());
        // The banner is not ready right after start, and becomes ready once idle() runs the
        // pending work.
        assertFalse(AdController.getInstance().isBannerReady());
        idle();
        assertTrue(AdController.getInstance().isBannerReady());

        start(answer());
        // Preloading rule 0 loads both c and d.
        assertTrue(AdController.getInstance().preloadAdGroup(AdKeys.KEY_FULL_SCREEN, 0));
        idle();
        assertTrue(slot("c").isReady());
        assertTrue(slot("d").isReady());
    }

    @Test
    public void refreshAllHidesWhatIsShowingAndReleaseByContainerNeedsAKey() throws Exception {
        start(answer());
        AdSlot banner = slot("e");
        banner.show(null);
        idle();
        // the hidden container key is empty, so nothing is released
        AdController.getInstance().releaseByContainer(AdKeys.KEY_BANNER);
        assertTrue(banner.isShowing());
        // refreshAll hides whatever is showing, including the banner shown above.
        AdController.getInstance().refreshAll();
        assertFalse(banner.isShowing());
    }

    @Test
    public void pendingAdIsSentOnceAndOnAdFailedRunsIt() throws Exception {
        start(answer());
        AdController.getInstance().setPendingAd("next");
        AdController.getInstance().processPending();
        // The second call sends nothing, because the first consumed the pending ad.
        AdController.getInstance().processPending();
        assertEquals(Collections.singletonList(""), messages());

        AdController.getInstance().setPendingAd("next");
        // onAdFailed runs a newly set pending ad in the same way.
        AdController.getInstance().onAdFailed();
        assertEquals(Arrays.asList("", ""), messages());
    }

    @Test
    public void onActionPlaysAnInterstitialEveryNActionsElseRunsThePendingAd() throws Exception {
        AdResponse answer = answer();
        // c03 turns on native ads and InterstitialConfig's switch; c14 is the value
        // getInterstitialDelay returns.
        answer.data.c03 = 1;
        answer.data.c14 = 1;
        start(answer);
        AdController.getInstance().showNative();
        idle();
        AdController.getInstance().setPendingAd("next");
        // This first action falls off the interstitial cycle, so it runs the pending ad at once.
        AdController.getInstance().onAction();
        assertEquals(Collections.singletonList(""), messages());

        // the second action's ad closes on the cycle: an interstitial comes 500 ms later
        AdController.getInstance().showNative();
        idle();
        AdController.getInstance().setPendingAd("next");
        // Still one message: this close scheduled an interstitial instead of running the pending
        // ad.
        assertEquals(1, messages().size());
        idleFor(600);
        // that interstitial closed, and its action ran the pending ad
        assertEquals(2, messages().size());
    }
}
