package com.velnevia.apartment.platform.view.activity;

import a.b.i.a.c_2;
import a.b.i.a.d_2;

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
import app.client.apartment.platform.rx.ClickConsumer;
import d.q.a.b_2;
import d.q.a.k.f_2;

import e.a.g_2;
import e.a.o.c.a_2;

import java.util.concurrent.TimeUnit;

@Instrumented
public class SplashActivity extends d_2 {

    /**
     * Static entry point so the delayed subscriber in onCreate can start the permission flow on
     * this instance.
     */
    public static void runPermissionCheck(SplashActivity activity) {
        activity.requestPermissions();
    }

    /**
     * 导航至下一界面
     */
    public final void navigateNext() {
        // With no stored user, login opens after a 700 ms delay. Otherwise the main screen opens
        // at once.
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
        f_2 request = b_2.a(this).a()
                .a("android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");

        request.a(data -> {
            // The location service starts before navigating, and only from this callback.
            LocationService.start(this);
            navigateNext();
        });

        request.b(data -> {
            // When this check fails, the whole request is issued again, with no retry limit.
            if (!b_2.a(this, data)) {
                requestPermissions();
                return;
            }

            //弹出对话框引导手动开启权限
            c_2 dialog = new c_2.a_2(this).a();
            dialog.setCancelable(false);
            // 66 is the request code that onActivityResult matches on return.
            dialog.a(DialogInterface.BUTTON_POSITIVE, "去设置", (dialog1, which) ->
                    b_2.a(this).a().a().a(66));

            // Location is checked before phone state. Only one dialog shows per pass, and phone
            // state is reached only once location passes.
            if (!b_2.a(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
                dialog.setTitle("定位权限");
                dialog.a("为了准确获取所在地的数据，请授予定位权限！\n设置：权限管理->定位");
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
                return;
            }

            if (!b_2.a(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
                dialog.setTitle("手机状态权限");
                dialog.a("为保证应用正常工作，请授予手机状态权限！\n设置：权限管理->手机");
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
                return;
            }
        });

        request.a((context, data, executor) -> {
            c_2 dialog = new c_2.a_2(this).a();
            // No cancel button, and setCancelable(false), leave this button as the only way on.
            dialog.a(DialogInterface.BUTTON_POSITIVE, "授权", (dialog1, which) -> executor.k());
            dialog.setCancelable(false);

            if (!b_2.a(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
                dialog.setTitle("定位权限");
                dialog.a("为了准确获取所在地的数据，请授予定位权限！");
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
                return;
            }

            if (!b_2.a(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
                dialog.setTitle("手机状态权限");
                dialog.a("为保证应用正常工作，请授予手机状态权限！");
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

        // Must stay equal to the code passed at the positive button above.
        if (requestCode == 66) {
            c_2 dialog = new c_2.a_2(this).a();
            // The button re-runs the full request, so both permissions are checked again.
            dialog.a(DialogInterface.BUTTON_POSITIVE, "授权", (dialog1, which) -> requestPermissions());
            dialog.setCancelable(false);

            if (!b_2.a(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
                dialog.setTitle("定位权限");
                dialog.a("为了准确获取所在地的数据，请授予定位权限！");
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
                return;
            }

            if (!b_2.a(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
                dialog.setTitle("手机状态权限");
                dialog.a("为保证应用正常工作，请授予手机状态权限！");
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission check starts at least 1000 ms after onCreate, on the thread chosen by
        // a_2.a().
        g_2.a("")
                .a(1000L, TimeUnit.MILLISECONDS)
                .a(a_2.a())
                .a(new ClickConsumer<String>() {
                    @Override
                    public void accept(String time) {
                        runPermissionCheck(SplashActivity.this);
                    }
                });

    }

    /**
     * 启动下一Activity
     *
     * @param needLogin 是否登录
     */
    public final void startNextActivity(boolean needLogin) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, needLogin ? LoginActivity.class : MainActivity.class);
        startActivity(intent);
        // finish() keeps the splash screen off the back stack.
        finish();
    }
}
