/*
 * Starts the ads SDK with an empty completion callback and builds plain ad requests; the context
 * passed to buildAdRequest is not used.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class AdHelper {

    public static void initialize(Context context) {
        MobileAds.initialize(context, initializationStatus -> {
        });
    }

    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
