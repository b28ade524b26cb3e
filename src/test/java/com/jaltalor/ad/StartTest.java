/*
 * Starts MainActivity through TestGame.start with a chosen server answer, then checks the view
 * layout, the link to AdController, pausing and resuming the Unity view, and which full screen ads
 * load at start, on resume and on back. Each start makes a fresh AdController, so a slot fetched
 * with slot() belongs to that run only. played() reads the two slots keyed "c" and "d", the ids
 * that TestGame.answer gives qp1 and qp2.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.TestGame.answer;
import static com.jaltalor.ad.TestGame.game;
import static com.jaltalor.ad.TestGame.idle;
import static com.jaltalor.ad.TestGame.idleFor;
import static com.jaltalor.ad.TestGame.slot;
import static com.jaltalor.ad.TestGame.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.R;

// App and MainActivity start the game and join AdController, as the program does.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * True once either slot keyed "c" or "d" has an ad ready; slot() reads the controller's map,
     * so an id it lacks gives null here.
     */
    private static boolean played() throws Exception {
        return slot("c").isReady() || slot("d").isReady();
    }

    @Test
    public void startOpensUnityUnderTheAdContainersAndJoinsAdController() throws Exception {
        // The layout and pause checks need no ad units, so a bare AdResponse is used instead of
        // answer().
        MainActivity activity = start(new AdResponse());
        ViewGroup root = (ViewGroup) activity.mUnityPlayer.getParent();
        // The Unity view must be child 0, so the ad containers added after it draw above it.
        assertSame(activity.mUnityPlayer, root.getChildAt(0));
        for (int id : new int[]{R.id.banner_container, R.id.native_container, R.id.popup_container, R.id.extra_container}) {
            assertSame(root, activity.findViewById(id).getParent());
        }
        assertSame(activity, AdController.getInstance().getActivity());
        assertNotNull(slot(""));
        assertFalse(activity.mUnityPlayer.isPaused());
        // Runs every main-looper task due within the next 11 seconds before the pause check.
        idleFor(11000);
        game.pause();
        assertTrue(activity.mUnityPlayer.isPaused());
        // Resume goes through App rather than the activity controller and must reach the same
        // Unity view.
        App.getInstance().resumeGame();
        assertFalse(activity.mUnityPlayer.isPaused());
    }

    @Test
    public void backPlaysItsAdOnlyWhenSwitchedOnAndThenLeaves() throws Exception {
        // Two passes, with c11 off and then on; each pass restarts the game with a fresh
        // controller.
        for (boolean switched : new boolean[]{false, true}) {
            AdResponse answer = answer();
            answer.data.c11 = switched ? 1 : 0;
            MainActivity activity = start(answer);
            activity.onBackPressed();
            // idle() runs the posted ad work before played() is read; the activity finishes
            // whether or not an ad played.
            idle();
            assertEquals(switched, played());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void startAndResumePlayTheirAdsWhenSwitchedOn() throws Exception {
        AdResponse answer = answer();
        answer.data.c09 = 1;
        answer.data.c03 = 1;
        start(answer);
        idle();
        assertTrue(played());

        // resume hides what is showing, and a second later plays again
        AdSlot banner = slot("e");
        banner.show(null);
        idle();
        // Both full screen slots are emptied, so played() after resume only reports a new load.
        slot("c").reset();
        slot("d").reset();
        slot("c").loadedTime = slot("d").loadedTime = 1;
        // pause().resume() drives the activity lifecycle, so MainActivity's own resume handling
        // runs.
        game.pause().resume();
        assertFalse(banner.isShowing());
        assertFalse(played());
        idleFor(1000);
        assertTrue(played());
    }

    @Test
    public void startWithTheSwitchesOffPlaysNothing() throws Exception {
        start(answer());
        // Even after 11 seconds of queued work, with every switch off neither slot loads.
        idleFor(11000);
        assertFalse(played());
    }
}
