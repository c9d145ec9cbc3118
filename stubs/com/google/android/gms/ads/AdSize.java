// Stand-in for the Mobile Ads SDK's AdSize; the real SDK is not served here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The adaptive banner size for a width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores the context and width and gives a size with no dimensions; the SDK works out the
        // banner height from the width.
        return new AdSize();
    }
}
