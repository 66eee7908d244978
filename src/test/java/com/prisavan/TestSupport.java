/*
 * Helpers shared by the activity tests. startBackend serves Backend's data at the build's base URL
 * and points App at it, signIn stores a user in the default prefs, and waitFor pumps the
 * Robolectric main looper while answers from background threads arrive. Tests call startBackend
 * first, then signIn, then build activities.
 */
package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.prisavan.utils.PrefsStore;
import com.prisavan_registaccountanttfw.BuildConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.Backend;

/** Runs the backend stand-in, signs a user in, and lets answers reach the main thread. */
public class TestSupport {

    public static void startBackend() throws Exception {
        Backend.start(BuildConfig.BASE_URL, "stubs/backend/data.json");
        // Set after Backend starts; a test may overwrite App.baseUrl, and the next setUp restores
        // it.
        App.baseUrl = BuildConfig.BASE_URL;
    }

    public static void signIn(String uid) {
        // The nickname is "学员" plus the uid, e.g. uid 2004 gives 学员2004, which the chat test
        // expects.
        new PrefsStore(RuntimeEnvironment.getApplication(), null, 0).edit()
                .putString("user", "{\"uid\":\"" + uid + "\",\"sessionid\":\"s" + uid + "\",\"nickname\":\"学员" + uid
                        + "\",\"username\":\"1380000" + uid + "\"}").apply();
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms make the five seconds; the real sleep gives network threads time to
        // answer.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Runs whatever the last answer posted, even when done already held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
