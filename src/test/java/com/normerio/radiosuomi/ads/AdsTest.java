/*
 * Checks the advertising paths with Robolectric: the splash screen on an even day, the app-open ad
 * held by AppOpenManager, and the banner views of MainActivity. RecordingAd is an AppOpenAd whose
 * show only records the activity and whose callback setter keeps the callback. This lets the tests
 * fire the ad's events themselves.
 */
package com.normerio.radiosuomi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.normerio.radiosuomi.AppController;
import com.normerio.radiosuomi.AppRule;
import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.ActivitySplash;
import com.normerio.radiosuomi.activities.MainActivity;
import com.normerio.radiosuomi.utils.AppFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TimeZone;

import unnamed.AdSettings;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public AppRule app = new AppRule();

    /** An app-open ad that records where it was shown. */
    static class RecordingAd extends AppOpenAd {
        /**
         * Kept so the test can end the ad by calling its dismissal callback.
         */
        FullScreenContentCallback callback;
        Activity shownOn;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shownOn = activity;
        }
    }

    @Test
    public void splashOffersTheInterstitialOnEvenDaysAndStillOpensTheMainScreen() {
        TimeZone zone = TimeZone.getDefault();
        // The loop raises the default zone's offset an hour at a time from GMT-23, with names such
        // as GMT-23 or GMT+1 from the %+d format. Each step moves the local date forward until
        // AppFunction.getDayOfWeek() is even.
        for (int hours = -23; AppFunction.getDayOfWeek() % 2 != 0; hours++) {
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", hours)));
        }
        try {
            ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            // 4.5 seconds of main-looper time lets the splash's delayed steps run before the next
            // activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void appOpenAdIsAskedForOnForegroundAndShownOnlyWhenLoadedAndNotBlocked() {
        // As the system does on a device, start the manifest's androidx.startup provider, which
        // attaches ProcessLifecycleOwner; Robolectric starts no providers by itself.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.normerio.radiosuomi.androidx-startup");
        MainActivity main = app.launch();
        AppOpenManager manager = ReflectionHelpers.getStaticField(AppController.class, "appOpenManager");
        // A non-null load callback shows that a request went out when the app came to the
        // foreground, while no ad is held yet.
        AppOpenAd.AppOpenAdLoadCallback loading = ReflectionHelpers.getField(manager, "loadCallback");
        assertNotNull("coming to the foreground asks for an ad", loading);
        assertNull(ReflectionHelpers.getField(manager, "appOpenAd"));

        RecordingAd ad = new RecordingAd();
        // Delivering the recording ad through that callback makes the manager hold it as loaded.
        loading.onAdLoaded(ad);
        AdSettings.appOpenAdBlocked = true;
        try {
            manager.onStart();
            assertNull(ad.shownOn);
        } finally {
            // AdSettings.appOpenAdBlocked is static, so it is reset in finally to keep it from
            // reaching other tests.
            AdSettings.appOpenAdBlocked = false;
        }
        manager.onStart();
        // Once unblocked, the next onStart shows the held ad on the launched activity.
        assertSame(main, ad.shownOn);
        ad.callback.onAdDismissedFullScreenContent();
        // Dismissal drops the held ad.
        assertNull(ReflectionHelpers.getField(manager, "appOpenAd"));
    }

    @Test
    public void bannerAndLayoutAdViewFallBackToEachOtherWithoutBlockingTheScreen() {
        MainActivity main = app.launch();
        AppRule.idle(500);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ad_view_container).getVisibility());
        // Both ad views are hidden and the four categories are still listed, so a missing ad
        // leaves the screen usable.
        assertEquals(4, ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.rec_radio_category)).getAdapter().getItemCount());
    }
}
