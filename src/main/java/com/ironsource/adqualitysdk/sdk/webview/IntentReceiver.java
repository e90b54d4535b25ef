/*
 * A broadcast receiver that passes every received intent straight to TouchChecker.handleIntent;
 * the context argument is not used.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards received intents to the touch checker.
 */
public final class IntentReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        TouchChecker.handleIntent(intent);
    }
}
