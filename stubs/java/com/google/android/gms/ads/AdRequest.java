// Stand-in for the Google Mobile Ads SDK (not the real thing): no ad service, no ad arrives.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
