/*
 * Starts SplashActivity as the launcher would and follows the intent it starts, printing that
 * activity's short class name. startFromLauncher can grant location and phone-state permissions
 * first, keeps the splash in a field for later steps, and returns the first intent started. The
 * tests cover the cases with no session, with a stored session and its four tabs, recreation
 * keeping the chosen tab, and denied permissions. In that last case a dialog sends the user to
 * settings, and the start goes on once both permissions are granted.
 */
package com.velnevia.apartment.platform.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.yanzhenjie.permission.bridge.BridgeActivity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velnevia.apartment.platform.AppTest;
import com.velnevia.apartment.platform.view.fragment.ClubFragment;
import com.velnevia.apartment.platform.view.fragment.CommunityFragment;
import com.velnevia.apartment.platform.view.fragment.HomeFragment;
import com.velnevia.apartment.platform.view.fragment.MineFragment;
import com.velnevia.apartment.platform.xbzg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start from the launcher; the README's start command runs it and prints the screen reached. */
public class StartTest extends AppTest {
    /**
     * Set by startFromLauncher so a test can keep driving the splash after the helper returns.
     */
    SplashActivity splash;

    private Intent startFromLauncher(boolean grant) {
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        }
        // The local copy can be captured by the lambda below, while the field keeps it for later
        // steps.
        SplashActivity splash = this.splash = Robolectric.setupActivity(SplashActivity.class);
        // Either outcome ends the wait: the splash finishing, or the splash starting something
        // while still open, such as the permission bridge. Peek leaves the intent in place for the
        // next line to take.
        waitUntil(() -> splash.isFinishing() || shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("screen reached: " + next.getComponent().getShortClassName());
        return next;
    }

    @Test
    public void withoutSessionLoginOpens() {
        assertEquals(LoginActivity.class.getName(), startFromLauncher(true).getComponent().getClassName());
    }

    @Test
    public void withSessionMainOpensOnHomeAndEachTabShows() {
        signIn(PHONE);
        assertEquals(MainActivity.class.getName(), startFromLauncher(true).getComponent().getClassName());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(main.currentFragment instanceof HomeFragment);
        // The tabs are visited in the order 2, 3, 4 and then back to 1, so every click changes the
        // fragment; shown[i] is the fragment expected after tabs[i].
        int[] tabs = {R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4, R.id.main_tab_1};
        Class<?>[] shown = {CommunityFragment.class, ClubFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            Fragment current = main.currentFragment;
            assertEquals(shown[i], current.getClass());
            assertTrue(current.isVisible());
        }
    }

    @Test
    public void recreatedMainShowsTheChosenTab() {
        signIn(PHONE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_4).performClick();
        idle();
        // Recreate destroys the activity and rebuilds it from saved state, so the chosen tab has
        // to come back from that state.
        MainActivity main = controller.recreate().get();
        assertTrue(main.currentFragment instanceof MineFragment);
        assertTrue(main.currentFragment.isVisible());
        assertTrue(((CheckedTextView) main.findViewById(R.id.main_tab_4)).isChecked());
    }

    @Test
    public void deniedPermissionsShowTheDialog() {
        // Without the grants, the splash starts the permission library's bridge activity instead
        // of a screen.
        Intent bridge = startFromLauncher(false);
        Activity request = Robolectric.buildActivity(BridgeActivity.class, bridge).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, one for each of the two permissions asked.
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("定位权限", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());

        // both granted in the settings it opens: back on the splash, the start goes on
        shadowOf(splash).clearNextStartedActivities(); // the bridge's own request
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Settings reports RESULT_CANCELED, so the start only goes on because the permissions are
        // checked again rather than taken from the result code.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitUntil(splash::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
