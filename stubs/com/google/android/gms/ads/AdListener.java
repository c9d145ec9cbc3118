// Stand-in for the Mobile Ads SDK's AdListener; the real SDK is not served here.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdImpression callback; the methods here do nothing, as in the SDK.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }
}
