/*
 * Callbacks for view visibility and attachment, all no-ops by default, so implementers override
 * only what they need.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;

public interface ViewLifecycleListener {
    default void onViewVisible(View view) {
    }

    default void onViewHidden(View view) {
    }

    default void onViewAttached(View view) {
    }

    default void onViewDetached(View view) {
    }
}
