/*
 * Drives the community screens after signing in: Home's second tab leads to a community's detail,
 * a layout row there leads to that layout's house list, and a house row leads to its detail. Each
 * step builds the next activity from the intent the previous one started, taken from the
 * application's shadow, then waits on the main looper until asynchronous loads fill the views. A
 * search box and pull-to-refresh filter and reload the house list, and a layout with no houses
 * shows an empty state. One test wraps the community API in a counting proxy to check that a
 * failed detail load is requested once and reported by exactly one toast.
 */
package com.velnevia.apartment.platform.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.velnevia.apartment.platform.AppTest;
import com.velnevia.apartment.platform.data.StatusView;
import com.velnevia.apartment.platform.view.fragment.CommunityFragment;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.XEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;

import app.data.api.CommunityApi;
import app.data.repository.CommunityService;

/** A community's detail, the houses of one of its layouts, and one house's detail with its overlays. */
public class CommunityDetailTest extends AppTest {
    /**
     * Casts whatever the id finds under root to TextView, so an id naming another view type fails
     * with ClassCastException rather than returning empty text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Positional string extras are keyed param_1, param_2 and so on; intent(X, "C001", "一室一厅")
     * puts C001 under param_1 and the layout name under param_2, the same keys the layout row's
     * click is asserted to send.
     */
    private static Intent intent(Class<?> screen, String... params) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int k = 0; k < params.length; k++) i.putExtra("param_" + (k + 1), params[k]);
        return i;
    }

    /**
     * Uses getChildAt, so i counts laid-out rows from the top of the screen, not adapter
     * positions; rows that are not laid out cannot be read this way.
     */
    private static String row(CommunityHouseListActivity a, int i) {
        return text(a.getRecyclerView().getChildAt(i), R.id.room_title_text);
    }

    /**
     * Counts adapter items, so it also includes rows that are not laid out, unlike row().
     */
    private static int rows(CommunityHouseListActivity a) {
        return a.getRecyclerView().getAdapter().getItemCount();
    }

    /**
     * Each call consumes one started intent from the application's queue, so it must follow the
     * click that started the screen; with nothing queued it returns null.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void communityRowOpensItsDetailWithMarkerLayoutsAndFadingTitle() {
        signIn(PHONE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tab_2).performClick();
        idle();
        CommunityFragment f = (CommunityFragment) main.currentFragment;
        // Both conditions are needed: items can arrive while the refresh indicator is still
        // showing, and clicking a row before the load finishes would hit an empty or changing
        // list.
        waitUntil(() -> f.adapter.getItemCount() > 0 && !f.mSuperRefreshLayout.isRefreshing());
        f.getRecyclerView().getChildAt(1).performClick();
        // The intent comes from the row click just above, carrying that community's extras into
        // the detail screen.
        CommunityDetailActivity a = Robolectric.buildActivity(CommunityDetailActivity.class, started()).setup().get();
        // The layout rows are added to mContainer only after the detail load returns, so they mark
        // the point where every field below is filled.
        waitUntil(() -> a.mContainer.getChildCount() > 0);

        assertEquals("桐梓林花园", a.mTitleText.getText().toString());
        assertTrue(a.mIntroductionText.getText().toString().startsWith("桐梓林花园位于武侯区"));
        assertEquals("空调\n热水器\n洗衣机\n宽带", a.mEquipmentText.getText().toString());
        LatLng marker = a.mMapView.getMap().getMapScreenMarkers().get(0).getPosition();
        assertEquals(104.0678, marker.longitude, 1e-4);
        View row = a.mContainer.getChildAt(1);
        assertEquals("两室一厅户型", text(row, R.id.house_type_name_text));
        assertEquals("¥2080/月", text(row, R.id.house_type_price_text));
        assertEquals("1间待租", text(row, R.id.house_type_remind_text));

        // The title background starts fully transparent at scroll 0 and reaches 0.5 at half the
        // poster's measured height, so the fade is pinned at these two points against the poster
        // height.
        assertEquals(0f, a.mTitleBgView.getAlpha(), 0f);
        a.mScrollView.scrollTo(0, a.mPosterImg.getMeasuredHeight() / 2);
        assertEquals(0.5f, a.mTitleBgView.getAlpha(), 0.01f);

        // Clicking a layout row passes the community id as param_1 and the layout name as param_2,
        // here C002 with the two-room layout.
        row.performClick();
        Intent houses = started();
        assertEquals(CommunityHouseListActivity.class.getName(), houses.getComponent().getClassName());
        assertEquals("C002", houses.getStringExtra("param_1"));
        assertEquals("两室一厅", houses.getStringExtra("param_2"));
    }

    @Test
    public void layoutHousesSearchByAddressAndRefresh() {
        signIn(PHONE);
        CommunityHouseListActivity a = Robolectric.buildActivity(CommunityHouseListActivity.class,
                intent(CommunityHouseListActivity.class, "C001", "一室一厅")).setup().get();
        // Waits for the first load's refresh indicator to stop, after which the two houses of
        // C001's one-room layout are in the adapter.
        waitUntil(() -> !a.swipeRefreshLayout.isRefreshing());
        assertEquals("一室一厅户型", a.getTitle().toString());
        assertEquals(2, rows(a));
        assertEquals("高新区天府大道中段1388号 2栋", row(a, 0));
        assertEquals("¥2240/月（押一付一,押一付三）", text(a.getRecyclerView().getChildAt(0), R.id.room_price_info_text));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        XEditText search = a.findViewById(R.id.search_edit);
        // Typing part of an address narrows the two houses to the one whose address contains it;
        // clearing the text brings both back.
        search.setText("3栋");
        waitUntil(() -> rows(a) == 1);
        assertEquals("高新区天府大道中段1388号 3栋", row(a, 0));
        search.setText("");
        waitUntil(() -> rows(a) == 2);

        // Setting the indicator before calling onRefresh imitates a pull gesture, and the wait
        // ends when the reload clears it again.
        a.swipeRefreshLayout.setRefreshing(true);
        a.swipeRefreshLayout.onRefresh();
        waitUntil(() -> !a.swipeRefreshLayout.isRefreshing());
        assertEquals(2, rows(a));
    }

    @Test
    public void layoutWithoutHousesShowsTheEmptyState() {
        signIn(PHONE);
        CommunityHouseListActivity a = Robolectric.buildActivity(CommunityHouseListActivity.class,
                intent(CommunityHouseListActivity.class, "C001", "四室两厅")).setup().get();
        ViewGroup content = a.findViewById(android.R.id.content);
        // For a layout with no houses the content's first child becomes a StatusView whose own
        // first child holds the message text.
        waitUntil(() -> content.getChildAt(0) instanceof StatusView);
        assertEquals("空空如也", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        assertNull(a.findViewById(R.id.base_coordinatorLayout).getBackground());
        assertFalse(a.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void detailThatFailsAsksOnceAndSaysSoOnce() throws Exception {
        signIn(PHONE);
        // A one-element array so the proxy's lambda can increment the count.
        int[] loads = {0};
        CommunityApi api = CommunityService.getInstance().api;
        // Every call is passed on to the real API by reflection; only getCommunityDetails calls
        // are counted, so other requests made by the screen do not affect the assertion.
        CommunityService.getInstance().api = (CommunityApi) Proxy.newProxyInstance(CommunityApi.class.getClassLoader(), new Class<?>[]{CommunityApi.class}, (p, m, args) -> {
            if (m.getName().equals("getCommunityDetails")) loads[0]++;
            return m.invoke(api, args);
        });
        // An id the server does not know makes the detail load fail with a message, which the
        // screen shows as a toast.
        Robolectric.buildActivity(CommunityDetailActivity.class, intent(CommunityDetailActivity.class, "C-none", "无")).setup();
        waitUntil(() -> "小区不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The sleep and idle give any repeated request or second toast time to arrive before both
        // counts are checked at one.
        Thread.sleep(500);
        idle();
        assertEquals(1, loads[0]);
        assertEquals(1, ShadowToast.shownToastCount());
        // Clearing the singleton keeps the counting proxy out of later tests, which get a service
        // holding the real API.
        CommunityService.instance = null;
    }

    @Test
    public void houseDetailShowsPricePagerOverlaysAndDialsTheButler() {
        signIn(PHONE);
        CommunityHouseListActivity list = Robolectric.buildActivity(CommunityHouseListActivity.class,
                intent(CommunityHouseListActivity.class, "C001", "一室一厅")).setup().get();
        waitUntil(() -> !list.swipeRefreshLayout.isRefreshing());
        // The second row is the house in building 3, whose price and address are asserted below.
        list.getRecyclerView().getChildAt(1).performClick();
        CommunityHouseDetailActivity a = Robolectric.buildActivity(CommunityHouseDetailActivity.class, started()).setup().get();
        waitUntil(() -> a.paymentWays != null);

        assertEquals("¥2340", a.mPriceText.getText().toString());
        assertEquals("/月（押一付一,押一付三）", a.mPriceTypeText.getText().toString());
        assertEquals("高新区天府大道中段1388号 3栋", a.mHouseTypeText.getText().toString());
        assertEquals("53㎡，一室一厅 次卧，13楼，西", a.mHouseInfoText.getText().toString());
        // Each tab is one room; selecting the second tab replaces the equipment line with that
        // room's area, facing and furniture.
        assertEquals(2, a.mTabLayout.getTabCount());
        assertEquals("16.8㎡，南，床，衣柜，书桌", a.mEquipmentText.getText().toString());
        a.mTabLayout.getTabAt(1).select();
        assertEquals("19㎡，南，沙发，电视，餐桌", a.mEquipmentText.getText().toString());
        assertEquals(1, a.mMapView.getMap().getMapScreenMarkers().size());

        // Tapping the pay type opens an overlay with one row per payment way, and back removes the
        // overlay without finishing the activity.
        a.mPayTypeText.performClick();
        idle();
        ViewGroup ways = a.paymentTypeFragment.getView().findViewById(R.id.mRoomPaymentContainer);
        assertEquals(2, ways.getChildCount());
        assertEquals("押一付三", text(ways.getChildAt(1), R.id.payment_period_text));
        assertEquals("¥2240", text(ways.getChildAt(1), R.id.payment_total_fee_text));
        assertEquals("押金：¥2240", text(ways.getChildAt(1), R.id.payment_other_fee_text));
        a.onBackPressed();
        idle();
        assertTrue(!a.paymentTypeFragment.isAdded() && !a.isFinishing());

        a.mRoomEquipmentText.performClick();
        idle();
        ViewGroup rooms = a.roomEquipmentFragment.getView().findViewById(R.id.mRoomEquipmentContainer);
        // The eight children mix room section headers and item rows, so child 0 is the bedroom
        // header and child 2 one of its items.
        assertEquals(8, rooms.getChildCount());
        assertEquals("卧室（16.8㎡，南）", text(rooms.getChildAt(0), R.id.equipment_section_text));
        assertEquals("衣柜", text(rooms.getChildAt(2), R.id.equipment_item_text));
        a.onBackPressed();
        idle();
        assertTrue(!a.roomEquipmentFragment.isAdded() && !a.isFinishing());

        // The butler's avatar starts a dial intent with the butler's number as a tel: URI, which
        // only opens the dialler.
        a.mButlerAvatar.performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02885000001", dial.getDataString());
        // With no overlay left, back finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
