/*
 * Singleton with fixed answers: isExcluded is false for every activity, and isSupported accepts
 * any non-null activity. Parser.parse returns its string unchanged as an Object.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

public final class ActivityChecker {
    public static final ActivityChecker instance = new ActivityChecker();

    public static ActivityChecker getInstance() {
        return instance;
    }

    public final boolean isExcluded(Activity activity) {
        return false;
    }

    public final boolean isSupported(Activity activity) {
        return activity != null;
    }

    public static final class Parser {
        public static Object parse(String value) {
            return value;
        }
    }
}
