// Stand-in for the QQ SDK's Tencent (share service): no QQ app; a share is only recorded.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    /** The parameters of the last share, for tests. */
    public static Bundle lastShared;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShared = params;
    }
}
