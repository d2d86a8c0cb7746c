/*
 * Runs the Home tab of MainActivity and the screens its menu opens against the BackendServer.
 * openMain signs in, grants permissions and keeps the ActivityController, so tests can pause and
 * resume MainActivity. Screens launched from Home are built from the started Intent, and results
 * are delivered back by hand. Location tests drive LocationService directly, with the located city
 * taken from a system property that the @After method clears. Server-failure tests stop and
 * restart BackendServer on the same port.
 */
package com.velnevia.apartment.platform.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.velnevia.apartment.platform.AppTest;
import com.velnevia.apartment.platform.data.StatusView;
import com.velnevia.apartment.platform.view.activity.BillActivity;
import com.velnevia.apartment.platform.view.activity.ButlerActivity;
import com.velnevia.apartment.platform.view.activity.HouseActivity;
import com.velnevia.apartment.platform.view.activity.MainActivity;
import com.velnevia.apartment.platform.view.activity.MessageActivity;
import com.velnevia.apartment.platform.view.activity.ServiceActivity;
import com.velnevia.apartment.platform.view.service.LocationService;
import com.velnevia.apartment.platform.xbzg.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.res.SessionStore;
import d.o.a.a.util.SpUtils;
import standin.backend.BackendServer;

/** The Home tab of MainActivity and the screens its menu opens, against the backend stand-in. */
public class HomeTest extends AppTest {
    /** seeded: 11 houses, 12 messages (2 unread); and an account without houses */
    static final String MANY = "13700137001", NO_HOUSE = "13700137002";

