/*
 * Immutable: all four fields are final and set only in the constructor, and each getter returns
 * its field. time and uptime come from different clocks, so compare a value only with another from
 * the same clock.
 */
package com.ironsource.adqualitysdk.sdk.webview;

// A touch point: screen position, wall-clock time and uptime.
public final class TouchPoint {
    public final int x;
    public final int y;
    public final long time;
    public final long uptime;

    public TouchPoint(int x, int y, long time, long uptime) {
        this.x = x;
        this.y = y;
        this.time = time;
        this.uptime = uptime;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final long getTime() {
        return time;
    }

    public final long getUptime() {
        return uptime;
    }
}
