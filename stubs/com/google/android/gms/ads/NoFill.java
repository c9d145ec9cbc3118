// Stand-in helper shared by the Mobile Ads SDK stand-ins (not an SDK class); the real SDK is not served here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** Every load in this stand-in ends in a "no fill" error, delivered later on the main thread. */
public final class NoFill {
    public static final long DELAY_MS = 100;

    private NoFill() {
    }

    static LoadAdError error() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    /** Posts {@code callback.accept(error())} on {@code handler} after {@link #DELAY_MS}. */
    static void later(Handler handler, Consumer<LoadAdError> callback) {
        handler.postDelayed(() -> callback.accept(error()), DELAY_MS);
    }

    /** Like {@link #later(Handler, Consumer)} on a fresh main-looper Handler. */
    public static void later(Consumer<LoadAdError> callback) {
        later(new Handler(Looper.getMainLooper()), callback);
    }
}
