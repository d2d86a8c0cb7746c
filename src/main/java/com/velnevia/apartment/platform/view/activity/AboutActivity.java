/*
 * Shows the about screen: it fills in the app's version name and code, and opens a browser chooser
 * for a fixed URL when either of the two QR code images is tapped. Views are looked up through
 * getCachedView, which keeps each findViewById result in a lazily created map keyed by view id.
 */
package com.velnevia.apartment.platform.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevia.apartment.platform.xbzg.R;

import rx.bind.view.ViewClicks;
import app.res.ViewIds;
import app.ui.base.BaseNavActivity;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class AboutActivity extends BaseNavActivity {

    /**
     * Raw map from view id to the View found for it; it stays null until getCachedView first runs.
     */
    public HashMap viewCache;

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        /**
         * App版本信息
         */
        try {
            // Flags 0 asks only for the basic PackageInfo; a lookup failure lands in the catch
            // below.
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String format = "版本号：%s（Build %d）";
            Locale locale = Locale.CHINA;
            Object[] args = {pi.versionName, pi.versionCode};
            // For example, a versionName of "x" and a versionCode of 12 give 版本号：x（Build 12）;
            // Arrays.copyOf passes a copy of the same two arguments.
            String versionText = String.format(locale, format, Arrays.copyOf(args, args.length));
            TextView mVersionNameText = (TextView) getCachedView(ViewIds.mVersionNameText);
            mVersionNameText.setText(versionText);
        } catch (Exception e) {
            // The version text is simply left unset
        }

        /**
         * 点击IOS二维码图片
         */
        ViewClicks.clicks((ImageView) getCachedView(ViewIds.mQRiOSImg))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {

                    // Because of throttleFirst above, only the first tap in each one-second window
                    // gets here, so a double tap opens one chooser.
                    @Override public final void accept(Object it) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse("http://www.pgyer.com/jsV5"));
                        // resolveActivity returns null when no installed app handles the VIEW
                        // intent, and then the tap does nothing instead of starting an activity
                        // that cannot be resolved.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(Intent.createChooser(intent, "请选择浏览器"));
                        }
                    }
                });

        /**
         * 点击Android二维码图片
         */
        ViewClicks.clicks((ImageView) getCachedView(ViewIds.mQRAndroidImg))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {

                    // Same flow as the other image, with its own URL.
                    @Override public final void accept(Object it) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse("http://www.pgyer.com/mxV6"));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(Intent.createChooser(intent, "请选择浏览器"));
                        }
                    }
                });
    }

    /**
     * Returns the cached View for id and calls findViewById only on a miss; a null result is
     * stored too, but because it reads back as null it is looked up again on the next call.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }
}
