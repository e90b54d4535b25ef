/*
 * Reads install and update timestamps for a package through the Context's PackageManager. It
 * returns 0 instead of throwing when the package is not found.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageTimes {
    public final Context context;

    public PackageTimes(Context context) {
        this.context = context;
    }

    /**
     * Flags 0 requests no extra PackageInfo data. A package name that is not installed yields 0L
     * rather than an exception.
     */
    public final long getFirstInstallTime(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public final long getLastUpdateTime(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
