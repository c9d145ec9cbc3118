/*
 * One process-wide instance is created eagerly with the class and returned by instance(); it leads
 * through settings to the app settings and their token, and private constructors keep any other
 * instance from being made.
 */
package unnamed;

/**
 * The one shared ad runtime, holding its settings.
 */
public final class AdRuntime {
    private static final AdRuntime INSTANCE = new AdRuntime();

    private final Settings settings = new Settings();

    private AdRuntime() {
    }

    public static AdRuntime instance() {
        return INSTANCE;
    }

    public Settings settings() {
        return settings;
    }

    public static final class Settings {
        private final AppSettings appSettings = new AppSettings();

        private Settings() {
        }

        public AppSettings appSettings() {
            return appSettings;
        }
    }

    /**
     * The app's ad settings. The token stays null until it is stored.
     */
    public static final class AppSettings {
        /**
         * volatile so that a read on any thread sees the latest stored token.
         */
        private volatile String token;

        private AppSettings() {
        }

        public String token() {
            return token;
        }
    }
}
