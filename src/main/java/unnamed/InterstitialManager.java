/*
 * One app-wide manager holds at most one loaded interstitial and the activity last passed to load.
 * load requests an ad from the interstitial_admob unit, and its callbacks store the ad or clear
 * it. showAd takes the ad out before showing it, so each ad shows once; when the ad closes or
 * fails to show, it runs the next step and loads a fresh ad on the same activity.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.normerio.radiosuomi.R;

/**
 * Holds one interstitial. showAd runs the next step when the ad closes, or at once when none is
 * loaded, so the user always goes on.
 */
public class InterstitialManager {
    private static InterstitialManager instance;
    private InterstitialAd interstitialAd;
    private Activity activity;

    /**
     * synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    public void load(Activity activity) {
        // Kept for showAd and for reloads, so the manager holds this activity until load is called
        // again.
        this.activity = activity;
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_admob), AdHelper.buildAdRequest(activity),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failed load leaves no ad, so the next showAd runs its step at once; no
                        // retry follows.
                        interstitialAd = null;
                    }
                });
    }

    public void showAd(Runnable next) {
        // With no ad loaded yet, or load never called, the step runs at once instead of waiting.
        if (interstitialAd == null || activity == null) {
            next.run();
            return;
        }
        InterstitialAd ad = interstitialAd;
        // Cleared before showing, so a second showAd during display runs its step directly instead
        // of showing this ad again.
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The step runs before the reload starts, so the user moves on without waiting for
                // the new request.
                next.run();
                load(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                next.run();
                load(activity);
            }
        });
        ad.show(activity);
    }
}
