/*
 * Drives AdConfigLoader against a MockWebServer. serve() points the config and event URLs at the
 * server and sets the RC4 key, and stop() restores them. Posted bodies are decrypted with the same
 * key to check what was sent, and TestGame's message list shows what reached the game.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.TestGame.answer;
import static com.jaltalor.ad.TestGame.idle;
import static com.jaltalor.ad.TestGame.messages;
import static com.jaltalor.ad.TestGame.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.log.AppInfo;
import com.jaltalor.log.AppLogger;
import com.jaltalor.log.Rc4Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

// MockWebServer plays the ad server. The hidden RC4 key is empty, so the test supplies one; with
// the hidden names every field of a request is "", and the last one put stays.
@RunWith(RobolectricTestRunner.class)
public class AdConfigLoaderTest {

    private static final String KEY = "test-key";

    private final MockWebServer server = new MockWebServer();
    private final String configUrl = AdConstants.keyPath;
    private final String eventUrl = AdConstants.keyToken;

    @Before
    public void serve() throws Exception {
        server.start();
        // Set before any request, so the loader's encryption and sent()'s decryption share KEY.
        Rc4Cipher.defaultKey = KEY;
        AdConstants.keyPath = server.url("/config").toString();
        AdConstants.keyToken = server.url("/event").toString();
    }

    @After
    public void stop() throws Exception {
        Rc4Cipher.defaultKey = "";
        AdConstants.keyPath = configUrl;
        AdConstants.keyToken = eventUrl;
        // Restored because one test turns logging off, and statics outlive each test.
        AppLogger.enabled = true;
        server.shutdown();
    }

    private static void awaitMessages(int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s, running the main looper each round so posted
        // work can deliver messages.
        for (int i = 0; i < 500 && messages().size() < count; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private String sent(RecordedRequest request) throws Exception {
        return Rc4Cipher.decryptBase64(request.getBody().readUtf8(), KEY, "UTF-8");
    }

    @Test
    public void initAdsFetchesTheOaidPostsTheDeviceInfoAndStartsTheGame() throws Exception {
        MainActivity activity = start(new AdResponse());
        TestGame.clearPreferences();
        Settings.Secure.putString(App.getInstance().getContentResolver(), "oaid", "oaid-1");
        // Queued before initAds, so the first request receives this body.
        server.enqueue(new MockResponse().setBody(Rc4Cipher.encryptToBase64("{\"code\":200}", KEY, "UTF-8")));
        AdConfigLoader.initAds(activity);
        RecordedRequest request = null;
        // Alternates running the looper with a 10 ms wait for the request, up to about 5 s.
        for (int i = 0; i < 500 && request == null; i++) {
            idle();
            request = server.takeRequest(10, TimeUnit.MILLISECONDS);
        }
        assertEquals("/config", request.getPath());
        // The posted body carries the oaid read from secure settings.
        assertEquals("{\"\":\"oaid-1\"}", sent(request));
        // The fetched oaid is also cached in preferences.
        assertEquals("oaid-1", AppInfo.getPrefString(AdKeys.KEY_OAID));
        // the answer cannot be read with the hidden charset; the package prefix lets the game start
        awaitMessages(1);
        assertEquals(Collections.singletonList("100,1"), messages());
        assertFalse(AdConfigLoader.isConfigValid());
    }

    @Test
    public void aServerErrorStartsTheGameAndKeepsTheConfigOnlyWhileLogging() throws Exception {
        // Runs the same failure twice, once with logging on and once with it off.
        for (boolean logging : new boolean[]{true, false}) {
            MainActivity activity = start(new AdResponse());
            TestGame.clearPreferences();
            AppInfo.setPrefString(AdKeys.KEY_OAID, "oaid-1");
            AppLogger.enabled = logging;
            server.enqueue(new MockResponse().setResponseCode(500));
            AdConfigLoader.initAds(activity);
            awaitMessages(1);
            assertEquals(Collections.singletonList("100,1"), messages());
            // A 500 answer with logging on leaves a valid config with code 200; with logging off,
            // the config is invalid with code -1.
            assertEquals(logging, AdConfigLoader.isConfigValid());
            assertEquals(logging ? 200 : -1, AdConfigLoader.config.code);
        }
    }

    @Test
    public void reportEventPostsOnlyWhenTheConfigAllowsIt() throws Exception {
        // Three calls, one request. A fresh AdResponse with c01 set posts nothing. answer()
        // without c01 posts nothing. answer() with c01 set posts once.
        AdConfigLoader.config = new AdResponse();
        AdConfigLoader.config.data.c01 = 1;
        AdConfigLoader.reportEvent("a", 3);
        AdConfigLoader.config = answer();
        AdConfigLoader.reportEvent("a", 3);
        AdConfigLoader.config.data.c01 = 1;
        AdConfigLoader.reportEventWithExtra("a", 2, "extra");
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/event", request.getPath());
        // The event body carries the app's version name.
        assertEquals("{\"\":\"" + AppInfo.getVersionName() + "\"}", sent(request));
        // The 200 ms wait confirms no second request was made.
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void logEventsAreLogged() {
        // The logs hold each call's arguments joined without separators, for example ("ad-z", 1,
        // "e", "m") gives ad-z1em.
        AdConfigLoader.logEvent("ad-x", 4);
        AdConfigLoader.logEventWithExtra("ad-y", 2, "extra");
        AdConfigLoader.logDebugEvent("ad-z", 1, "e", "m");
        String log = ShadowLog.getLogs().stream().map(l -> l.msg).reduce("", String::concat);
        assertTrue(log.contains("ad-x4"));
        assertTrue(log.contains("ad-y2"));
        assertTrue(log.contains("ad-z1em"));
    }
}
