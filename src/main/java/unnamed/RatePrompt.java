/*
 * A builder sets the thresholds, and build counts a launch and stores itself; showIfNeeded then
 * checks those stored settings and opens the dialog. countLaunch, isDue and show are shared with
 * FeedbackPrompt under another prefix. All state (first launch time, launch count, never flag)
 * lives in the preferences, so it lasts across restarts.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;

import java.util.concurrent.TimeUnit;

/**
 * Asks for a store rating once the app has been used for some days and launches. Counters live in
 * the app's preferences under a prefix, so FeedbackPrompt keeps its own.
 */
public class RatePrompt {
    private static final String PREFIX = "rate_";
    /**
     * Holds the settings of the last build call; it stays null until build runs, and until then
     * showIfNeeded does nothing.
     */
    private static RatePrompt current;
    private final MainActivity activity;
    private int daysBeforePrompt = 10;
    private int launchesBeforePrompt = 10;
    private boolean showNeutralButton = true;

    private RatePrompt(MainActivity activity) {
        this.activity = activity;
    }

    public static RatePrompt from(MainActivity activity) {
        return new RatePrompt(activity);
    }

    public RatePrompt setDaysBeforePrompt(int days) {
        daysBeforePrompt = days;
        return this;
    }

    public RatePrompt setLaunchesBeforePrompt(int launches) {
        launchesBeforePrompt = launches;
        return this;
    }

    public RatePrompt setShowNeutralButton(boolean show) {
        showNeutralButton = show;
        return this;
    }

    /** Counts this launch and keeps the settings for showIfNeeded. */
    public RatePrompt build() {
        // The launch is counted here, so the prompt counts only launches that call build.
        countLaunch(activity, PREFIX);
        current = this;
        return this;
    }

    public static void showIfNeeded(MainActivity activity) {
        // Example with the defaults: with 10 launches counted, a first launch 11 days ago and the
        // never flag unset, the dialog shows; at 9 launches it does not.
        if (current != null && isDue(activity, PREFIX, current.daysBeforePrompt, current.launchesBeforePrompt)) {
            show(activity, PREFIX, current.showNeutralButton);
        }
    }

    static void countLaunch(Context context, String prefix) {
        SharedPreferences prefs = PrefsUtil.prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The first-launch time is set only on the first counted launch, so the day count runs
        // from there until a later button resets it.
        if (prefs.getLong(prefix + "first_launch", 0) == 0) {
            editor.putLong(prefix + "first_launch", System.currentTimeMillis());
        }
        // Both edits go out in one apply; the count has no cap and rises by one per call.
        editor.putInt(prefix + "launches", prefs.getInt(prefix + "launches", 0) + 1).apply();
    }

    static boolean isDue(Context context, String prefix, int days, int launches) {
        SharedPreferences prefs = PrefsUtil.prefs(context);
        long firstLaunch = prefs.getLong(prefix + "first_launch", 0);
        // A firstLaunch of 0 means no launch has been counted yet, so the prompt is never due
        // before countLaunch runs. Example: days 10 needs now minus the first launch to be at
        // least 864000000 ms.
        return !prefs.getBoolean(prefix + "never", false) && firstLaunch != 0
                && prefs.getInt(prefix + "launches", 0) >= launches
                && System.currentTimeMillis() - firstLaunch >= TimeUnit.DAYS.toMillis(days);
    }

    /** Rate opens the store listing and, like never, stops the prompt; later starts the count again. */
    static void show(MainActivity activity, String prefix, boolean withLater) {
        SharedPreferences prefs = PrefsUtil.prefs(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // Rating also sets the never flag, so isDue stays false from then on.
                    prefs.edit().putBoolean(prefix + "never", true).apply();
                    activity.openStoreListing();
                })
                .setNegativeButton(R.string.rate_never, (dialog, which) ->
                        prefs.edit().putBoolean(prefix + "never", true).apply());
        if (withLater) {
            // Later restarts the count from now with zero launches, so the full days and launches
            // must pass again; the never flag stays unset.
            builder.setNeutralButton(R.string.rate_later, (dialog, which) -> prefs.edit()
                    .putLong(prefix + "first_launch", System.currentTimeMillis())
                    .putInt(prefix + "launches", 0).apply());
        }
        // Dismissing with back or a touch outside runs no handler, so the counters stay and the
        // prompt shows again at the next check.
        builder.show();
    }
}
