// Stand-in for Huawei HMS's HuaweiApiAvailability (not the real thing): HMS is never available.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    // 0 would mean available; 1 means the services are missing.
    public int isHuaweiMobileServicesAvailable(Context context) {
        return 1;
    }
}
