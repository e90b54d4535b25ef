package com.ironsource.adqualitysdk.sdk.webview;

// A touch point: screen position, wall-clock time and uptime.
public final class TouchPoint {
    public final int origin;
    public final int target;
    public final long timeout;
    public final long details;

    public TouchPoint(int origin, int target, long timeout, long details) {
        this.origin = origin;
        this.target = target;
        this.timeout = timeout;
        this.details = details;
    }

    public final int getOrigin() {
        return origin;
    }

    public final int getTarget() {
        return target;
    }

    public final long getTimeout() {
        return timeout;
    }

    public final long getDetails() {
        return details;
    }
}
