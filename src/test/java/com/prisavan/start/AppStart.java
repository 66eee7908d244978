/*
 * Walks the app from its launcher activity through each activity it starts, then clicks through
 * the main page's bottom bar, saving a picture and a text dump of every screen on the way. The
 * walk follows Robolectric's record of started intents. Each step waits for the next intent,
 * builds that activity from it and repeats. It stops when no intent comes, after eight hops, or at
 * the subject picker, where it clicks the first subject. The screens counter is shared by every
 * save, so the tab files are numbered after the walk's files in visit order.
 */
package com.prisavan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.TestSupport;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.loginandregister.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, run under Robolectric (the app's host here) against the backend stand-in: the
 * manifest's launcher, then each screen the app opens as a new user meets it, the main page's three
 * tabs included. Each screen leaves target/start/NN-Name.png and NN-Name.txt (its visible texts).
 * Run: mvn -B test -Dtest=AppStart (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final File out = new File("target/start");
    /**
     * Incremented before it is formatted, so the first saved screen is numbered 01.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        TestSupport.startBackend();
        out.mkdirs();
        // setup() runs the activity through its create, start and resume lifecycle.
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().visible().get();
        MainActivity main = null;
        // At most eight hops, so a flow that keeps starting activities still ends.
        for (int step = 0; step < 8; step++) {
            settle(1);
            save(screen);
            // The subject picker waits for a choice. Clicking row 0 picks the first subject and
            // ends the walk, so whatever that click starts is not followed.
            if (screen instanceof SelectSubjectActivity) {
                ListView subjects = screen.findViewById(com.prisavan_registaccountanttfw.R.id.subject_lv);
                shadowOf(subjects).performItemClick(0);
                break;
            }
            // getNextStartedActivity consumes the oldest recorded intent, so each intent is
            // handled once. A screen that starts nothing at once gets up to eight more settle(1)
            // rounds.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (int second = 0; next == null && second < 8; second++) {
                settle(1);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // The intent's component names the class to build. asSubclass throws
            // ClassCastException if that class is not an Activity, and building with the intent
            // gives the new activity its extras.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().visible().get();
            if (screen instanceof MainActivity) {
                main = (MainActivity) screen;
            }
        }
        // The tabs are visited only if the walk reached MainActivity. Otherwise the test ends
        // after the walk and asserts nothing.
        if (main != null) {
            RecyclerView bar = main.findViewById(com.prisavan_registaccountanttfw.R.id.mainbar_rv);
            for (int tab = 0; tab < 3; tab++) {
                settle(2);
                // A tab the bar has not laid out is not clicked, but main is still saved, so three
                // tab files appear whenever main was reached.
                if (bar.getChildCount() > tab) {
                    bar.getChildAt(tab).performClick();
                    settle(2);
                }
                save(main);
            }
        }
    }

    /** Lets answers arrive and timers run for about the given seconds. */
    private static void settle(int seconds) throws InterruptedException {
        // Each round advances the paused main looper by 100 ms of fake time and sleeps 30 ms of
        // real time, so posted delays and work on other threads can both progress. For example,
        // settle(2) is twenty rounds: two fake seconds and 0.6 real seconds.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has width or height 0, and createBitmap rejects sizes below 1,
        // so each size is clamped to at least 1.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third save, made on a LaunchActivity, gives the files
        // 03-LaunchActivity.png and .txt.
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        Files.write(new File(out, name + ".txt").toPath(), texts, StandardCharsets.UTF_8);
        System.out.println("start: " + name + " " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, and returning here skips
        // the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // A non-empty TextView, which includes buttons and edit fields, counts as one text and is
        // not descended into. Groups are walked depth-first in child order, so texts come out in
        // layout-tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
