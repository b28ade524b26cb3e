/*
 * Checks AppInfo's static helpers against Robolectric's application: counters and strings kept in
 * the preferences named after the package, the manifest version data, dp-to-px rounding, JSON
 * parsing with snake_case keys, and the config cache. The preference test also reads that file
 * directly, to confirm where the values land.
 */
package com.jaltalor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.jaltalor.ad.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void countersAndStringsAreKeptInThePackagePreferences() {
        // An absent key reads as 0. setCounter replaces the value, so 7 plus one increment gives
        // 8, and each key counts on its own.
        assertEquals(0, AppInfo.getCounter("plays"));
        AppInfo.incrementCounter("plays");
        AppInfo.incrementCounter("plays");
        assertEquals(2, AppInfo.getCounter("plays"));
        AppInfo.setCounter("plays", 7);
        AppInfo.incrementCounter("plays");
        assertEquals(8, AppInfo.getCounter("plays"));
        assertEquals(0, AppInfo.getCounter("other"));

        // An absent string reads as empty text, not null.
        assertEquals("", AppInfo.getPrefString("name"));
        AppInfo.setPrefString("name", "x");
        assertEquals("x", AppInfo.getPrefString("name"));

        // The file name is the package name; the defaults -1 and null would show that a value was
        // missing.
        SharedPreferences prefs = app.getSharedPreferences("com.jaltalor.game", Context.MODE_PRIVATE);
        assertEquals(8, prefs.getInt("plays", -1));
        assertEquals("x", prefs.getString("name", null));
    }

    @Test
    public void versionAndPackageComeFromTheManifest() {
        assertEquals("1.0", AppInfo.getVersionName());
        assertEquals(1, AppInfo.getVersionCode());
        assertEquals("com.jaltalor.game", AppInfo.getPackageName());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPxScalesByTheDensityAndRounds() {
        // hdpi is density 1.5: 3 dp is 4.5 px and rounds to 5, 1 dp is 1.5 and rounds to 2, 0.2 dp
        // is 0.3 and rounds to 0.
        assertEquals(5, AppInfo.dpToPx(app, 3));
        assertEquals(2, AppInfo.dpToPx(app, 1));
        assertEquals(0, AppInfo.dpToPx(app, 0.2f));
    }

    @Test
    public void fromJsonReadsSnakeCaseKeys() {
        // Keys are read in snake_case, so access_token fills accessToken, while a camelCase key is
        // ignored and leaves the field null. Empty or null input gives null rather than an
        // exception.
        AdResponse r = AppInfo.fromJson(
                "{\"code\":200,\"access_token\":\"t\",\"advertiser_id\":\"a\",\"data\":{\"c02\":1}}", AdResponse.class);
        assertEquals(200, r.code);
        assertEquals("t", r.accessToken);
        assertEquals("a", r.advertiserId);
        assertEquals(1, r.data.c02);
        assertNull(AppInfo.fromJson("{\"accessToken\":\"t\"}", AdResponse.class).accessToken);
        assertNull(AppInfo.fromJson("", AdResponse.class));
        assertNull(AppInfo.fromJson(null, AdResponse.class));
    }

    // The cache file's name is hidden (""), so the "file" is the files dir: nothing is written or read.
    @Test
    public void theConfigCacheIsTheFilesDirSoNothingIsKept() {
        AppInfo.saveToFile("{\"code\":200}");
        assertTrue(app.getFilesDir().isDirectory());
        assertNull(AppInfo.readFile());
    }
}
