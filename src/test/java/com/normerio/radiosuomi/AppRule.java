/*
 * A JUnit rule that resets the app's static state before each test and restores it afterwards. It
 * also gives tests helpers that launch MainActivity, play a station through the UI and run
 * Robolectric's main looper until a condition holds. Order matters in setup: the backend and
 * AppController's server fields are set before any activity starts, and the service is created and
 * registered for binding before launch. States collects player broadcasts from launch() onward.
 * idle and waitFor mix fake looper time with real sleeps, so that replies from the backend's own
 * thread can arrive.
 */
package com.normerio.radiosuomi;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.normerio.radiosuomi.activities.MainActivity;
import com.normerio.radiosuomi.receiver.MediaPlayerService;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.RadioBackend;

/**
 * Starts the backend stand-in, points the app at it, opens the main screen and plays the part of
 * the system for MediaPlayerService: binding returns the real service, and deliverStart hands it
 * the intent the activity started it with.
 */
public class AppRule extends ExternalResource {
    /**
     * The backend starts with this token and the app sends the same value as its key, so the two
     * must match.
     */
    public static final String TOKEN = "test-token";
    public RadioBackend backend;
    public ServiceController<MediaPlayerService> service;

    @Override
    protected void before() {
        // The backend starts first, because AppController needs its baseUrl.
        backend = RadioBackend.start(0, TOKEN);
        AppController.serverUrl = backend.baseUrl();
        AppController.serverKey = TOKEN;
        AppController.isTestMode = true;
        // These static player flags survive from one test to the next in the same JVM, so each
        // test begins stopped, unprepared and not paused by the user.
        MediaPlayerService.playing = false;
        MediaPlayerService.prepared = false;
        MediaPlayerService.pausedByUser = false;
        unnamed.DetailState.detailShown = false;
        // The test builds the service itself, not the app, so the rule owns its lifecycle and
        // after() destroys it.
        service = Robolectric.buildService(MediaPlayerService.class).create();
        // Any bindService for MediaPlayerService now gets this instance's binder, so the activity
        // talks to the same service that deliverStart feeds; onBind receives a null intent.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class), service.get().onBind(null));
    }

    /** Idles until the app starts MediaPlayerService; returns the "streams" it was started with. */
    public static java.util.ArrayList<String> waitForStart() {
        // A one-element array lets the lambda store the intent it found, since a lambda can
        // capture only effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedService removes the intent from the queue, so it is consumed here and
        // never delivered to the service.
        waitFor("playback start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // This is null when the intent has no "streams" extra.
        return started[0].getStringArrayListExtra("streams");
    }

    /** Delivers the next startService intent to the service; returns it, or null when none. */
    public Intent deliverStart() {
        // Taking the intent consumes it, so each call delivers a different start, or nothing.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) {
            // Runs onStartCommand with flags 0 and start id 1; the start id is always 1 here.
            service.withIntent(started).startCommand(0, 1);
        }
        return started;
    }

    @Override
    protected void after() {
        // The service is destroyed first, then the backend stops, then the globals are cleared, so
        // no later test reaches this backend.
        service.destroy();
        backend.stop();
        AppController.serverUrl = null;
        AppController.serverKey = null;
        AppController.isTestMode = false;
    }

    public MainActivity launch() {
        // setup() runs create, start, postCreate, resume and visible, so the activity is on screen
        // when this returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The receiver is registered only after setup, so broadcasts sent while the activity was
        // created are not recorded.
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getAction());
            }
        }, filter("BUFFERING_RADIO", "PLAYING_RADIO", "PAUSED_RADIO", "STOPPED_RADIO", "ERROR_RADIO"));
        // Gives the first network replies time to arrive and be shown.
        idle(300);
        return main;
    }

    /** The player states the service broadcast since launch(), in order. */
    public final List<String> states = new ArrayList<>();

    /** Opens the main screen and plays station `station` of category `category` from the lists. */
    public MainActivity playFromCategory(int category, int station) {
        MainActivity main = launch();
        RecyclerView categories = main.findViewById(R.id.rec_radio_category);
        // Waits for exactly four category rows, so this depends on how many categories the backend
        // serves.
        waitFor("categories", () -> categories.getAdapter().getItemCount() == 4);
        // findViewHolderForAdapterPosition returns null for rows that are not bound, so the
        // category must be a laid-out row.
        categories.findViewHolderForAdapterPosition(category).itemView.performClick();
        // The detail list exists only after the category's fragment opens, hence the null check
        // first. Station 0 needs at least one row, station 2 at least three.
        waitFor("stations", () -> main.findViewById(R.id.rec_category_detail) != null
                && ((RecyclerView) main.findViewById(R.id.rec_category_detail)).getAdapter().getItemCount() > station);
        // The extra idle lets the list lay out its rows before the lookup by position.
        idle(200);
        ((RecyclerView) main.findViewById(R.id.rec_category_detail)).findViewHolderForAdapterPosition(station).itemView.performClick();
        // Retries until the app has issued the start, then hands that intent to the real service.
        waitFor("service start", () -> deliverStart() != null);
        // Playing is detected through the PLAYING_RADIO broadcast recorded by the receiver from
        // launch().
        waitFor("playing", () -> states.contains("PLAYING_RADIO"));
        idle(100);
        return main;
    }

    /** Runs what is queued on the main thread and answers whether the service plays now. */
    public static boolean steadyPlaying() {
        // Draining the looper first lets pending posts update the static flags before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return MediaPlayerService.playing && MediaPlayerService.prepared;
    }

    public static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    /** Lets the main looper run for about ms of fake and real time, so network replies arrive. */
    public static void idle(long ms) {
        // Each step is 50 ms of fake time plus a 10 ms real sleep, so ms rounds up to a multiple
        // of 50. idle(300) runs 6 steps; idle(120) runs 3, which is 150 ms of fake time; idle(0)
        // runs none.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
    }

    /** Idles until the condition holds, failing after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time, because fake looper time advances only through
        // idleFor.
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before the first idle, so a condition that already holds
        // returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interruption is rethrown unchecked, so the helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
