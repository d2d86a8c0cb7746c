/*
 * Hosts the app's four bottom tabs as fragments, and can lay two full-screen overlays on top: a
 * first-run tips page and a gate-opening page. onCreate either rebuilds the tab fragments from the
 * fragment manager by tag after a restore, or creates them fresh and adds only the home tab. Tab
 * switches then add each fragment the first time it is shown and hide or show it after that.
 * Opening a gate over Bluetooth depends on the location permission, which
 * requestLocationPermission keeps asking for. Its settings round trip comes back through
 * onActivityResult under request code 34.
 */
package com.velnevia.apartment.platform.view.activity;

import android.support.v7.app.AlertDialog;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.view.fragment.ClubFragment;
import com.velnevia.apartment.platform.view.fragment.CommunityFragment;
import com.velnevia.apartment.platform.view.fragment.HomeFragment;
import com.velnevia.apartment.platform.view.fragment.MineFragment;
import com.velnevia.apartment.platform.view.fragment.OpenGateFrameFragment;
import com.velnevia.apartment.platform.view.fragment.TipsFragment1;
import com.velnevia.apartment.platform.view.fragment.base.BaseFragment;
import com.velnevia.apartment.platform.view.service.LocationService;
import com.velnevia.apartment.platform.view.widget.MainBottomTabLayout;
import com.velnevia.apartment.platform.xbzg.R;

import app.ui.base.BaseNavActivity;
import d.o.a.a.util.InputMethodUtils;
import d.o.a.a.util.SpUtils;
import d.o.a.a.util.StatusBarUtils;
import d.o.a.a.util.holder.ServiceHolder;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

@Instrumented
public class MainActivity extends BaseNavActivity {

    /**
     * Tag i belongs to fragments[i], and each fragment is added under its tag so that a restored
     * activity can find it again with findFragmentByTag.
     */
    public static final String[] TAB_TAGS = new String[]{"home", "souse_resource", "club", "mine"};

    public MainBottomTabLayout mBottomTabLayout;
    /**
     * Holds home, community, club and mine in TAB_TAGS order. An entry can exist here before its
     * fragment is added to the manager.
     */
    public Fragment[] fragments = new Fragment[4];
    public Fragment currentFragment;
    public int currentIndex;
    /**
     * Starts at 0, so the first back press is always treated as the first of a pair.
     */
    public long lastBackPressTime;
    public TipsFragment1 tipsFragment;
    public OpenGateFrameFragment gateFragment;

