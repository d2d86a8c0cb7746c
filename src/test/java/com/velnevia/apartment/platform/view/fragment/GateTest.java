/*
 * Covers the gate button in MainActivity's bottom bar. openMain signs in, grants permissions,
 * waits for Home to settle the current house, and taps the button. openGate then watches
 * OpenGateFrameFragment's hint from the in-progress text to its final message and waits for the
 * overlay to detach. LibDevModel.resultCode is a static setting read by the gate SDK code, so a
 * test may change it and the @After method resets it to 0.
 */
package com.velnevia.apartment.platform.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import com.intelligoo.sdk.LibDevModel;
import com.velnevia.apartment.platform.AppTest;
import com.velnevia.apartment.platform.view.activity.MainActivity;
import com.velnevia.apartment.platform.xbzg.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.res.SessionStore;

/** The bottom bar's gate button: OpenGateFrameFragment and the gate SDK stand-in. */
public class GateTest extends AppTest {
    @After
    public void opens() {
        // The static result code would otherwise carry a failure into the next test.
        LibDevModel.resultCode = 0;
    }

    MainActivity openMain(String phone) {
        signIn(phone);
        // Location and phone-state permissions are granted before MainActivity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Removing the first-launch tips keeps them from covering the bottom bar.
        main.tipsFragment.removeSelf();
        // Home has loaded the houses, or found none
        waitUntil(() -> SessionStore.getHouse() != null || ShadowToast.shownToastCount() > 0);
        main.findViewById(R.id.main_open_gate_img).performClick();
        idle();
        return main;
    }

    /** Opens the gate of the user's house and returns the result shown before the overlay goes. */
    String openGate(String phone) {
        MainActivity main = openMain(phone);
        OpenGateFrameFragment gate = main.gateFragment;
        // By the time the overlay shows, Bluetooth has been switched on.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(gate.mHintText.getText().toString().contains("开门中，请靠近门禁"));
        String[] shown = new String[1];
        // Each poll records the hint, so the value kept is the first one without the in-progress
        // marker; the overlay may detach right after showing it.
        waitUntil(() -> !(shown[0] = gate.mHintText.getText().toString()).contains("开门中"));
        waitUntil(() -> !gate.isAdded());
        return shown[0];
    }

    @Test
    public void gateOpens() {
        assertEquals("欢迎回家", openGate(PHONE));
    }

    @Test
    public void failureShowsItsCode() {
        // A non-zero code makes the open fail and the hint show that code.
        LibDevModel.resultCode = 7;
        assertEquals("开门失败，错误码：7", openGate("13900139000"));
    }

    @Test
    public void withoutGateNumberAsksForTheHouse() {
        // An account without houses has no gate number, so the tap only toasts.
        openMain(HomeTest.NO_HOUSE);
        assertEquals("请先选择物业地址", ShadowToast.getTextOfLatestToast());
    }
}
