/*
 * Runs the same launch and day counting as RatePrompt under the "feedback_" prefix, so its counts
 * never mix with those of the rating prompt. onStart counts a launch; showIfNeeded opens the
 * dialog once both thresholds are met.
 */
package unnamed;

import com.normerio.radiosuomi.activities.MainActivity;

/**
 * The feedback request: the rating dialog with a "later" choice, on its own counters.
 */
public class FeedbackPrompt {
    private static final String PREFIX = "feedback_";
    /**
     * Defaults are 7 days since the first counted launch and 10 launches; init replaces both.
     */
    private static Config config = new Config(7, 10);

    public static class Config {
        final int days;
        final int launches;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    public static void init(Config newConfig) {
        config = newConfig;
    }

    public static void onStart(MainActivity activity) {
        RatePrompt.countLaunch(activity, PREFIX);
    }

    public static void showIfNeeded(MainActivity activity) {
        if (RatePrompt.isDue(activity, PREFIX, config.days, config.launches)) {
            // Passes true, so this dialog always has the later button.
            RatePrompt.show(activity, PREFIX, true);
        }
    }
}
