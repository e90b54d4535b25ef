// Stand-in for the Google Mobile Ads SDK (not the real thing): no ad service, no ad arrives.
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public final String description;
    public final int latency;

    public AdapterStatus(String description, int latency) {
        this.description = description;
        this.latency = latency;
    }

    public String getDescription() {
        return description;
    }

    public int getLatency() {
        return latency;
    }
}
