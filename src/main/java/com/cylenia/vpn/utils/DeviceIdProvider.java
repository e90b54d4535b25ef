/*
 * Reads the device's ANDROID_ID and left-pads it with zeros to at least 16 characters; longer IDs
 * are returned unchanged.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdProvider {
    public Context context;

    public DeviceIdProvider() {
    }

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    /**
     * With the no-argument constructor, context stays null, so only instances built with a context
     * can use this overload.
     */
    public String getDeviceId() {
        return getDeviceId(this.context);
    }

    public String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The 15-character fallback is also padded, which gives "0-not available-".
        if (deviceId == null) {
            deviceId = "-not available-";
        }
        // Each pass prepends one zero; for example, "abc" gets 13 zeros.
        if (deviceId.length() < 16) {
            for (int i = deviceId.length(); i < 16; i++) {
                deviceId = "0" + deviceId;
            }
        }
        return deviceId;
    }
}
