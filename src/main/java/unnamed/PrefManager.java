/*
 * Reads and writes typed values in the radio_prefs file, returning 0 or false for keys that were
 * never written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sleep timer state, in the same preferences file as PrefsUtil.
 */
public class PrefManager {
    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        prefs = PrefsUtil.prefs(context);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and disk in the background, so a read right after the write
        // already sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
