// Stand-in for the Mobile Ads SDK's AdError; the real SDK is not served here.
package com.google.android.gms.ads;

public class AdError {
    /**
     * Drops all three arguments, unlike the SDK's AdError, which returns them from getCode,
     * getMessage and getDomain.
     */
    public AdError(int code, String message, String domain) {
    }
}
