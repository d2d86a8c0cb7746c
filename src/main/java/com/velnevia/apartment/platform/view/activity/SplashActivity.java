/*
 * Runs the launch screen. About one second after creation it asks for the fine-location and
 * phone-state runtime permissions through AndPermission. Once both are granted, it starts
 * LocationService and opens LoginActivity or MainActivity. If the user denies a permission, the
 * request is repeated; if it is permanently denied, a non-cancelable dialog sends the user to the
 * app's settings page with request code 66. When that page returns, onActivityResult checks again
 * and either shows a dialog or restarts the request. The permissionCheck subscription is created
 * in onCreate and disposed in onDestroy.
 */
package com.velnevia.apartment.platform.view.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.view.service.LocationService;

import app.res.SessionStore;
import app.data.ClickConsumer;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Instrumented
public class SplashActivity extends AppCompatActivity {

    /**
     * Keeps the delayed subscription made in onCreate so that onDestroy can dispose it; disposing
     * it before the 1000 ms delay ends means the permission request never runs.
     */
    public Disposable permissionCheck;

    /**
     * The anonymous consumer in onCreate calls this; it only forwards to requestPermissions on the
     * given activity.
     */
    public static void runPermissionCheck(SplashActivity activity) {
        activity.requestPermissions();
    }

    /**
     * 导航至下一界面
     */
    public final void navigateNext() {
        // With no stored user, the login screen opens after a 700 ms delay; with a stored user,
        // MainActivity opens at once.
        if (SessionStore.getUser() == null) {
            new Handler().postDelayed(() -> startNextActivity(true), 700);
        } else {
            startNextActivity(false);
        }
    }

    /**
     * 请求权限
     */
    public final void requestPermissions() {
        // Every callback below is attached to this one request before start() is called at the end
        // of the method.
        PermissionRequest request = AndPermission.with(this).runtime()
                .permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");

        request.onGranted(data -> {
            LocationService.start(this);
            navigateNext();
        });

        request.onDenied(data -> {
            // A denial that is not permanent restarts the whole request, so the user is asked
            // again until they grant or choose never to be asked.
            if (!AndPermission.hasAlwaysDeniedPermission(this, data)) {
                requestPermissions();
                return;
            }

            //弹出对话框引导手动开启权限
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setCancelable(false);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "去设置", (dialog1, which) ->
                    AndPermission.with(this).runtime().setting().start(66));

            if (!AndPermission.hasPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
                dialog.setTitle("定位权限");
                dialog.setMessage("为了准确获取所在地的数据，请授予定位权限！\n设置：权限管理->定位");
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
                // Returning here keeps each dialog to one missing permission.
                return;
            }

            if (!AndPermission.hasPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
                dialog.setTitle("手机状态权限");
                dialog.setMessage("为保证应用正常工作，请授予手机状态权限！\n设置：权限管理->手机");
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
                return;
            }
        });

        // The request waits here until the user taps 授权; executor.execute() then resumes it, and
        // because the dialog is non-cancelable, tapping is the only way on.
        request.rationale((context, data, executor) -> {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "授权", (dialog1, which) -> executor.execute());
            dialog.setCancelable(false);

            if (!AndPermission.hasPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
                dialog.setTitle("定位权限");
                dialog.setMessage("为了准确获取所在地的数据，请授予定位权限！");
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
                return;
            }

            if (!AndPermission.hasPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
                dialog.setTitle("手机状态权限");
                dialog.setMessage("为保证应用正常工作，请授予手机状态权限！");
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
            }

        });
        request.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from the settings page opened with code 66 is handled here. It checks in
        // the same order as onDenied: location first, then phone state.
        if (requestCode == 66) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "授权", (dialog1, which) -> requestPermissions());
            dialog.setCancelable(false);

            if (!AndPermission.hasPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
                dialog.setTitle("定位权限");
                dialog.setMessage("为了准确获取所在地的数据，请授予定位权限！");
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
                return;
            }

            if (!AndPermission.hasPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
                dialog.setTitle("手机状态权限");
                dialog.setMessage("为保证应用正常工作，请授予手机状态权限！");
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
            } else {
                // Both granted in the settings: the request passes at once and navigates on.
                requestPermissions();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission check starts at least 1000 ms after onCreate, on the thread chosen by
        // AndroidSchedulers.mainThread().
        permissionCheck = Observable.just("")
                .delay(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ClickConsumer<String>() {
                    @Override
                    public void accept(String ignored) {
                        runPermissionCheck(SplashActivity.this);
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops the delayed request from touching a destroyed activity.
        permissionCheck.dispose();
    }

    /**
     * 启动下一Activity
     *
     * @param needLogin 是否登录
     */
    public final void startNextActivity(boolean needLogin) {
        // finish() right after startActivity takes the splash screen off the back stack, so Back
        // from the next screen does not return here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, needLogin ? LoginActivity.class : MainActivity.class);
        startActivity(intent);
        finish();
    }
}
