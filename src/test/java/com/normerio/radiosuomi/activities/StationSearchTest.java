/*
 * Exercises the toolbar station search of MainActivity against the rule's backend. A long enough
 * query fills the results RecyclerView and a tapped row starts playback. Short or empty queries
 * leave the list empty, the close button first clears and then closes, and a miss or a stopped
 * server shows the empty view. openSearch runs before every test: it launches the activity through
 * AppRule, expands the search, and caches the views that type and the tests share.
 */
package com.normerio.radiosuomi.activities;

import static com.normerio.radiosuomi.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radiosuomi.AppRule;
import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.receiver.MediaPlayerService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StationSearchTest {
    @Rule
    public AppRule app = new AppRule();
    private MainActivity main;
    private SearchView search;
    private View panel;
    private RecyclerView results;
    private View spinner;

    @Before
    public void openSearch() {
        main = app.launch();
        // The search view is the action view of a toolbar menu item, so launch must have built the
        // menu before this lookup. setIconified(false) then expands it, and the first test checks
        // that the panel is visible at that point.
        search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setIconified(false);
        panel = main.findViewById(R.id.rl_search_station);
        results = panel.findViewById(R.id.listView_station);
        // stationProgressBar is read by reflection, so renaming that field in MainActivity fails
        // here at run time, not at compile time.
        spinner = ReflectionHelpers.getField(main, "stationProgressBar");
    }

    private void type(String text) {
        // Passing false only changes the text, so queries go through the query-text listener
        // rather than the submit path.
        search.setQuery(text, false);
        AppRule.idle(100);
    }

    @Test
    public void typedNameListsStationsAndATapPlaysTheChosenOne() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_search_station).getVisibility());
        type("radio");
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the extra
        // idle comes before row 0 is read.
        waitFor("results", () -> results.getAdapter().getItemCount() == 7);
        AppRule.idle(200);
        assertEquals("Radio Helsinki Pop", ((TextView) results.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_station_name)).getText().toString());

        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first entry of the recorded start is the stream address, built from the backend base
        // and station 101.
        assertEquals(app.backend.baseUrl() + "audio/101.wav", AppRule.waitForStart().get(0));
        assertEquals("Radio Helsinki Pop", ((TextView) main.findViewById(R.id.tv_player_station_name)).getText().toString());

        AppRule.idle(1000);
        // Forgetting the first start lets the final null check see only what the second tap
        // started.
        shadowOf(main.getApplication()).clearStartedServices();
        // The same station again only reopens the player while the service runs.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(main, MediaPlayerService.class);
        // The shadow ActivityManager now lists MediaPlayerService among the running services.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRule.idle(1000);
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
    }

    @Test
    public void shortQueriesSendNothingAndAnEmptyQueryClears() {
        type("ra");
        // Two letters stay below the length that sends a request, so after waiting the list is
        // still empty and the spinner is still gone.
        AppRule.idle(300);
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.GONE, spinner.getVisibility());
        type("jazz");
        waitFor("results", () -> results.getAdapter().getItemCount() == 2);
        // Clearing the query empties the list without treating it as a miss: the empty-list view
        // stays hidden.
        type("");
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.GONE, panel.findViewById(R.id.ln_empty_list).getVisibility());
    }

    @Test
    public void closingTheSearchHidesTheResultsPanel() {
        type("jazz");
        waitFor("results", () -> results.getAdapter().getItemCount() == 2);
        View close = search.findViewById(androidx.appcompat.R.id.search_close_btn);
        close.performClick();
        AppRule.idle(100);
        // The first tap clears the query; the second, on an empty query, closes the search.
        assertTrue(close.isShown());
        close.performClick();
        AppRule.idle(100);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void noMatchOrNoServerShowsTheEmptyView() {
        type("zzzz");
        waitFor("empty view", () -> panel.findViewById(R.id.ln_empty_list).getVisibility() == View.VISIBLE);
        app.backend.stop();
        type("radio");
        AppRule.idle(300);
        waitFor("spinner hidden", () -> spinner.getVisibility() == View.GONE);
        // With the backend stopped, the failed request ends the same way as a miss: the spinner is
        // hidden and the empty view is shown.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ln_empty_list).getVisibility());
    }
}
