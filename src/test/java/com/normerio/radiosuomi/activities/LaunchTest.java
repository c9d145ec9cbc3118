/*
 * Checks the launch path: after 4.5 seconds of fake time the splash activity starts MainActivity.
 * MainActivity's tab bar then has exactly three tabs, titled from the country, trends and
 * favourites strings, in that order.
 */
package com.normerio.radiosuomi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.normerio.radiosuomi.AppRule;
import com.normerio.radiosuomi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void splashOpensMainScreenWithThreeTabs() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, new Intent().putExtra("i", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        // Robolectric records the start instead of running it, so the intent is read from the
        // splash's shadow and MainActivity is built from it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Drains posted work so the tabs exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.result_tabs);
        assertEquals(3, tabs.getTabCount());
        // Titles are compared with the string resources, not literal text, so the test holds under
        // any locale.
        assertEquals(main.getString(R.string.country), tabs.getTabAt(0).getText());
        assertEquals(main.getString(R.string.trends), tabs.getTabAt(1).getText());
        assertEquals(main.getString(R.string.text_favorites), tabs.getTabAt(2).getText());
    }
}
