/*
 * Handles push broadcasts, but acts only on a received notification whose extra JSON parses to a
 * PushModel of type 1; every other action is matched and ignored. For that case it forces a
 * logout: it shows a toast, stops push delivery, clears the session, starts LoginActivity and
 * finishes all tracked activities.
 */
package com.velnevia.apartment.platform.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.velnevia.apartment.platform.data.model.PushModel;
import com.velnevia.apartment.platform.view.activity.LoginActivity;

import com.google.gson.Gson;

import app.res.base.core.ActivityTracker;
import app.res.SessionStore;
import d.o.a.a.util.CommonUtils;

public class JReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        // A broadcast with no extras is dropped before its action is even compared.
        if (bundle == null) {
            return;
        }

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            String notificationExtra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // A null or empty extra skips parsing, so no PushModel is built for plain
            // notifications.
            if (!TextUtils.isEmpty(notificationExtra)) {
                PushModel model = new Gson().fromJson(notificationExtra, PushModel.class);
                // Gson can return null, for example for a JSON null literal, hence the null check;
                // any type other than 1 is ignored.
                if (model != null && model.getType() == 1) {
                    CommonUtils.showToast("您的租赁合同已到期");
                    JPushInterface.stopPush(context);
                    SessionStore.logout();

                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    // NEW_TASK is needed because the activity is started from a receiver's
                    // context, not from an activity.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginIntent);
                    ActivityTracker.finishAll();
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
        }
    }
}
