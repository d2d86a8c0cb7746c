/*
 * Tests the IR box list, box pairing and air conditioner control against local servers: an IrBox
 * answering discovery, provisioning and IR sends, a RelayServer reaching it remotely, and an
 * IR-code database server. The class setup starts them on system-chosen ports and writes those
 * ports into Settings before any application is created, and each test pauses frames and turns LAN
 * discovery back on. lan() moves the discovery broadcast host between two loopback addresses so
 * the box can be made unreachable over the LAN while the relay still answers. Timers are stepped
 * with seconds() on the main looper, while network answers arrive on real threads and are waited
 * for with waitUntil or short sleeps.
 */
package com.velnevia.apartment.platform.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.dalronex.deviceInfo.Slave;
import com.dalronex.sdk.DalronexDevice;
import com.dalronex.sdk.tools.RecordData;
import com.velnevia.apartment.platform.ApartNativeHelper;
import com.velnevia.apartment.platform.AppTest;
import com.velnevia.apartment.platform.view.activity.infrared.IRConfigFlowActivity;
import com.velnevia.apartment.platform.view.activity.infrared.IRConnectActivity;
import com.velnevia.apartment.platform.view.activity.infrared.IRControlActivity;
import com.velnevia.apartment.platform.view.widget.VerticalSlidingView;
import com.velnevia.apartment.platform.xbzg.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

import app.res.SessionStore;
import app.res.Settings;
import d.o.a.a.storage.SlaveManager;
import d.o.a.a.storage.SlaveRecord;
import d.o.a.a.util.SpUtils;
import net.alvotec.CodeEncoder;
import net.alvotec.CommandCodec;
import standin.ir.IrBox;
import standin.ir.IrDatabaseServer;
import standin.ir.RelayServer;

/** The IR box and air conditioner against the box, relay and IR-code database stand-ins. */
public class DeviceListTest extends AppTest {
    /**
     * Used as both slave and master id in storeBox and expected as the id of the record the
     * pairing test saves.
     */
    static final String BOX = "KIWI00000001";
    static IrBox box;
    static RelayServer relay;
    static IrDatabaseServer database;

    /** before the application: its device SDK reads the settings */
    @BeforeClass
    public static void startStandins() throws IOException {
        // Port 0 lets the system choose a free port; the chosen ones are read back with getPort
        // and getBaseUrl once the servers have started.
        box = new IrBox(BOX, 0).start();
        relay = new RelayServer(0, box).start();
        // The database server gets the same app key and secret the app's native helper returns, so
        // requests signed with them are accepted.
        database = new IrDatabaseServer(0, ApartNativeHelper.getKiwiAppKey(), ApartNativeHelper.getKiwiAppSecret()).start();
        Settings.irDevicePort = box.getPort();
        Settings.relayPort = relay.getPort();
        Settings.irDatabaseUrl = database.getBaseUrl();
        // The provisioning listener's port reaches the provisioning code through a system
        // property, as a string.
        System.setProperty("esptouch.port", "" + box.listenForProvisioning(0));
    }

    @AfterClass
    public static void stopStandins() {
        box.stop();
        relay.stop();
        database.stop();
        // Turns LAN discovery back on so the shared Settings are not left pointing discovery away
        // from the box.
        lan(true);
    }

