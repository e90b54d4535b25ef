package com.cylenia.vpn.utils;

import android.os.Handler;
import android.os.Looper;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.vpn.VpnStatusUtil;

public class WireguardStateTracker {

    /**
     * Sleep time between checks if wireguard is still running.
     */
    public final long THREAD_SLEEP_TIME = 2000;

    /**
     * Variable is used to determine if tracker is actively tracking.
     */
    public volatile boolean trackingState = false;

    /**
     * Variable is used to determine if tracker is stopped.
     */
    public volatile boolean trackingStopped = false;

    /**
     * Listener is used to notify that wireguard was stopped.
     */
    public WireguardDisconnectedListener listener;

    public VpnStatusUtil vpnStatusUtil;

    public WireguardStateTracker(VpnStatusUtil vpnStatusUtil, WireguardDisconnectedListener listener) {
        this.vpnStatusUtil = vpnStatusUtil;

        this.listener = listener;
    }

    /**
     * Blocks, checking every 2 s, until the tunnel is down, tracking is stopped, or the thread is
     * interrupted.
     */
    public final void start() {
        boolean result = true;
        while (result && !trackingStopped) {
            result = vpnStatusUtil.isConnectedToWireguard();
            try {
                Thread.sleep(THREAD_SLEEP_TIME);
            } catch (InterruptedException e) {
                break;
            }
        }
        boolean stopped = trackingStopped;

        // An explicit stop skips both the disconnect and the listener.
        if (!stopped) {
            VpnController vpnController = AppClass.vpnController;
            // The disconnect only happens while the controller reports state 602.
            if (vpnController != null && vpnController.getState() == VpnController.STATE_CONNECTED) {
                AppClass.vpnController.disconnect();
            }
        }
        // Cleared so startTracking() can start a new thread.
        synchronized (this) {
            trackingState = false;
            if (stopped && !trackingStopped) {
                startTracking();
            }
        }

        if (!stopped) {
            wireguardStopped();
        }
    }

    public synchronized void startTracking() {
        // A start while a tracking thread is running keeps that thread tracking.
        if (trackingState) {
            trackingStopped = false;
            return;
        }

        trackingState = true;
        trackingStopped = false;

        new Thread(this::start).start();
    }

    public void stopTracking() {
        // Takes effect at the next check, up to 2 s later.
        trackingStopped = true;
    }

    public final void wireguardStopped() {
        Handler handler = new Handler(Looper.getMainLooper());
        // The listener runs on the main thread.
        handler.post(() -> {
            if (listener != null) {
                listener.onWireguardStopped();
            }
        });
    }

    public interface WireguardDisconnectedListener {
        void onWireguardStopped();
    }
}
