/*
 * Shows a settings screen with three tappable rows: change phone, about, and log out. Each row is
 * looked up through getCachedView and handles only the first tap in each second. Logging out asks
 * for confirmation in an AlertDialog. On confirmation it clears the session, starts the login
 * screen and finishes the tracked activities. getCachedView memoizes findViewById results in a map
 * that is created on first use.
 */
package com.velnevia.apartment.platform.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;

import app.res.ViewIds;
import app.res.SessionStore;
import app.res.base.core.ActivityTracker;
import app.ui.base.BaseCollapsingActivity;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class SettingActivity extends BaseCollapsingActivity {
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
        this.setTitle("设置");

        // The change-phone and about rows each open a screen directly, with no result returned.
        VectorCompatTextView mModifyPhoneText = (VectorCompatTextView)this.getCachedView(ViewIds.mModifyPhoneText);
        RxView.clicks(mModifyPhoneText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                SettingActivity.this.launchActivity(ModifyPhoneStep1Activity.class);
            }
        });

        VectorCompatTextView mAboutText = (VectorCompatTextView)this.getCachedView(ViewIds.mAboutText);
        RxView.clicks(mAboutText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                SettingActivity.this.launchActivity(AboutActivity.class);
            }
        });

        TextView mLogOutText = (TextView)this.getCachedView(ViewIds.mLogOutText);
        RxView.clicks(mLogOutText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                // The dialog is built on each tap, so every confirmation gets a fresh builder.
                AlertDialog.Builder builder = (new AlertDialog.Builder(SettingActivity.this.activity))
                                                   .setTitle("退出登录")
                                                   .setMessage("想要退出登录吗？");

                // The negative button has a null listener, so it only closes the dialog and the
                // session stays as it was.
                builder.setNegativeButton("返回", null);
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public final void onClick(DialogInterface dialog, int which) {
                        // VdsAgent records the click first. The session is cleared before the
                        // login screen starts, and the open screens are finished last.
                        VdsAgent.onClick(this, dialog, which);
                        SessionStore.clearSession();
                        SettingActivity.this.launchActivity(LoginActivity.class);
                        ActivityTracker.finishAll();
                    }
                });
                // The builder is shown through VdsAgent.showAlertDialogBuilder rather than through
                // the builder's own show method.
                VdsAgent.showAlertDialogBuilder(builder);
            }
        });
    }

    /**
     * A null lookup is stored too, but it is looked up again on the next call because get returns
     * null again.
     */
    public View getCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View result = (View)this.viewCache.get(Integer.valueOf(id));
        if(result == null) {
            result = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), result);
        }

        return result;
    }
}
