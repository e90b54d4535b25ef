/*
 * Runs a background thread that waits for the WireGuard tunnel to show traffic. It polls the
 * backend statistics every 50 ms until the received and sent byte totals are both positive, the
 * timeout passes or the tracker is cancelled. Each checkWireguardData call hands one result to the
 * listener through Statics.mainThread: true on traffic, otherwise false.
 */
package com.cylenia.vpn.utils;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.wireguard.android.backend.Statistics;

public class WireguardDataTracker {

    public HandshakeListener handshakeListener = null;
    /**
     * Milliseconds, measured from the thread's start and reread on every loop pass.
     */
    public long timeout = 8000;
    public final String TAG = getClass().getName();
    public volatile boolean cancelled = false;

    public WireguardDataTracker(HandshakeListener handshakeListener) {
        this.handshakeListener = handshakeListener;
    }

    public void checkWireguardData() {
        AppLogger.log("start wiregueard check");

        new Thread(() -> {
            long startTime = System.currentTimeMillis();

            long rx = 0;
            long tx = 0;

            while (System.currentTimeMillis() - startTime < timeout && !cancelled) {
                // Both static tunnel handles must be set; until they are, the pass only sleeps.
                if (VpnStatusUtil.goBackend != null && VpnStatusUtil.appTunnel != null) {
                    Statistics statistics = null;
                    try {
                        statistics = VpnStatusUtil.goBackend.getStatistics(VpnStatusUtil.appTunnel);
                    } catch (Exception e) {
                        AppLogger.log("checkWireguardData() error: " + e.getMessage());
                        AppLogger.log("checkWireguardData() error: Wireguard config present: " + (Preferences.getString("wg_config") != null));
                    }

                    if (statistics != null) {
                        // Kept so the final log shows the last totals seen when the traffic test
                        // fails.
                        tx = statistics.totalTx();
                        rx = statistics.totalRx();

                        if (statistics.totalRx() > 0 && statistics.totalTx() > 0) {
                            // If traffic appears only after more than 5000 ms of waiting, an
                            // external IP request is also made.
                            if (System.currentTimeMillis() - startTime > 5000) {
                                AppClass.instance.getApiComms().getExternalIp();
                            }

                            sendResult(true);
                            return;
                        }
                    }
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            AppLogger.log("Wireguard data tx/rx: " + tx + "/" + rx);
            sendResult(false);
        }).start();
    }

    public final void sendResult(boolean result) {
        if (handshakeListener != null) {
            Statics.mainThread(() -> handshakeListener.onListeningFinished(result));
        }
    }

    /**
     * Ends the polling loop early, after which the check still reports false.
     */
    public synchronized void setCancelled() {
        cancelled = true;
    }

    public interface HandshakeListener {
        void onListeningFinished(boolean connected);
    }
}
