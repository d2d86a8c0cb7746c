/*
 * Lazily creates one shared dispatcher for the push service's answers to alias, tag, tag-check and
 * mobile-number operations. Each answer's error code is logged under the "push" tag, and only the
 * alias answer is also stored, in aliasResult, where it replaces the previous one.
 */
package app.client.common.core.push;

import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the push service's answers to alias and tag operations. The last alias answer is kept.
 */
public class PushResultDispatcher {
    public static PushResultDispatcher instance;

    public JPushMessage aliasResult;

    public static PushResultDispatcher getInstance() {
        if (instance == null) {
            instance = new PushResultDispatcher();
        }
        return instance;
    }

    public void onAliasResult(JPushMessage msg) {
        aliasResult = msg;
        // The alias log line also includes the alias itself; the other callbacks log only the
        // code.
        Log.d("push", "alias " + msg.getAlias() + ": " + msg.getErrorCode());
    }

    public void onCheckTagResult(JPushMessage msg) {
        Log.d("push", "check tag: " + msg.getErrorCode());
    }

    public void onMobileNumberResult(JPushMessage msg) {
        Log.d("push", "mobile number: " + msg.getErrorCode());
    }

    public void onTagResult(JPushMessage msg) {
        Log.d("push", "tag: " + msg.getErrorCode());
    }
}
