/*
 * Classifies the device as "tv", "tablet" or "phone" and reports the screen orientation as a
 * one-letter code, reading both from the context passed in.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class DeviceInfo {
    public Context context;

    public DeviceInfo(Context context) {

        this.context = context;
    }

    public boolean isDeviceTv() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public boolean isLargeScreen() {
        // A smallest width of 600dp or more counts as a large screen.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public String getDeviceTypeString() {
        // TV is checked first, so a leanback device with a wide screen still reports "tv".
        if (isDeviceTv()) {
            return "tv";
        } else if (isLargeScreen()) {
            return "tablet";
        } else {
            return "phone";
        }
    }

    public String getScreenOrientation() {
        int orientation = context.getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including undefined, is reported as "l".
        return orientation == Configuration.ORIENTATION_PORTRAIT ? "p" : "l";
    }
}
