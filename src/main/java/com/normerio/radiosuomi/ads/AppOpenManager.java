/*
 * Loads and shows an AdMob app-open ad whenever the app process comes to the foreground. The
 * constructor registers for activity callbacks, which keep currentActivity pointing at the last
 * started or resumed activity, and for process lifecycle events, whose ON_START calls
 * showAdIfAvailable. An ad is shown only when none is showing and a loaded one is under four hours
 * old; otherwise a new load is requested. After a dismissal the ad reference is cleared and a
 * fresh load begins.
 */
package com.normerio.radiosuomi.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.normerio.radiosuomi.AppController;
import com.normerio.radiosuomi.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import unnamed.AdSettings;

public class AppOpenManager implements
        LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String TAG = AppOpenManager.class.getName();
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback=null;
    private final AppController appController;
    private Activity currentActivity;
    /**
     * Static, so it is shared across instances. It is set in onAdShowedFullScreenContent and
     * cleared in onAdDismissedFullScreenContent.
     */
    private static boolean isShowingAd = false;

    /**
     * Epoch milliseconds of the last successful load, 0 until then. isAdAvailable also requires a
     * non-null ad, so the 0 never counts as fresh.
     */
    private long loadTime = 0;


    public AppOpenManager(AppController appController) {
        this.appController = appController;
        this.appController.registerActivityLifecycleCallbacks(this);
        // The process-wide owner reports ON_START once when the app as a whole comes to the
        // foreground, not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }


    /** Utility method to check if ad was loaded less than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        // Example: numHours 4 gives a limit of 14,400,000 ms. An ad loaded 3 hours ago (10,800,000
        // ms) passes, and one loaded 5 hours ago fails.
        long numMilliSecondsPerHour = 3600000L;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Request an ad. */
    public void loadAd() {

        // A fresh ad is already held, so no second request is made.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // This timestamp is what isAdAvailable uses to expire the ad after four hours.
                loadTime = (new Date()).getTime();
                super.onAdLoaded(ad);

            }
        };

        AdRequest request = createAdRequest();
        // The load uses the application context and the ad unit id from resources. The int
        // argument fills the orientation parameter of AppOpenAd.load.
        AppOpenAd.load(appController, appController.getResources().getString(R.string.appopen_admob), request, 1, loadCallback);
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /** Show the ad if one isn't already showing, otherwise request a new one. */
    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManager.this.appOpenAd = null;
                            isShowingAd = false;

                            loadAd();
                        }


                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            // While AdSettings.appOpenAdBlocked is set, an available ad is kept but not shown, and
            // no new load is made either.
            if (!AdSettings.appOpenAdBlocked) {
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                // currentActivity comes from the activity callbacks below. It is null before any
                // activity has started and after a destroy.
                appOpenAd.show(currentActivity);
            }
        } else {
            // Either no fresh ad exists or one is on screen. Loading now may have an ad ready for
            // the next foreground start, and loadAd returns early if a fresh ad is already held.
            loadAd();
        }

    }

    /** LifecycleObserver methods */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    /** ActivityLifecycleCallback methods */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed update the reference, so the ad goes over the most recently
        // started or resumed activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, even one that is not the current one.
        currentActivity = null;
    }


}
