/*
 * Checks the Club tab of MainActivity against the BackendServer. It loads the first page of 10
 * news items, newest first, scrolls to the end so the single further page of 2 loads and load-more
 * switches off, then refreshes back to page 1.
 */
package com.velnevia.apartment.platform.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnevia.apartment.platform.AppTest;
import com.velnevia.apartment.platform.view.activity.MainActivity;
import com.velnevia.apartment.platform.xbzg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Club tab: news newest first, paged; loading more and refreshing come to an end. */
public class ClubTest extends AppTest {
    @Test
    public void newsPagesToTheEndAndRefreshStops() {
        signIn(PHONE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tab_3).performClick();
        idle();
        ClubFragment f = (ClubFragment) main.currentFragment;
        // The tab loads asynchronously; the items must be present and the refresh spinner stopped
        // before rows are read.
        waitUntil(() -> f.mAdapter.getItems() != null && !f.mSuperRefreshLayout.isRefreshing());
        RecyclerView rv = f.getRecyclerView();
        assertEquals(10, f.mAdapter.getItemCount());
        assertEquals("周末电影之夜", ((TextView) rv.getChildAt(0).findViewById(R.id.club_title_text)).getText().toString());
        // Only the time part is fixed; the date part just has to be well formed.
        assertTrue(((TextView) rv.getChildAt(0).findViewById(R.id.club_date_text)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d 09:30"));

        // Scrolling far past the end triggers load-more. The total of 12 means page 2 held 2
        // items, which ends the list and hides the footer.
        rv.scrollBy(0, 100000);
        waitUntil(() -> f.mAdapter.getItemCount() == 12 && !f.mAdapter.footerVisible);
        assertFalse(f.mSuperRefreshLayout.isLoadMoreEnabled());
        assertEquals(2, f.page);

        f.mSuperRefreshLayout.setRefreshing(true);
        // Calling onRefresh directly stands in for the swipe gesture; setRefreshing(true) comes
        // first so the stop can be observed.
        f.mSuperRefreshLayout.onRefresh();
        waitUntil(() -> !f.mSuperRefreshLayout.isRefreshing());
        assertEquals(10, f.mAdapter.getItemCount());
        assertEquals(1, f.page);
    }
}
