package com.normerio.radiosuomi.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.k;
import androidx.lifecycle.l;

import com.normerio.radiosuomi.AppController;
import com.normerio.radiosuomi.R;

import java.util.Date;

import unnamed.AdSettings;
import unnamed.fk0;
import unnamed.i2;
import unnamed.t70;
import unnamed.x6;
import unnamed.y1;
import unnamed.zk0;

/**
 * Shows an app-open ad whenever onStart fires, over the activity that last started or resumed.
 */
public class AppOpenManager implements
        fk0, Application.ActivityLifecycleCallbacks {

    private static final String TAG = AppOpenManager.class.getName();
    private x6 appOpenAd = null;
    private x6.a loadCallback=null;
    private final AppController appController;
    private Activity currentActivity;
    /**
     * Static, so it is shared across instances. It is set in callback e() and cleared in b().
     */
    private static boolean isShowingAd = false;

    private long loadTime = 0;


    public AppOpenManager(AppController myApplication) {
        this.appController = myApplication;
        this.appController.registerActivityLifecycleCallbacks(this);
        // Both registrations are needed: activity callbacks keep currentActivity current, and the
        // lifecycle observer drives onStart.
        l.i().getLifecycle().a(this);
    }

    private i2 createAdRequest() {
        return new i2.a().c();
    }


    /** Utility method to check if ad was loaded less than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Milliseconds since the last successful load. When loadTime is still 0, the difference is
        // huge and the check fails.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000L;
        // Example: numHours 4 gives 14,400,000 ms.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Request an ad. */
    public void loadAd() {

        // No new request while a fresh ad is held.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new x6.a() {
            @Override
            public void a(zk0 loadAdError) {
                super.a(loadAdError);
            }

            @Override
            public void b(x6 ad) {
                appOpenAd = ad;
                // Starts the 4-hour freshness window used by isAdAvailable.
                loadTime = (new Date()).getTime();
                super.b(ad);

            }
        };

        i2 request = createAdRequest();
        x6.a(appController, appController.getResources().getString(R.string.appopen_admob), request, 1, loadCallback);
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
            // An ad older than 4 hours counts as unavailable even while still referenced.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /** Show the ad if one isn't already showing, otherwise request a new one. */
    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            t70 fullScreenContentCallback =
                    new t70() {
                        @Override
                        public void b() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManager.this.appOpenAd = null;
                            isShowingAd = false;

                            // Starts loading the next ad right after this one is dismissed.
                            loadAd();
                        }


                        @Override
                        public void c(@NonNull y1 adError) {

                        }

                        @Override
                        public void e() {
                            isShowingAd = true;
                        }
                    };
            // When blocked, the ad is kept but not shown, and no new load is requested.
            if (!AdSettings.appOpenAdBlocked) {
                appOpenAd.b(fullScreenContentCallback);
                appOpenAd.c(currentActivity);
            }
        } else {
            loadAd();
        }

    }

    /** LifecycleObserver methods */
    @k(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    /** ActivityLifecycleCallback methods */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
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
        // Cleared whenever any activity is destroyed.
        currentActivity = null;
    }


}
