/*
 * Both methods write the message to Android's debug log under the given tag; log only forwards to
 * d.
 */
package unnamed;

import android.util.Log;

/**
 * The app's debug log helper.
 */
public class AppLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }
}
