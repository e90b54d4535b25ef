/*
 * A view predicate; accepts is a default alias that delegates to accept.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;

public interface ViewFilter {
    boolean accept(View view);

    default boolean accepts(View view) {
        return accept(view);
    }
}
