package com.jaltalor.ad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts the game as the program does, with a server answer set as AdConfigLoader would set it. */
final class TestGame {

    /** The game started last. */
    static ActivityController<MainActivity> game;

    private TestGame() {
    }

    /** A valid answer whose ad unit ids are single letters, and every switch off. */
    static AdResponse answer() {
        AdResponse r = new AdResponse();
        r.code = 200;
        r.valid = true;
        AdResponse.AdList l = r.adlist;
        l.jl1 = "a"; l.jl2 = "b"; l.qp1 = "c"; l.qp2 = "d"; l.zbn1 = "e"; l.zbn2 = "f";
        l.bp1 = "g"; l.bp2 = "h"; l.bp3 = "i"; l.bp4 = "j"; l.kp1 = "k"; l.kp2 = "l"; l.kp3 = "m";
        l.ysdt1 = "n"; l.ysdt2 = "o"; l.ysdt3 = "p"; l.xftb1 = "q"; l.xftb2 = "r";
        return r;
    }

    /** A fresh AdController, the given answer, and MainActivity started. */
    static MainActivity start(AdResponse answer) throws Exception {
        Field instance = AdController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdSlot.lastFailedTimes.clear();
        UnityPlayer.sentMessages.clear();
        AdConfigLoader.config = answer;
        game = Robolectric.buildActivity(MainActivity.class).setup();
        return game.get();
    }

    @SuppressWarnings("unchecked")
    static AdSlot slot(String id) throws Exception {
        Field slots = AdController.class.getDeclaredField("adSlots");
        slots.setAccessible(true);
        return ((Map<String, AdSlot>) slots.get(AdController.getInstance())).get(id);
    }

    /** Empties the preferences, where the counters of loadAds sit under the hidden key "". */
    static void clearPreferences() {
        App app = App.getInstance();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<String> messages() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages) {
            out.add(m[2]);
        }
        return out;
    }

    /** Records the callbacks an ad makes, in order. */
    static final class Recorder implements AdCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onDisplayed() {
            events.add("displayed");
        }

        @Override
        public void onError(int code, String message) {
            events.add("error");
        }

        @Override
        public void onClicked() {
            events.add("clicked");
        }

        @Override
        public void onClosed() {
            events.add("closed");
        }
    }
}
