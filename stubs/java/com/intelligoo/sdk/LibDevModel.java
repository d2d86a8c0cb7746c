// Stand-in for the Intelligoo BLE door SDK's LibDevModel and its open call (a door device, not
// rebuilt): openDoor answers after about 300 ms on a background thread.
package com.intelligoo.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class LibDevModel {
    /** The code openDoor answers for a complete model: 0 = opened. Tests may set a failure code. */
    public static int resultCode = 0;
    /** The code for a model without serial, MAC or key. */
    private static final int ERROR_INCOMPLETE_MODEL = 1;

    public String devSn;
    public String devMac;
    public String eKey;
    public int devType;
    // the remaining settings, under the names OpenGateFrameFragment gives them
    public int d_4;
    public int e;
    public int f;
    public String g;
    public String h;
    public int i;
    public String k;

    public static void openDoor(Context context, final LibDevModel model, final LibInterface.ManagerCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
                boolean complete = !TextUtils.isEmpty(model.devSn) && !TextUtils.isEmpty(model.devMac)
                        && !TextUtils.isEmpty(model.eKey);
                callback.setResult(complete ? resultCode : ERROR_INCOMPLETE_MODEL, new Bundle());
            }
        }).start();
    }
}