    /**
     * Kept so a test can pause and resume MainActivity to rerun its resume-time refresh.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    HomeFragment home;

    @After
    public void noCity() {
        // Clearing the property sends later tests down the no-city path.
        System.clearProperty(AMapLocationClient.CITY_PROPERTY);
    }

    void openMain(String phone) {
        signIn(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The first fragment shown after setup is HomeFragment.
        home = (HomeFragment) main.currentFragment;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        // Unlike LockTest's helper, this does not check which activity was started.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static RecyclerView rows(RecyclerView list, int count) {
        // Waits for the exact item count and at least one laid-out child, so getChildAt(0) is safe
        // to read.
        waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void firstHouseBecomesCurrentAndAnotherIsPickedBySearch() {
        openMain(MANY);
        waitUntil(() -> !text(home.mAddressText).isEmpty());
        assertEquals("滨江花园 25栋1单元0201", text(home.mAddressText));
        // With several houses, the first one returned becomes current.
        assertEquals("H3001", SessionStore.getHouse().getHouseId());

        home.mAddressText.performClick();
        idle();
        // The address opens HouseActivity for a result, so the request is taken from
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        HouseActivity houses = Robolectric.buildActivity(HouseActivity.class, pick.intent).setup().get();
        RecyclerView list = rows(houses.getRecyclerView(), 11);
        // The current house is shown checked at row 0.
        assertTrue(((CheckedTextView) list.getChildAt(0).findViewById(R.id.house_indicator_check)).isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) houses.findViewById(R.id.search_edit)).setText("枫林");
        // The search narrows the 11 houses to 3, and the second is picked.
        rows(list, 3);
        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(houses).getResultCode());
        assertTrue(houses.isFinishing());
        // MainActivity only sees the result when it is delivered by hand, using the same request
        // intent.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals("枫林小区 7栋2单元0901", text(home.mAddressText));
        // Picking a house also stores its gate number under key_gate_number.
        assertEquals("7", SpUtils.getString(R.string.key_gate_number, ""));
    }

    static void locate() {
        // Creating the service and starting it with flags 0 and start id 1 runs one location
        // request.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
    }

    @Test
    public void locatedCityGetsItsWeather() {
        // The location client reports the city set in this property; it must be set before the
        // service runs.
        System.setProperty(AMapLocationClient.CITY_PROPERTY, "上海市");
        openMain(PHONE);
        assertEquals(LocationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        locate();
        waitUntil(() -> !text(home.mCityText).isEmpty());
        // The city is shown without its trailing character, and the weather reply is cached under
        // key_weather.
        assertEquals("上海", text(home.mCityText));
        assertEquals("28°", text(home.mTemperatureText));
        assertEquals("空气质量 优", text(home.mAirConditionText));
        assertEquals("中雨", text(home.mWeatherConditionText));
        assertTrue(SpUtils.getString(R.string.key_weather, "").contains("\"city\":\"上海\""));
    }

    @Test
    public void locationErrorFallsBackToTheDefaultThenTheStoredCity() {
        openMain(PHONE);
        // With no city property the location fails, and Home falls back to its default city.
        locate();
        waitUntil(() -> "成都".equals(text(home.mCityText)));
        SpUtils.putString(main.getString(R.string.key_city), "北京");
        // Once a city is stored under key_city, a failed location uses it instead of the default.
        locate();
        waitUntil(() -> "北京".equals(text(home.mCityText)));
    }

    @Test
    public void unreadDotUntilTheMessagesAreRead() {
        openMain(MANY);
        // The account with 2 unread messages shows the dot once Home's check returns.
        waitUntil(() -> home.mNewMsgMark.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.home_menu_message_text).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        RecyclerView list = rows(messages.getRecyclerView(), 10);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.msg_unread_mark).getVisibility());
        list.scrollBy(0, 5000);
        // Scrolling loads the second page, bringing the total to 12.
        rows(list, 12);
        messages.swipeRefreshLayout.onRefresh();
        rows(list, 10);
        // Pausing and resuming MainActivity reruns the unread check, which now finds none.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, home.mNewMsgMark.getVisibility());
    }

    @Test
    public void retryAfterAFailedMessagePageReloadsPageOne() {
        openMain(MANY);
        main.findViewById(R.id.home_menu_message_text).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        RecyclerView list = rows(messages.getRecyclerView(), 10);
        ViewGroup content = messages.findViewById(android.R.id.content);
        int port = server.getPort();
        // The stop comes after page 1 has loaded, so it is the page-2 request that fails.
        server.stop();
        View state;
        try {
            list.scrollBy(0, 5000);
            // The failed page appends a StatusView as the last child of the activity's content
            // view.
            waitUntil(() -> content.getChildAt(content.getChildCount() - 1) instanceof StatusView);
            state = content.getChildAt(content.getChildCount() - 1);
        } finally {
            server = new BackendServer(port);
            server.start();
        }
        signIn(MANY);
        ((ViewGroup) state).getChildAt(1).performClick();
        waitUntil(() -> !messages.swipeRefreshLayout.isRefreshing());
        assertEquals(1, messages.page);
        assertEquals(10, messages.adapter.getItems().size());
        // reading page 1 marked its messages read: the seed's unread ones again for later tests
        server.stop();
        server = new BackendServer(port);
        server.start();
    }

    @Test
    public void butlerAvatarDialsTheButler() {
        openMain(PHONE);
        // The butler list needs a current house, so the test waits for Home to set one.
        waitUntil(() -> SessionStore.getHouse() != null);
        main.findViewById(R.id.home_menu_butler_text).performClick();
        ButlerActivity butlers = next(main, ButlerActivity.class);
        RecyclerView list = rows(butlers.getRecyclerView(), 2);
        assertEquals("管家·王芳", text(list.getChildAt(0).findViewById(R.id.butler_name_text)));
        // The avatar, not the row, starts the dial Intent with the butler's number.
        list.getChildAt(1).findViewById(R.id.butler_avatar_img).performClick();
        Intent dial = shadowOf(butlers).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02885001002", dial.getDataString());
    }

    @Test
    public void serviceHasNoPermissionAndBillIsEmpty() {
        openMain(PHONE);
        main.findViewById(R.id.home_menu_service_text).performClick();
        ServiceActivity service = next(main, ServiceActivity.class);
        // Tapping the service container without permission only shows a toast.
        service.findViewById(R.id.mContainer).performClick();
        idle();
        assertEquals("暂无操作权限", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.home_menu_bill_text).performClick();
        BillActivity bill = next(main, BillActivity.class);
        ViewGroup content = bill.findViewById(android.R.id.content);
        waitUntil(() -> content.getChildAt(0) instanceof StatusView);
        // The bill screen places a StatusView first in its content, with status 0.
        assertEquals(0, ((StatusView) content.getChildAt(0)).getStatus());
    }

    @Test
    public void tipsOnFirstLaunchOnly() {
        openMain(PHONE);
        TipsFragment1 tips = main.tipsFragment;
        assertTrue(tips.isAdded());
        // Tapping the tips layout removes the fragment.
        tips.getView().findViewById(R.id.tips_layout).performClick();
        idle();
        assertFalse(tips.isAdded());
        // A second MainActivity in the same test shows no tips, because the first launch has been
        // recorded.
        assertNull(Robolectric.setupActivity(MainActivity.class).tipsFragment);
    }

    @Test
    public void menuNeedsAHouse() {
        openMain(NO_HOUSE);
        waitUntil(() -> "暂无已绑定的物业地址".equals(ShadowToast.getTextOfLatestToast()));
        for (int id : new int[]{R.id.home_menu_lock_text, R.id.home_menu_power_text, R.id.home_menu_butler_text}) {
            // Resetting before each tap keeps an earlier toast from passing the check.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            idle();
            assertEquals("还未绑定物业地址", ShadowToast.getTextOfLatestToast());
        }
        // None of the three menu taps started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
