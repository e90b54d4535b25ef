/*
 * Nests OnViewEvent, a callback that receives a ViewHolder together with a View.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;

public interface ViewHolder {
    interface OnViewEvent {
        void handleView(ViewHolder holder, View view);
    }
}
