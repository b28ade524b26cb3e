/*
 * Runs each slot kind built by loadAds through load, show, click, close, hide and expiry on a
 * started game, checking callbacks, views and the messages sent to the game. Slots built here with
 * an empty slotId are expected to fail to load.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.game.MainActivity;
import com.jaltalor.log.Rc4Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.res.R;
import okhttp3.mockwebserver.MockWebServer;

// The slots are the ones AdController's loadAds builds from the answer's ad unit ids.
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {

    /**
     * Loads, then moves loadedTime back 300001 ms, one past a 300000 ms expireMs, so isReady turns
     * false without waiting.
     */
    private static void assertExpires(AdSlot slot) {
        slot.load();
        idle();
        assertTrue(slot.isReady());
        slot.loadedTime -= 300001;
        assertFalse(slot.isReady());
    }

    @Test
    public void rewardVideoRewardsTheGameAndCloses() throws Exception {
        start(answer());
        AdSlot reward = slot("a");
        TestGame.Recorder callback = new TestGame.Recorder();
        reward.show(callback);
        idle();
        assertEquals(Arrays.asList("success", "displayed", "closed"), callback.events);
        // The reward reaches the game exactly once.
        assertEquals(Collections.singletonList("200,0"), messages());
        // closed() cleared showing.
        assertFalse(reward.isShowing());
        assertExpires(reward);
    }

    @Test
    public void aShowWhileAPreloadIsInFlightIsAnsweredByIt() throws Exception {
        start(answer());
        // Two slots come from loadAds; two are built with an empty slotId, and their loads fail.
        AdSlot[] slots = {slot("a"), slot("c"), new RewardVideoAdLoader(AdKeys.KEY_REWARD, "", 300000),
                new FullScreenAdController(AdKeys.KEY_FULL_SCREEN, "", 300000, true)};
        for (AdSlot ad : slots) {
            ad.requestIntervalMs = 60000; // a request counts as in flight this long, not just its millisecond
            // load() starts a request. show() then finds it in flight and waits on it through
            // showWhenLoaded.
            ad.load();
            TestGame.Recorder callback = new TestGame.Recorder();
            ad.show(callback);
            idle();
            // Working slots answer with displayed and closed but no success, because the preload's
            // request had a null callback. Failing slots get a single error through
            // answerWaitingShow.
            assertEquals(ad.slotId.isEmpty() ? Collections.singletonList("error") : Arrays.asList("displayed", "closed"),
                    callback.events);
        }
        // Only slot a's reward reaches the game; the empty-id reward slot never shows.
        assertEquals(Collections.singletonList("200,0"), messages());
    }

    @Test
    public void fullScreenAndInterstitialShowCloseAndExpire() throws Exception {
        start(answer());
        // Both ids must be FullScreenAdController, covering the full-screen and interstitial
        // cases.
        for (String id : new String[]{"c", "g"}) {
            AdSlot ad = slot(id);
            assertTrue(ad instanceof FullScreenAdController);
            TestGame.Recorder callback = new TestGame.Recorder();
            ad.show(callback);
            idle();
            assertEquals(Arrays.asList("success", "displayed", "closed"), callback.events);
            assertFalse(ad.isShowing());
            assertExpires(ad);
        }
    }

    @Test
    public void bannerAndNativeTemplateShowInTheirContainersReportClicksAndHide() throws Exception {
        MainActivity game = start(answer());
        Object[][] cases = {{"e", R.id.banner_container}, {"n", R.id.native_container}};
        for (Object[] c : cases) {
            AdSlot ad = slot((String) c[0]);
            FrameLayout container = game.findViewById((Integer) c[1]);
            TestGame.Recorder callback = new TestGame.Recorder();
            ad.show(callback);
            idle();
            assertEquals(1, container.getChildCount());
            assertTrue(ad.isShowing());
            // The click reports clicked; no closed follows, because the template listener has no
            // close hook.
            container.getChildAt(0).performClick();
            idle();
            assertEquals(Arrays.asList("success", "displayed", "clicked"), callback.events);
            // hide() resets the slot, destroying the ad and clearing showing.
            ad.hide();
            assertEquals(0, container.getChildCount());
            assertFalse(ad.isShowing());
            assertExpires(ad);
        }
    }

    @Test
    public void floatingTemplateShowsAtTheTopRightOfTheContentAndLeavesWhenHidden() throws Exception {
        MainActivity game = start(answer());
        ViewGroup content = game.findViewById(android.R.id.content);
        int before = content.getChildCount();
        AdSlot ad = slot("q");
        assertTrue(ad instanceof TemplateAdLoader);
        ad.show(null);
        idle();
        assertEquals(before + 1, content.getChildCount());
        FrameLayout floating = (FrameLayout) content.getChildAt(before);
        // rightTopGravity becomes END | TOP on the floating container's layout params.
        assertEquals(Gravity.END | Gravity.TOP, ((FrameLayout.LayoutParams) floating.getLayoutParams()).gravity);
        assertEquals(1, floating.getChildCount());
        // hide detaches the floating container from the content view.
        ad.hide();
        assertEquals(before, content.getChildCount());
        assertExpires(ad);
    }

    @Test
    public void splashShowsInThePopupContainerAndLeavesItAfterItsTimeoutOrAFailure() throws Exception {
        MainActivity game = start(answer());
        FrameLayout popup = game.findViewById(R.id.popup_container);
        // A non-empty id loads; the empty-id splash below fails.
        SplashAdSlot splash = new SplashAdSlot(AdKeys.KEY_SPLASH, "k", 300000, popup);
        TestGame.Recorder callback = new TestGame.Recorder();
        splash.show(callback);
        idle();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(1, popup.getChildCount());
        assertTrue(splash.isShowing());
        // Runs 5000 ms, long enough for the splash to close by itself.
        idleFor(5000);
        assertEquals(Arrays.asList("displayed", "closed"), callback.events);
        assertEquals(0, popup.getChildCount());
        assertEquals(View.INVISIBLE, popup.getVisibility());
        assertFalse(splash.isShowing());

        SplashAdSlot failing = new SplashAdSlot(AdKeys.KEY_SPLASH, "", 300000, popup);
        TestGame.Recorder failed = new TestGame.Recorder();
        failing.show(failed);
        // The popup is visible at once, before the load result, and hidden again after the
        // failure.
        assertEquals(View.VISIBLE, popup.getVisibility());
        idle();
        assertEquals(Collections.singletonList("error"), failed.events);
        assertEquals(View.INVISIBLE, popup.getVisibility());
    }

    @Test
    public void aShownSlotReportsLoadedShownAndClosed() throws Exception {
        AdResponse answer = answer();
        // c01 enables event reports.
        answer.data.c01 = 1;
        start(answer);
        TestGame.clearPreferences();
        MockWebServer server = new MockWebServer();
        server.start();
        String eventUrl = AdConstants.keyToken;
        Rc4Cipher.defaultKey = "test-key";
        AdConstants.keyToken = server.url("/event").toString();
        try {
            slot("c").show(null);
            idle();
            // Showing c produces three reports: loaded, shown and closed.
            for (int i = 0; i < 3; i++) {
                assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
            }
            assertEquals(3, server.getRequestCount());
        } finally {
            // Restored in finally so later tests keep the default key and event URL.
            Rc4Cipher.defaultKey = "";
            AdConstants.keyToken = eventUrl;
            server.shutdown();
        }
    }
}
