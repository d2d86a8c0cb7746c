// Stand-in for the Intelligoo BLE door SDK's LibInterface (callback types).
package com.intelligoo.sdk;

import android.os.Bundle;

public class LibInterface {

    public interface ManagerCallback {
        void setResult(int result, Bundle bundle);
    }
}
