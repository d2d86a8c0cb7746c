/*
 * Shows a service screen with a white navigation button and a styled status bar. Tapping its
 * container only shows the "暂无操作权限" toast. getCachedView memoizes findViewById results in a map
 * that is created on first use.
 */
package com.velnevia.apartment.platform.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;
import com.velnevia.apartment.platform.xbzg.R;

import app.res.ViewIds;
import d.o.a.a.util.StatusBarUtils;
import app.ui.base.BaseNavActivity;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class ServiceActivity extends BaseNavActivity {
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_service);
        // The status bar is styled before the navigation button is tinted and its margin adjusted.
        StatusBarUtils.setStatusBarStyle(this, true, false);

        this.setNavButtonTint(Color.WHITE);
        this.adjustNavButtonMargin();

        ConstraintLayout mContainer = (ConstraintLayout)this.getCachedView(ViewIds.mContainer);
        // throttleFirst lets one tap through per second, so repeated taps do not stack toasts.
        RxView.clicks(mContainer).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                ServiceActivity.this.showToast("暂无操作权限");
            }
        });
    }

    /**
     * Stores each lookup under its boxed id. A lookup that finds nothing stores null, and since
     * get then returns null again, the id is looked up again on the next call.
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
