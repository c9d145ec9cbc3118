/*
 * Static string storage in the private radio_prefs file, opened anew on each call through prefs,
 * which PrefManager and RatePrompt also use. getValue and setValue are plain aliases of getString
 * and putString.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: the source type of the playing station, the last station for the
 * mini player and the "playRadioStream" entry the player reads back.
 */
public class PrefsUtil {
    static final String PREFS_NAME = "radio_prefs";
    private static final String LAST_STATION = "last_station";

    static SharedPreferences prefs(Context context) {
        // Android caches SharedPreferences per file name, so repeated calls return the same object
        // and cost little.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key was never written, so callers must handle a missing value.
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static void setValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * Returns the JSON string exactly as saveLastStation stored it, or null before the first save.
     */
    public static String getLastStation(Context context) {
        return getString(context, LAST_STATION);
    }

    public static void saveLastStation(Context context, String json) {
        putString(context, LAST_STATION, json);
    }
}
