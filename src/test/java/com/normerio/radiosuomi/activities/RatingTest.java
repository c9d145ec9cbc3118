/*
 * Checks MainActivity's two launch prompts, feedback and rate. Each keeps a first-launch time, a
 * launch count and a never flag in radio_prefs under its own prefix. used() fakes past use by
 * backdating the first launch and setting the count, and launch() then shows any prompt that is
 * due as an AlertDialog. Another test checks that rating opens the store app's listing and falls
 * back to the web listing when only a browser can handle it.
 */
package com.normerio.radiosuomi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.normerio.radiosuomi.AppRule;
import com.normerio.radiosuomi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    @Rule
    public AppRule app = new AppRule();

    private static SharedPreferences prefs() {
        // This is the same file name and mode the app reads, so the values written here are the
        // ones it sees.
        return RuntimeEnvironment.getApplication().getSharedPreferences("radio_prefs", Context.MODE_PRIVATE);
    }

    /** As if the app had been started `launches` times, the first time `days` days ago. */
    private static void used(String prefix, int days, int launches) {
        // used("rate_", 10, 5) stores rate_first_launch as now minus 864,000,000 ms and
        // rate_launches as 5; apply updates the in-memory values at once.
        prefs().edit().putLong(prefix + "first_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days))
                .putInt(prefix + "launches", launches).apply();
    }

    @Test
    public void rateFallsBackToTheStoreListingThenToTheWebPage() {
        MainActivity main = app.launch();
        NavigationView drawer = main.findViewById(R.id.drawerNavigation);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_rate));
        // Peeking waits without consuming, so the next line can still take the intent and check
        // its address.
        AppRule.waitFor("store listing", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.normerio.radiosuomi", shadowOf(main).getNextStartedActivity().getData().toString());

        // Without a store app the web address opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.normerio.radiosuomi"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(main.getApplication()).checkActivities(true);
        main.openStoreListing();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void promptsWaitForTheirDaysAndLaunches() {
        // The later tests show the prompts at 5 days and 25 launches for feedback and at 6 days
        // and 11 for rate. Here feedback has fewer days and rate fewer launches.
        used("feedback_", 4, 40);
        used("rate_", 10, 5);
        app.launch();
        assertNull(ShadowDialog.getLatestDialog());
        // The launch is still counted even though no prompt shows: 5 becomes 6.
        assertEquals(6, prefs().getInt("rate_launches", 0));
    }

    @Test
    public void feedbackPromptLaterStartsTheCountAgainAndRateOpensTheStore() {
        used("feedback_", 5, 25);
        MainActivity main = app.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button is Later; the -1 default below tells a reset count of 0 apart from a
        // missing key.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRule.idle(50);
        assertEquals(0, prefs().getInt("feedback_launches", -1));

        // Restores the due state, because Later reset the count.
        used("feedback_", 5, 25);
        // Launched again instead of recreated: MainActivity.onDestroy ends the process.
        main = app.launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle(50);
        // The positive button opens the store listing and also sets the never flag, so this prompt
        // stops.
        assertEquals("market://details?id=com.normerio.radiosuomi", shadowOf(main).getNextStartedActivity().getData().toString());
        assertTrue(prefs().getBoolean("feedback_never", false));
    }

    @Test
    public void ratePromptHasNoLaterAndNeverStopsIt() {
        used("rate_", 6, 11);
        app.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // isShown is false, so the rate prompt shows no Later button.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
        // The negative button sets rate_never.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRule.idle(50);
        assertTrue(prefs().getBoolean("rate_never", false));
    }
}
