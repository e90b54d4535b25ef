// Stand-in for the Google Mobile Ads SDK (not the real thing): no ad service, no ad arrives.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    // Code 3 is "no fill": the request went through but no ad was there to serve.
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
