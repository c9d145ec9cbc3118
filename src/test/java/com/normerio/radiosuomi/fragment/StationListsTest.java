/*
 * Checks the category, station and trends lists of MainActivity against the rule's backend. It
 * also covers what the lists show when the backend answers with errors or is stopped. rowName
 * reads a text view from a laid-out row. post sends a form-encoded POST straight to the backend so
 * tests can seed click counts before launch.
 */
package com.normerio.radiosuomi.fragment;

import static com.normerio.radiosuomi.AppRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.fragment.app.Fragment;

import com.normerio.radiosuomi.AppController;
import com.normerio.radiosuomi.AppRule;
import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class StationListsTest {
    @Rule
    public AppRule app = new AppRule();

    static String rowName(RecyclerView list, int position, int nameId) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so callers idle
        // first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(nameId)).getText().toString();
    }

    @Test
    public void countryTabListsCategoriesThenStationsAndPlaysTheTappedOne() {
        MainActivity main = app.launch();
        RecyclerView categories = main.findViewById(R.id.rec_radio_category);
        waitFor("categories", () -> categories.getAdapter().getItemCount() == 4);
        // The backend serves four categories with Pop first.
        assertEquals("Pop", rowName(categories, 0, R.id.tv_category_name));

        // Tapping the first category opens its station list, which the wait finds by id.
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("stations", () -> main.findViewById(R.id.rec_category_detail) != null
                && ((RecyclerView) main.findViewById(R.id.rec_category_detail)).getAdapter().getItemCount() == 3);
        RecyclerView stations = main.findViewById(R.id.rec_category_detail);
        AppRule.idle(300);
        // Pop holds three stations; the first is Radio Helsinki Pop.
        assertEquals("Radio Helsinki Pop", rowName(stations, 0, R.id.tv_station_name));

        stations.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A tap both reports one click for station 101 and starts playback, and the player then
        // shows the station's name.
        waitFor("click report", () -> app.backend.clicks("101") == 1);
        AppRule.waitForStart();
        AppRule.idle(100);
        assertEquals("Radio Helsinki Pop", ((TextView) main.findViewById(R.id.tv_player_station_name)).getText().toString());
    }

    @Test
    public void errorStatusesFromTheBackendLeaveTheListsEmpty() {
        MainActivity main = app.launch();
        RecyclerView categories = main.findViewById(R.id.rec_radio_category);
        waitFor("categories", () -> categories.getAdapter().getItemCount() == 4);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("stations", () -> main.findViewById(R.id.rec_category_detail) != null
                && ((RecyclerView) main.findViewById(R.id.rec_category_detail)).getAdapter().getItemCount() == 3);
        AppRule.idle(300);
        // From here every backend path answers 404: the click report fails, the station plays.
        AppController.serverUrl = app.backend.baseUrl() + "gone/";
        ((RecyclerView) main.findViewById(R.id.rec_category_detail)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRule.waitForStart();
        AppRule.idle(300);

        // A second category fetched from the 404 path ends with the detail spinner hidden and an
        // empty station list.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRule.idle(100);
        Fragment detail = main.getSupportFragmentManager().findFragmentByTag("categoryDetailFragment");
        waitFor("detail spinner hidden", () -> detail.requireView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) detail.requireView().findViewById(R.id.rec_category_detail)).getAdapter().getItemCount());

        // A fresh launch also reads categories from the 404 path and shows none once its spinner
        // hides.
        MainActivity again = app.launch();
        waitFor("category spinner hidden", () -> again.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.rec_radio_category)).getAdapter().getItemCount());
    }

    @Test
    public void trendsTabListsClickedRadiosWithNameAndImage() throws Exception {
        // Clicks are seeded before launch: station 201 twice, 102 once and 404 once, so 201 has
        // the most.
        post(app.backend.baseUrl() + "radios/click", "radio_id=201&api_key=x");
        post(app.backend.baseUrl() + "radios/click", "radio_id=201&api_key=x");
        post(app.backend.baseUrl() + "radios/click", "radio_id=102&api_key=x");
        post(app.backend.baseUrl() + "radios/click", "radio_id=404&api_key=x");
        // Launching after the seeding lets the trends tab, page 1 of the pager, load these counts.
        MainActivity main = app.launch();
        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        RecyclerView trends = main.findViewById(R.id.rec_trends_radio);
        waitFor("trends", () -> trends.getAdapter().getItemCount() > 0);
        AppRule.idle(300);
        // Rock FM Suomi, the station clicked twice, heads the list.
        assertEquals("Rock FM Suomi", rowName(trends, 0, R.id.tv_station_name));
        // Station 404 has no image, so only two of the three clicked radios are listed.
        assertEquals(2, trends.getAdapter().getItemCount());

        trends.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRule.waitForStart();
    }

    @Test
    public void serverDownHidesSpinnersAndShowsSongsUnavailable() {
        // The backend is stopped before launch, so every request fails.
        app.backend.stop();
        MainActivity main = app.launch();
        waitFor("category spinner hidden", () -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                main.findViewById(R.id.drawerNavigation)).getMenu().findItem(R.id.drawer_tophits));
        waitFor("songs unavailable", () -> main.findViewById(R.id.nodisponible) != null
                && main.findViewById(R.id.nodisponible).getVisibility() == View.VISIBLE);
        // The songs spinner is hidden again even though the top-hits request failed.
        assertEquals(View.GONE, main.findViewById(R.id.myProgress).getVisibility());
    }

    static void post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The form body goes out as UTF-8 bytes under the content type that marks form fields.
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection sends the request only when a response is needed, so reading the code
        // completes the POST before the caller continues.
        connection.getResponseCode();
        connection.disconnect();
    }
}
