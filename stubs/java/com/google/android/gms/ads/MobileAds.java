// Stand-in for the Google Mobile Ads SDK (not the real thing): no ad service, no ad arrives.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static final InitializationStatus STATUS = new InitializationStatus(
            Collections.singletonMap("stand-in", new AdapterStatus("no ad service", 0)));

    // Completes on the main thread, as the SDK does, with the status of its one adapter.
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(STATUS));
    }

    public static InitializationStatus getInitializationStatus() {
        return STATUS;
    }
}
