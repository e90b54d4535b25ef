/*
 * Checks on a background thread whether any address resolved for a host answers a reachability
 * probe within a timeout, then reports the result. A caller constructs it with host and timeout,
 * optionally sets a listener, then calls checkHostConnection; calling setCanceled from another
 * thread suppresses the report. With a listener, the boolean result is posted to the main thread.
 * Without one, an Intent with action "action_connection_success" or "action_connection_timeout" is
 * broadcast through the stored Context.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;

public class TimeoutTracker {

    public final String TAG = this.getClass().getName();
    public Context context;
    public String host;
    public int timeout;

    public TimeoutListener timeoutListener = null;
    /**
     * volatile so that a cancel set on another thread is seen by the worker thread when it checks
     * before reporting.
     */
    public volatile boolean canceled = false;

    public interface TimeoutListener {
        void onTimeConnectionFinished(boolean timeout);
    }

    public TimeoutTracker(Context context, String host, int timeout) {
        this.context = context;
        this.host = host;
        this.timeout = timeout;
    }

    public TimeoutTracker setTimeoutListener(TimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;

        return this;
    }

    public void checkHostConnection() {
        // An empty host skips the probe and calls the listener synchronously on the caller's
        // thread with false; with no listener nothing is broadcast in this case.
        if (this.host.isEmpty()) {
            if (this.timeoutListener != null) {
                this.timeoutListener.onTimeConnectionFinished(false);
            }

            return;
        }


        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean connectionConfirmed = false;

                AppLogger.log(DeviceNetworkInfoUtil.getConnectionStatusInfo(context));
                try {
                    // A resolution or probe failure leaves connectionConfirmed false, which is
                    // then reported as a timeout.
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    AppLogger.log("Found addresses count " + addresses.length);
                    // Every address is probed even after one succeeds, so the total wait can reach
                    // the timeout once per address.
                    for (InetAddress address : addresses) {
                        AppLogger.log("Checking " + address.getHostAddress());
                        if (address.isReachable(timeout)) {
                            connectionConfirmed = true;
                            AppLogger.log(host + " is rechable");
                        }
                    }
                } catch (IOException e) {
                    AppLogger.log("Reachable exception " + e.getMessage());
                    e.printStackTrace();
                }

                // Cancel is checked only after probing, so it stops the report but not probes
                // already under way.
                if (canceled) {
                    AppLogger.log("canceled status check");
                    return;
                }

                if (timeoutListener != null) {
                    // Copied into an effectively final local because the lambda cannot capture the
                    // reassigned variable.
                    boolean finalConnectionConfirmed = connectionConfirmed;

                    new Handler(Looper.getMainLooper()).post(() -> {
                        timeoutListener.onTimeConnectionFinished(finalConnectionConfirmed);
                    });
                } else {
                    Intent intent = new Intent(connectionConfirmed ? "action_connection_success" : "action_connection_timeout");
                    context.sendBroadcast(intent);
                }

            }
        };

        thread.start();
    }

    public void setCanceled() {
        canceled = true;
    }
}
