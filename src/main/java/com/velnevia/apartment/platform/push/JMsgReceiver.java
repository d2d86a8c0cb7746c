/*
 * Forwards each alias, check-tag, mobile-number and tag operation result from the push SDK to the
 * shared PushResultDispatcher singleton, then lets the base receiver run its own handling. In all
 * four overrides the dispatcher is called before super, so it sees each result first.
 */
package com.velnevia.apartment.platform.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import app.client.common.core.push.PushResultDispatcher;

public class JMsgReceiver extends JPushMessageReceiver {

    @Override public void onAliasOperatorResult(Context context, JPushMessage msg) {
        PushResultDispatcher.getInstance().onAliasResult(msg);
        super.onAliasOperatorResult(context, msg);
    }

    @Override public void onCheckTagOperatorResult(Context context, JPushMessage msg) {
        PushResultDispatcher.getInstance().onCheckTagResult(msg);
        super.onCheckTagOperatorResult(context, msg);
    }

    @Override public void onMobileNumberOperatorResult(Context context, JPushMessage msg) {
        PushResultDispatcher.getInstance().onMobileNumberResult(msg);
        super.onMobileNumberOperatorResult(context, msg);
    }

    @Override public void onTagOperatorResult(Context context, JPushMessage msg) {
        PushResultDispatcher.getInstance().onTagResult(msg);
        super.onTagOperatorResult(context, msg);
    }
}
