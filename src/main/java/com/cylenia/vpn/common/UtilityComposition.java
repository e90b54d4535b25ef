/*
 * Lazily creates and caches one DeviceIdProvider for the given context. It is a separate instance
 * from the one AppCompositionRoot keeps, even when both are built from the same Application.
 */
package com.cylenia.vpn.common;

import android.content.Context;

import com.cylenia.vpn.utils.DeviceIdProvider;

public class UtilityComposition {

    public Context context;
    public DeviceIdProvider deviceIdProvider;

    public UtilityComposition(Context context) {

        this.context = context;
    }

    public DeviceIdProvider getDeviceIdProvider() {

        if(this.deviceIdProvider == null) {
            this.deviceIdProvider = new DeviceIdProvider(context);
        }
        return this.deviceIdProvider;
    }
}
