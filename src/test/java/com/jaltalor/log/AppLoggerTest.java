/*
 * Drives AppLogger's level methods, tagged variants, splitting of long messages and toast, and
 * reads back what reached ShadowLog and ShadowToast. enabled is a shared static switch, so
 * restore() turns it back on after each test and later tests still print. printed() collects the
 * messages of one priority in the order they were logged.
 */
package com.jaltalor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// With the hidden strings the header line is empty, so a message is printed as NL + text + NL
// between an empty top and bottom border.
@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    private static final String NL = System.lineSeparator();

    @Before
    public void clearLog() {
        ShadowLog.clear();
    }

    @After
    public void restore() {
        AppLogger.enabled = true;
    }

    private static List<String> printed(int type) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == type) {
                out.add(item.msg);
            }
        }
        return out;
    }

    @Test
    public void eachLevelPrintsAtItsPriorityAndNothingWhenDisabled() {
        AppLogger.verbose("v");
        AppLogger.debug("d");
        AppLogger.info("i");
        AppLogger.warn("w");
        AppLogger.error("e");
        String[] texts = {"v", "d", "i", "w", "e"};
        int[] types = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
        for (int i = 0; i < texts.length; i++) {
            // Each call logs three entries at its own priority: the top border, the framed message
            // and the bottom border.
            assertEquals(Arrays.asList("", NL + texts[i] + NL, ""), printed(types[i]));
        }
        AppLogger.infoTagged("net", "a", null);
        // The three INFO entries of infoTagged follow the three from info("i"), at indices 3 to 5,
        // and each carries the tag "net".
        assertEquals(Arrays.asList("", NL + "0a" + NL + "1" + NL, ""), printed(Log.INFO).subList(3, 6));
        assertEquals(3, ShadowLog.getLogsForTag("net").size());

        ShadowLog.clear();
        // With enabled off, every level, the tagged form and showToast print nothing and show no
        // toast.
        AppLogger.enabled = false;
        AppLogger.verbose("v");
        AppLogger.debugTagged("net", "d");
        AppLogger.error("e");
        AppLogger.showToast("t");
        assertTrue(ShadowLog.getLogs().isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aLongMessageIsPrintedInPiecesOf4000() {
        StringBuilder sb = new StringBuilder();
        // Appends "0,1,2,..." until there are at least 9000 characters, then cuts the text to
        // exactly 9000.
        for (int i = 0; sb.length() < 9000; i++) {
            sb.append(i).append(',');
        }
        String msg = sb.substring(0, 9000);
        AppLogger.warn(msg);
        List<String> pieces = printed(Log.WARN);
        int[] lengths = new int[pieces.size()];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = pieces.get(i).length();
        }
        // The framed body NL + msg + NL has 9002 characters with a one-character separator, split
        // as 4000 + 4000 + 1002 between the two empty borders; joining the pieces gives back the
        // body unchanged.
        assertEquals(Arrays.toString(new int[]{0, 4000, 4000, 1002, 0}), Arrays.toString(lengths));
        assertEquals(NL + msg + NL, String.join("", pieces));
    }

    @Test
    public void showToastShowsTheMessageAndLogsIt() {
        // showToast also logs its text at ERROR priority, framed like the level methods.
        AppLogger.showToast("hello");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("", NL + "hello" + NL, ""), printed(Log.ERROR));
    }
}
