/*
 * Uses the context's package name as the app id.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;

public final class AppIdProvider {
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