    /**
     * Asks for fine location and phone state together. Only a grant starts LocationService, which
     * is why the other branches loop back into this method.
     */
    public final void requestLocationPermission() {
        PermissionRequest request = AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        request.onGranted(permissions -> LocationService.start(this));
        // A plain denial asks again at once. After a permanent denial the user is offered the
        // system settings page instead, but only while fine location is still missing.
        request.onDenied(permissions -> {
            if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setCancelable(false);
                // Request code 34 is the one onActivityResult checks when the settings page
                // closes.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "去设置", (dialog, which) -> AndPermission.with(MainActivity.this).runtime().setting().start(34));
                if (!AndPermission.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                    alertDialog.setTitle("定位权限");
                    alertDialog.setMessage("蓝牙开门需要被授予定位权限！\n设置：权限管理->定位");
                    alertDialog.show();
                }
            }else {
                requestLocationPermission();
            }
        });
        request.rationale((context, data, executor) -> {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            // executor.execute() resumes the paused request. The dialog is not cancelable, so this
            // button is the only way to leave it.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "授权", (dialog, which) -> executor.execute());
            alertDialog.setCancelable(false);
            if (!AndPermission.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                alertDialog.setTitle("定位权限");
                alertDialog.setMessage("蓝牙开门需要被授予定位权限！");
                alertDialog.show();
            }
        });
        request.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings, if fine location is still not granted, a dialog offers the
        // request again.
        if (requestCode == 34) {
            if (!AndPermission.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "授权", (dialog, which) -> requestLocationPermission());
                alertDialog.setCancelable(false);
                alertDialog.setTitle("定位权限");
                alertDialog.setMessage("蓝牙开门需要被授予定位权限！");
                alertDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each overlay's removeSelf returns false when it has handled the press itself, and the
        // press then goes no further.
        if (tipsFragment != null) {
            if (!tipsFragment.removeSelf()) return;
        }
        if (gateFragment != null) {
            if (!gateFragment.removeSelf()) return;
        }
        // Exit needs a second press within 2000 ms: a press at 10000 ms stores that time, and a
        // press at 11500 ms (1500 ms later) reaches super.onBackPressed. A press at 12500 ms would
        // show the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次，退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarStyle(this, true, true);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        hideNavButton();

        ServiceHolder.getInstance().register(this);

        FragmentManager fm = getSupportFragmentManager();
        // After a restore the manager already holds the fragments it saved, so they are fetched by
        // tag rather than created. Only tags that come back null get a new, not yet added
        // instance.
        if (savedInstanceState != null) {
            for (int i = 0; i < TAB_TAGS.length; i++) {
                fragments[i] = fm.findFragmentByTag(TAB_TAGS[i]);
            }
            if (fragments[0] == null) {
                fragments[0] = BaseFragment.newFragment(HomeFragment.class);
            }
            if (fragments[1] == null) {
                fragments[1] = BaseFragment.newFragment(CommunityFragment.class);
            }
            if (fragments[2] == null) {
                fragments[2] = BaseFragment.newFragment(ClubFragment.class);
            }
            if (fragments[3] == null) {
                fragments[3] = BaseFragment.newFragment(MineFragment.class);
            }
            // The index saved in onSaveInstanceState picks the visible tab; it falls back to 0
            // (home) when none was stored.
            currentIndex = savedInstanceState.getInt("state_pre_index", 0);
            currentFragment = fragments[currentIndex];
            tipsFragment = (TipsFragment1) fm.findFragmentByTag("tips");
            gateFragment = (OpenGateFrameFragment) fm.findFragmentByTag("open_gate");

            // Shows the current tab and hides every other added tab, so that only one tab fragment
            // is visible after the restore.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                if (i == currentIndex) {
                    ft.show(currentFragment);
                } else if (fragments[i].isAdded()) {
                    ft.hide(fragments[i]);
                }
            }
            ft.commitAllowingStateLoss();
        } else {
            fragments[0] = BaseFragment.newFragment(HomeFragment.class);
            fragments[1] = BaseFragment.newFragment(CommunityFragment.class);
            fragments[2] = BaseFragment.newFragment(ClubFragment.class);
            fragments[3] = BaseFragment.newFragment(MineFragment.class);
            // Only the home tab is added up front; the other three are added on their first
            // switch.
            fm.beginTransaction().add(R.id.main_fragment_container, fragments[0], TAB_TAGS[0]).commitAllowingStateLoss();
            currentFragment = fragments[0];
            // The tips overlay appears only while the stored flag is true, which it is by default.
            // The flag is set to false as soon as the overlay is added, so it shows once per
            // install.
            if (SpUtils.getBoolean(getString(R.string.key_first_time_tips), true)) {
                tipsFragment = new TipsFragment1();
                fm.beginTransaction().add(android.R.id.content, tipsFragment, "tips").commitAllowingStateLoss();
                SpUtils.putBoolean(getString(R.string.key_first_time_tips), false);
            }
        }

        // The lambda parameter shadows the field of the same name, and the field is updated at the
        // end. Choosing the tab that is already shown commits no transaction.
        mBottomTabLayout.setOnTabSwitchListener(currentIndex -> {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentFragment != fragments[currentIndex]) {
                if (fragments[currentIndex].isAdded()) {
                    ft.hide(currentFragment).show(fragments[currentIndex]).commitAllowingStateLoss();
                } else {
                    // First visit to a tab: it is added under its tag, which the restore path
                    // relies on to find it later.
                    ft.hide(currentFragment).add(R.id.main_fragment_container, fragments[currentIndex], TAB_TAGS[currentIndex]).commitAllowingStateLoss();
                }
            }
            currentFragment = fragments[currentIndex];
            this.currentIndex = currentIndex;
        });

        //开门请求监听
        mBottomTabLayout.setOnGateOpeningRequestListener(() -> {
            // Without fine location the tap only starts the permission flow. The user must tap
            // again once it is granted.
            if (!AndPermission.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                requestLocationPermission();
            } else {
                String gateNum = SpUtils.getString(getString(R.string.key_gate_number), "");
                if (TextUtils.isEmpty(gateNum)) {
                    showToast("请先选择物业地址");
                    return;
                }
                //只有门禁编号24、25、26才有对应门禁
                if ("24".equals(gateNum) || "25".equals(gateNum) || "26".equals(gateNum)) {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter == null) {
                        showToast("该设备没有蓝牙功能");
                        return;
                    }
                    // enable() returning false means the adapter could not be switched on, so no
                    // gate overlay is added.
                    if (bluetoothAdapter.enable()) {
                        gateFragment = new OpenGateFrameFragment();
                        // The overlay is tagged "open_gate" so that onCreate can find it again
                        // after a restore and onBackPressed can close it first.
                        getSupportFragmentManager().beginTransaction().add(android.R.id.content, gateFragment, "open_gate")
                                .commitAllowingStateLoss();
                    } else {
                        showToast("开门失败，请开启蓝牙");
                    }
                } else {
                    showToast("该用户没有对应门禁");
                }
            }
        });

        // Runs on every creation, including restores, so a missing location permission is asked
        // for again each time.
        requestLocationPermission();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key to reselect this tab.
        outState.putInt("state_pre_index", currentIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InputMethodUtils.fixInputMethodLeak(this);

        // Balances the register call made in onCreate for this activity.
        ServiceHolder.getInstance().unregister(this);
    }
}