    /** frames only as the clock advances: the connect screen's ripple never ends */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        // Tests that turn discovery off leave it off, so each test starts with it on again.
        lan(true);
    }

    /** whether discovery reaches the box */
    static void lan(boolean on) {
        Settings.irBroadcastHost = on ? "127.0.0.1" : "127.0.0.2";
    }

    static void storeBox() {
        // A stored box record lets the list show the box and air conditioner without pairing; the
        // box is its own master at the loopback address.
        Slave s = new Slave();
        s.setSlaveID(BOX);
        s.setMasterID(BOX);
        s.setMasterIP("127.0.0.1");
        s.setType(1);
        new SlaveRecord(RuntimeEnvironment.getApplication(), s).save();
    }

    /** the main looper's clock, a second at a time as the timers step */
    static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            // seconds(39) advances the clock 39 seconds in 39 steps, each running whatever timers
            // fall due in that second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    static String state(DeviceListActivity list) {
        // Joins the box state and the air conditioner state with a slash, e.g. both WiFi-online
        // texts when the box answers on the LAN.
        return ((TextView) list.findViewById(R.id.mIRBoxStateTv)).getText() + "/" + ((TextView) list.findViewById(R.id.mACStateTv)).getText();
    }

    @Test
    public void listFollowsTheBoxLive() throws InterruptedException {
        storeBox();
        signIn(PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The home menu needs a current house, which arrives after sign-in, before the lock entry
        // can open the device list.
        waitUntil(() -> SessionStore.getCurrentHouse() != null);
        main.findViewById(R.id.home_menu_lock_text).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
        waitUntil(() -> state(list).equals("WiFi在线/WiFi在线"));
        // With a box already stored the add option stays hidden; the pairing and deletion tests
        // show it visible when there is none.
        assertEquals(View.INVISIBLE, list.optionMenuText.getVisibility());
        // the LAN state runs out, then the relay's answers count
        lan(false);
        Thread.sleep(1000); // answers under way land
        // Steps up to 40 seconds, stopping as soon as the box state turns offline; the assertion
        // then requires both parts offline before the relay's answers switch them to remote
        // online.
        for (int i = 0; i < 40 && !state(list).startsWith("离线"); i++) {
            seconds(1);
        }
        assertEquals("离线/离线", state(list));
        waitUntil(() -> state(list).equals("远程在线/远程在线"));
    }

    @Test
    public void addABox() throws InterruptedException {
        // A fake WiFi connection supplies the SSID and BSSID that pairing must send to the box
        // alongside the typed password.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home-5G");
        shadowOf(wifi).setBSSID("a4:56:02:11:22:33");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        DeviceListActivity list = Robolectric.setupActivity(DeviceListActivity.class);
        // With no box stored, the add option becomes visible once the list has loaded.
        waitUntil(() -> list.optionMenuText.getVisibility() == View.VISIBLE);
        list.optionMenuText.performClick();
        Intent toFlow = shadowOf(list).getNextStartedActivity();
        IRConfigFlowActivity flow = Robolectric.buildActivity(IRConfigFlowActivity.class, toFlow).setup().get();
        waitUntil(() -> flow.findViewById(R.id.mFlow2Btn) != null);
        flow.findViewById(R.id.mFlow1Btn).performClick();
        idle();
        assertEquals("步骤2", flow.collapsingToolbar.getTitle().toString());
        assertEquals("Home-5G", ((TextView) flow.findViewById(R.id.mFlow2WifiNameTv)).getText().toString());
        // Each pair is a password and the toast expected after tapping; the valid password raises
        // no toast, so the latest toast is still the short-password one while the tap starts the
        // connect screen.
        for (String[] t : new String[][] {{"", "请输入密码"}, {"1234567", "密码至少为8位"}, {"opensesame", "密码至少为8位"}}) {
            Thread.sleep(1100); // the button takes one tap a second
            ((TextView) flow.findViewById(R.id.mFlow2WifiPwdEt)).setText(t[0]);
            flow.findViewById(R.id.mFlow2Btn).performClick();
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }
        Intent toConnect = shadowOf(flow).getNextStartedActivity();
        IRConnectActivity connect = Robolectric.buildActivity(IRConnectActivity.class, toConnect).setup().get();
        // The connect screen finishes only after the box has been provisioned and then found by
        // discovery.
        waitUntil(connect::isFinishing); // provisioned, then found by discovery
        assertEquals("设备添加成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[] {"Home-5G", "a4:56:02:11:22:33", "opensesame"}, box.provisioned);
        // Results are handed back by hand, from connect to flow and from flow to list, so the list
        // reloads and finds the new box.
        shadowOf(flow).receiveResult(toConnect, shadowOf(connect).getResultCode(), null);
        shadowOf(list).receiveResult(toFlow, shadowOf(flow).getResultCode(), null);
        waitUntil(() -> state(list).equals("WiFi在线/WiFi在线"));
        // The box found by discovery is saved as the first stored slave.
        assertEquals(BOX, ((Slave) SlaveManager.getInstance().loadSlaves(list).get(0)).getSlaveID());
    }

    @Test
    public void withoutABoxNoneIsFound() throws InterruptedException {
        lan(false);
        Thread.sleep(1000); // answers under way land before the search
        ActivityController<IRConnectActivity> screen = Robolectric.buildActivity(IRConnectActivity.class,
                new Intent().putExtra("obj_1", new String[] {"Home-5G", "a4:56:02:11:22:33", "opensesame"})).setup();
        IRConnectActivity connect = screen.get();
        // At 39 seconds the search is still running and by 41 seconds it has given up, so the
        // search timeout falls between the two.
        seconds(39);
        assertFalse(connect.isFinishing());
        seconds(2);
        assertEquals("未找到设备", ShadowToast.getTextOfLatestToast());
        assertTrue(connect.isFinishing());
        screen.destroy(); // the ripple stops with the screen
        assertFalse(connect.rippleDrawable.isRunning());
    }

    @Test
    public void deleteTheBox() {
        storeBox();
        DeviceListActivity list = Robolectric.setupActivity(DeviceListActivity.class);
        View row = list.findViewById(R.id.mIRBoxLayout);
        waitUntil(() -> row.getVisibility() == View.VISIBLE && row.isLaidOut());
        float y = row.getHeight() / 2f;
        // Swipes left from x 300 to 100 in two moves at the row's vertical middle, which scrolls
        // the row sideways to reveal its delete action.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], e[1], y, 0));
        }
        assertTrue(row.getScrollX() > 0);
        list.findViewById(R.id.mIRBoxDeleteTv).performClick();
        // Combines the two visibilities bitwise: INVISIBLE is 4 and VISIBLE 0, so 4|4 gives 4,
        // while GONE (8) in either gives 12 and fails.
        assertEquals(View.INVISIBLE, row.getVisibility() | list.findViewById(R.id.mACLayout).getVisibility());
        assertEquals(View.VISIBLE, list.optionMenuText.getVisibility());
        // Deleting also removes the stored record, so nothing is loaded on the next visit.
        assertTrue(SlaveRecord.loadAll(list).isEmpty());
    }

    @Test
    public void savingTheStoredBoxesAgainAddsNoRow() {
        storeBox();
        Context app = RuntimeEnvironment.getApplication();
        // Loads the stored slaves and saves the same list back; the count staying at one shows an
        // existing record is updated rather than duplicated.
        SlaveManager.getInstance().saveSlaves(app, SlaveManager.getInstance().loadSlaves(app));
        assertEquals(1, SlaveRecord.loadAll(app).size());
    }

    /** the IR code the app's codec makes for a state of the stand-in's 3000-state remote */
    static byte[] code(int off, int heat, int temperature, int speed, int sweep) {
        // The index maps the arguments onto remote 3000: heat code is shifted as (heat + 1) % 5,
        // so 0 becomes 1 and 4 becomes 0, and temperature is offset from 16, so 26 becomes 10.
        byte[] ticks = CommandCodec.getCommand(DalronexDevice.getInstance().dalronexIR.remoteDb,
                CommandCodec.getIndex(3000, off, (heat + 1) % 5, temperature - 16, speed, sweep, 0));
        // Its return value is not kept, so only changes it makes to ticks in place reach the
        // encoder.
        new RecordData().LimitData(ticks);
        return new CodeEncoder().encodeFrame(ticks, 38000);
    }

    @Test
    public void airConditioner() throws InterruptedException {
        storeBox();
        // Stored weather JSON lets the control screen show the city without a weather request.
        SpUtils.putString(R.string.key_weather, "{\"city\":\"成都\",\"TemperatureDegree\":\"21\",\"AqiDescription\":\"良\"}");
        DeviceListActivity list = Robolectric.setupActivity(DeviceListActivity.class);
        waitUntil(() -> list.findViewById(R.id.mACLayout).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.mACLayout).performClick();
        Intent toControl = shadowOf(list).getNextStartedActivity();
        IRControlActivity control = Robolectric.buildActivity(IRControlActivity.class, toControl).setup().get();
        waitUntil(() -> control.findViewById(R.id.mContentLayout).getVisibility() == View.VISIBLE);
        assertEquals("城市 成都", ((TextView) control.findViewById(R.id.mCityTv)).getText().toString());
        // tap, then the code for the state: off, heat code, temperature, wind level code, wind mode code
        int[][] taps = {{R.id.mOffBtn, 1, 0, 26, 2, 0}, {R.id.mOnBtn, 0, 0, 26, 2, 0}, {R.id.mColdModeBtn, 0, 0, 26, 2, 0},
                {R.id.mHeatModeBtn, 0, 3, 26, 2, 0}, {R.id.mWindMode2Tv, 0, 3, 26, 2, 2},
                {R.id.mWindMode3Tv, 0, 3, 26, 2, 0}, {R.id.mWindMode1Tv, 0, 3, 26, 2, 1}, {R.id.mWindLevel1Tv, 0, 3, 26, 3, 1},
                {R.id.mWindLevel2Tv, 0, 3, 26, 2, 1}, {R.id.mWindLevel3Tv, 0, 3, 26, 1, 1}};
        for (int[] tap : taps) {
            control.findViewById(tap[0]).performClick();
            // Waits up to 5000 ms for the next frame the box receives and compares its bytes with
            // the one the app's codec builds for the expected state.
            assertArrayEquals(code(tap[1], tap[2], tap[3], tap[4], tap[5]), box.awaitIrSend(5000));
            seconds(1); // a second apart: the switch's slider animation
        }
        VerticalSlidingView slider = control.findViewById(R.id.mVerticalSlidingView);
        // Drawing onto an offscreen bitmap makes the slider lay out its track, thumb and gradient
        // so they can be read below.
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        // the heat fill's gradient spans the whole track, not only below the thumb at 26
        assertEquals(slider.trackRect.top, (float) ReflectionHelpers.getField(slider.gradient, "mY0"), 0f);
        // Starting at the thumb's centre, the target y moves down one pixel at a time until the
        // slider maps it to 20 degrees or less; the drag then goes there.
        float x = slider.thumbRect.centerX(), from = slider.thumbRect.centerY(), to = from;
        while (slider.yToTemperature(to) > 20) {
            to++;
        }
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, from}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], x, e[1], 0));
        }
        // The drag sends the heat state at 20 degrees with the last chosen speed code 1 and wind
        // mode code 1.
        assertArrayEquals(code(0, 3, 20, 1, 1), box.awaitIrSend(5000));
        control.finish();
        // Reopening with the same intent shows the last sent state restored: 20 degrees in heat
        // mode, wind mode 1 and level 3 checked, and the on button disabled while the unit is on.
        IRControlActivity again = Robolectric.buildActivity(IRControlActivity.class, toControl).setup().get();
        waitUntil(() -> again.findViewById(R.id.mContentLayout).getVisibility() == View.VISIBLE);
        VerticalSlidingView shown = again.findViewById(R.id.mVerticalSlidingView);
        assertEquals(20, shown.getTemperature());
        assertEquals("制热", shown.modeLabel);
        assertTrue(((Checkable) again.findViewById(R.id.mWindMode1Tv)).isChecked());
        assertTrue(((Checkable) again.findViewById(R.id.mWindLevel3Tv)).isChecked());
        assertFalse(again.findViewById(R.id.mOnBtn).isEnabled());
    }
}


