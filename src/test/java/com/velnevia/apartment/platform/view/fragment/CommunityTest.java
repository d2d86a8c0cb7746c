/*
 * Exercises the Community tab of MainActivity against the BackendServer. It checks pages of 10,
 * the footer insert and remove sequence as pages load, and that load-more stops after the last
 * page. It also checks that pull-to-refresh reloads page 1. A second test stops the server so the
 * fragment appends a StatusView, then restarts the server on the same port and uses the view's
 * retry button.
 */
package com.velnevia.apartment.platform.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnevia.apartment.platform.AppTest;
import com.velnevia.apartment.platform.data.StatusView;
import com.velnevia.apartment.platform.view.activity.MainActivity;
import com.velnevia.apartment.platform.xbzg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.BackendServer;

/** The Community tab: pages of 10, load more to the end, pull to refresh, error state and retry. */
public class CommunityTest extends AppTest {
    private static CommunityFragment openTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tab_2).performClick();
        idle();
        // Clicking tab 2 swaps in the fragment on the next looper pass, hence the idle before
        // reading currentFragment.
        return (CommunityFragment) main.currentFragment;
    }

    private static String text(RecyclerView rv, int row, int id) {
        // Reads from laid-out child views, so only rows currently on screen can be checked.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void pagesLoadToTheEndAndRefreshReloadsPageOne() {
        signIn(PHONE);
        CommunityFragment f = openTab();
        waitUntil(() -> f.adapter.getItems() != null && !f.mSuperRefreshLayout.isRefreshing());
        RecyclerView rv = f.getRecyclerView();
        assertEquals(10, f.adapter.getItemCount());
        assertEquals("锦城公寓", text(rv, 0, R.id.community_title_text));
        assertEquals("高新区天府大道中段1388号", text(rv, 0, R.id.community_address_text));
        assertEquals("¥2800", text(rv, 0, R.id.community_price_text));

        List<String> told = new ArrayList<>();
        // The observer records each insert as "+start x count" and each remove as "-start x
        // count", giving the exact order of adapter changes.
        f.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("+" + start + "x" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("-" + start + "x" + count);
            }
        });
        // The first scroll loads page 2 (20 rows); the second loads page 3, which has just 1 row
        // (21).
        for (int count : new int[]{20, 21}) {
            rv.scrollBy(0, 100000);
            waitUntil(() -> !f.adapter.footerVisible && f.adapter.getItemCount() >= count);
            assertEquals(count, f.adapter.getItemCount());
        }
        // footer in, page 2's rows in front of it, footer out; the same for page 3
        assertEquals(Arrays.asList("+10x1", "+10x10", "-20x1", "+20x1", "+20x1", "-21x1"), told);
        assertEquals("解放碑公寓", f.adapter.getItems().get(20).getCommunityName());
        assertFalse(f.mSuperRefreshLayout.isLoadMoreEnabled());
        rv.scrollBy(0, -500);
        // Scrolling up and back down after the last page must not request another page, so page
        // stays at 3.
        rv.scrollBy(0, 100000);
        idle();
        assertEquals(3, f.page);

        f.mSuperRefreshLayout.setRefreshing(true);
        f.mSuperRefreshLayout.onRefresh();
        waitUntil(() -> !f.mSuperRefreshLayout.isRefreshing());
        assertEquals(10, f.adapter.getItemCount());
        // A refresh resets to page 1 and switches load-more back on.
        assertTrue(f.mSuperRefreshLayout.isLoadMoreEnabled());
    }

    @Test
    public void stoppedServerShowsTheErrorStateAndItsRetryLoads() {
        signIn(PHONE);
        // The port is kept so the server can be restarted at the same address the app already
        // uses.
        int port = server.getPort();
        server.stop();
        CommunityFragment f;
        StatusView state;
        try {
            f = openTab();
            // On a failed load the fragment appends a StatusView as the last child of mRootLayout.
            waitUntil(() -> last(f) instanceof StatusView);
            state = (StatusView) last(f);
            assertEquals("网络连接错误", ((TextView) state.getChildAt(0)).getText().toString());
        } finally {
            server = new BackendServer(port);
            server.start();
        }
        // The restarted server is a new instance, so the test signs in again before retrying.
        signIn(PHONE);
        // Child 1 of the status view is the retry control; success loads 10 rows and detaches the
        // status view.
        state.getChildAt(1).performClick();
        waitUntil(() -> f.adapter.getItemCount() == 10 && state.getParent() == null);
    }

    private static View last(CommunityFragment f) {
        return f.mRootLayout.getChildAt(f.mRootLayout.getChildCount() - 1);
    }
}
