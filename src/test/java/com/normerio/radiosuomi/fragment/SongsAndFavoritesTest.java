/*
 * Drives the drawer's genre and top-hits song lists and the favourites tab of MainActivity.
 * Favourites are seeded or changed through StationDatabaseHelper directly. The tab is then made to
 * reload by broadcast, by pull-to-refresh, or by being opened. visibleRows counts data rows
 * without list headers and footers. openDrawerItem calls onNavigationItemSelected as a tap would,
 * and favoriteReceivers counts the receivers the favourites page has registered on the
 * application.
 */
package com.normerio.radiosuomi.fragment;

import static com.normerio.radiosuomi.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.StationDatabaseHelperTest.station;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.normerio.radiosuomi.AppRule;
import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.StationDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SongsAndFavoritesTest {
    @Rule
    public AppRule app = new AppRule();

    private static void openDrawerItem(MainActivity main, int id) {
        MenuItem item = ((NavigationView) main.findViewById(R.id.drawerNavigation)).getMenu().findItem(id);
        main.onNavigationItemSelected(item);
        AppRule.idle(200);
    }

    private static long favoriteReceivers() {
        // Matching by class-name prefix also counts nested and anonymous receiver classes declared
        // inside FavoriteStationFragment.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver().getClass().getName().startsWith(FavoriteStationFragment.class.getName()))
                .count();
    }

    private static String songTitle(ListView list, int position) {
        // Asking the adapter for a fresh row with no recycled view reads a title even when the row
        // is not on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_song_title)).getText().toString();
    }

    @Test
    public void genreListShowsTheSongsOfTheTappedGenreAndPlaysOne() {
        MainActivity main = app.launch();
        openDrawerItem(main, R.id.drawer_genre);
        ListView genres = main.findViewById(R.id.estaciones);
        String[] names = main.getResources().getStringArray(R.array.gener);
        assertEquals(names.length, genres.getAdapter().getCount());
        // Locating Rock by name keeps the test independent of the order of the gener array.
        int rock = java.util.Arrays.asList(names).indexOf("Rock");

        // The clicked position and id are both the Rock index.
        genres.performItemClick(genres.getChildAt(rock), rock, rock);
        AppRule.idle(200);
        waitFor("rock songs", () -> main.findViewById(R.id.myProgress).getVisibility() == android.view.View.GONE);
        // The songs list reuses the estaciones id of the genre list, so it is looked up inside the
        // fragment now in the container.
        ListView songs = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.estaciones);
        // The catalogue's two Rock songs.
        assertEquals(2, songs.getAdapter().getCount());
        assertEquals("Thunder Road North", songTitle(songs, 0));
        assertEquals("Highway Lights", songTitle(songs, 1));

        // Only position and id are passed; the click starts playback without a row view.
        songs.performItemClick(null, 0, 0);
        AppRule.waitForStart();
    }

    @Test
    public void topHitsListsSongsForMusic() {
        MainActivity main = app.launch();
        openDrawerItem(main, R.id.drawer_tophits);
        waitFor("top hits", () -> main.findViewById(R.id.estaciones) != null
                && ((ListView) main.findViewById(R.id.estaciones)).getAdapter() != null);
        // Twenty top-hit songs are listed.
        assertEquals(20, ((ListView) main.findViewById(R.id.estaciones)).getAdapter().getCount());
    }

    @Test
    public void favoritesListRefreshReloadFilterAndPlay() {
        StationDatabaseHelper db = new StationDatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
        // Two favourites are stored before launch, so the favourites tab, page 2 of the pager,
        // lists them at its first load.
        db.insertStation(station("301", "Jazz FM Helsinki"));
        db.insertStation(station("101", "Radio Helsinki Pop"));
        MainActivity main = app.launch();
        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        AppRule.idle(200);
        ListView list = main.findViewById(R.id.listView_station);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        db.insertStation(station("201", "Rock FM Suomi"));
        // The third row appears only after the FAVORITE_STATION broadcast makes the page reload.
        main.sendBroadcast(new Intent("FAVORITE_STATION"));
        AppRule.idle(200);
        assertEquals(3, visibleRows(main));
        // Paused on another tab, the page drops its receiver; resumed, it holds one again.
        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        AppRule.idle(200);
        assertEquals(0, favoriteReceivers());
        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        AppRule.idle(200);
        assertEquals(1, favoriteReceivers());

        db.deleteStation(station("201", "Rock FM Suomi"));
        SwipeRefreshLayout swipe = main.findViewById(R.id.station_swipe_refresh);
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, as a pull would. The deleted station drops out and two rows remain.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(2, visibleRows(main));

        // Rebuilding the options menu while the favourites page is showing gives the search view
        // that filters this list.
        main.invalidateOptionsMenu();
        AppRule.idle(200);
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("jazz", false);
        AppRule.idle(200);
        // Only Jazz FM Helsinki matches the query.
        assertEquals(1, visibleRows(main));

        ListView filtered = main.findViewById(R.id.listView_station);
        // The first data row sits after any headers; tapping it reports favourite 301 to the
        // backend and starts playback.
        filtered.getAdapter().getView(filtered.getHeaderViewsCount(), null, filtered).performClick();
        waitFor("favourite report", () -> app.backend.favorites().contains("301"));
        AppRule.waitForStart();
    }

    @Test
    public void stationMarkedAfterLaunchIsListedWhenTheTabIsFirstOpened() {
        MainActivity main = app.playFromCategory(0, 0);
        // The playing station is marked as a favourite before the tab has ever been opened, and it
        // must still be listed at the first open.
        main.findViewById(R.id.iv_player_station_favorite).performClick();
        main.findViewById(R.id.iv_hide_player).performClick();
        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        AppRule.idle(200);
        assertEquals(1, visibleRows(main));
    }

    @Test
    public void searchOnAnEmptyFavoritesPageFiltersNothing() {
        MainActivity main = app.launch();
        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        AppRule.idle(200);
        main.invalidateOptionsMenu();
        AppRule.idle(200);
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setIconified(false);
        search.setQuery("jazz", false);
        AppRule.idle(200);
        // With nothing stored, the filter leaves the empty-list view shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ln_empty_list).getVisibility());
    }

    private static int visibleRows(MainActivity main) {
        ListView list = main.findViewById(R.id.listView_station);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
