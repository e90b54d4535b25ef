package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

public final class EventManager$10$3 extends Task3 {
    public final EventManager$10 owner;
    public final Activity activity;

    public EventManager$10$3(EventManager$10 owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }
}
