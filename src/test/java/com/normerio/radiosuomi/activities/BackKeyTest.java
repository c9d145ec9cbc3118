/*
 * Checks that, while a station plays, each back press, followed by half a second of idling, undoes
 * one layer of MainActivity. The order is the open drawer, then the player panel, then the
 * category's station list, then leaving to the home screen; with AppConfig.backExitsApp set, the
 * press finishes the activity instead. A second test checks that releasing the back key on a
 * focused view makes the category detail and genre list screens clear their static flags.
 */
package com.normerio.radiosuomi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.normerio.radiosuomi.AppRule;
import com.normerio.radiosuomi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig;
import unnamed.Constants;
import unnamed.DetailState;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Calls onKeyDown directly, so only the activity's own handler sees the press, not the focused
     * views.
     */
    private static void back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRule.idle(500);
    }

    /** The release of the back key, delivered through the window to the focused view. */
    private static void backUp(MainActivity main) {
        // No down event comes first, so this reaches only handlers that react to the release
        // alone.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesTheDrawerThenHidesThePlayerThenGoesHome() {
        MainActivity main = app.playFromCategory(0, 0);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is fully open at once.
        drawer.openDrawer(Gravity.START, false);
        List<Integer> drawerStates = new ArrayList<>();
        // The listener is added after opening, so the first recorded state comes from the back
        // press.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        back(main);
        // The drawer slides shut; Robolectric draws no frames to finish the slide, so it is done here.
        assertEquals(DrawerLayout.STATE_SETTLING, (int) drawerStates.get(0));
        drawer.closeDrawer(Gravity.START, false);
        // The player panel is still visible, so the first press only closed the drawer.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_player_media).getVisibility());

        back(main);
        assertEquals(View.GONE, main.findViewById(R.id.rl_player_media).getVisibility());

        // The category's station list closes before back leaves the app.
        back(main);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("categoryDetailFragment"));
        // No activity was started, so this third press did not leave the app.
        assertNull(shadowOf(main).getNextStartedActivity());

        back(main);
        Intent home = shadowOf(main).getNextStartedActivity();
        // The fourth press starts a home-screen intent, and the activity stays unfinished.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());

        // The static flag is changed for one launch and restored in finally, so later tests see
        // the default even if an assertion fails.
        AppConfig.backExitsApp = true;
        try {
            // A fresh activity has no drawer, player or detail list open, so one press reaches the
            // exit branch.
            MainActivity fresh = app.launch();
            back(fresh);
            assertTrue(fresh.isFinishing());
        } finally {
            AppConfig.backExitsApp = false;
        }
    }

    @Test
    public void genreListAndCategoryDetailBackHandlersClearTheirFlags() {
        MainActivity main = app.launch();
        RecyclerView categories = main.findViewById(R.id.rec_radio_category);
        AppRule.waitFor("categories", () -> categories.getAdapter().getItemCount() == 4);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRule.idle(300);
        assertTrue(DetailState.detailShown);
        // The list asks for focus in onResume, before its tab page is on screen; it gets it here.
        ((View) categories.getParent()).requestFocus();
        // The release goes to the focused list's key handling, which should clear detailShown.
        backUp(main);
        assertFalse(DetailState.detailShown);

        // Opens the genre screen through its drawer menu item.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.drawerNavigation)).getMenu().findItem(R.id.drawer_genre));
        AppRule.idle(300);
        // The flag is set by hand, so the test checks only that the back handler clears it, not
        // that opening sets it.
        Constants.isGenreListOpen = true;
        backUp(main);
        assertFalse(Constants.isGenreListOpen);
    }
}
