/*
 * Checks that PullAndLoadListView fires its refresh and load-more listeners once per cycle. A
 * second trigger before finishRefreshing or finishLoading is ignored, and the next trigger after
 * finishing fires again. The counters are one-element arrays because lambdas can only capture
 * effectively final locals.
 */
package com.normerio.radiosuomi.utils.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullAndLoadListViewTest {

    @Test
    public void refreshAndLoadMoreFireAgainOnceTheLastOneFinished() {
        Context context = RuntimeEnvironment.getApplication();
        PullAndLoadListView list = new PullAndLoadListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[12]));
        int[] refreshes = {0};
        int[] loads = {0};
        list.setOnRefreshListener(() -> refreshes[0]++);
        list.setOnLoadMoreListener(() -> loads[0]++);

        // Position 0 of getAdapter() is taken as the pull-to-refresh header, and clicking it
        // starts a refresh.
        View header = list.getAdapter().getView(0, null, list);
        header.performClick();
        header.performClick();
        assertEquals(1, refreshes[0]);
        list.finishRefreshing();
        header.performClick();
        assertEquals(2, refreshes[0]);
        list.finishRefreshing();

        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // The first visible item is 7 and 7 items are visible, so 7 + 7 reaches the total of 14.
        // The end of the list is in view during a touch scroll, which asks for more.
        list.onScroll(list, 7, 7, 14);
        list.onScroll(list, 7, 7, 14);
        assertEquals(1, loads[0]);
        list.finishLoading();
        list.onScroll(list, 7, 7, 14);
        assertEquals(2, loads[0]);
    }
}
