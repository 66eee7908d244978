/*
 * Checks FileLogger's on-disk log in the app's external files folder. Warnings and errors must
 * reach the file named for the current day even with FileLogger.enabled false, while debug and
 * info must not. Writing must also prune the folder's .txt logs to the newest fifteen.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    private File dir;
    private File today;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        dir = new File(app.getExternalFilesDir(""), "registaccountanttfw");
        // The expected name is eight digits of year, month and day followed by .txt.
        today = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        // enabled is static and so shared between tests. Resetting it before each test keeps the
        // results independent of test order.
        FileLogger.enabled = false;
    }

    @Test
    public void warnAndErrorAppendToTheDaysFileEvenWhenDisabled() throws Exception {
        FileLogger.warn("Pay", "first");
        FileLogger.error("Pay", "second");
        FileLogger.debug("Pay", "not on disk");
        FileLogger.info("Pay", "not on disk");

        List<String> lines = Files.readAllLines(today.toPath(), StandardCharsets.UTF_8);
        // Exactly two lines, so neither the debug call nor the info call wrote anything. endsWith
        // leaves whatever precedes the level word unchecked.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith(" warn的日志 Pay first"));
        assertTrue(lines.get(1).endsWith(" error的日志 Pay second"));
    }

    @Test
    public void onlyTheNewestFifteenLogFilesStay() throws Exception {
        dir.mkdirs();
        // Seventeen older files plus the file for today make eighteen .txt files. Keeping fifteen
        // must delete the three oldest, days 01 to 03. Their zero-padded names also sort first.
        for (int day = 1; day <= 17; day++) {
            new File(dir, String.format("200001%02d.txt", day)).createNewFile();
        }
        // This file lacks .txt and must survive, which shows that pruning looks only at log files.
        File other = new File(dir, "notes.log");
        other.createNewFile();

        FileLogger.error("Pay", "rotate");

        String[] left = dir.list((d, name) -> name.endsWith(".txt"));
        Arrays.sort(left);
        assertEquals(15, left.length);
        assertEquals("20000104.txt", left[0]);
        // Today's file sorts after all seventeen older names, so it must be the last one left.
        assertEquals(today.getName(), left[14]);
        assertFalse(new File(dir, "20000103.txt").exists());
        assertTrue(other.exists());
    }
}
