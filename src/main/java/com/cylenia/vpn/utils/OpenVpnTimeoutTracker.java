/*
 * Starts a background thread when constructed that waits timeout milliseconds in steps of
 * cycleStep. If stopTimer has not been called by then and the active controller is an
 * OpenVpnController, it logs the saved config's endpoint, disconnects and posts an error toast to
 * the main thread.
 */
package com.cylenia.vpn.utils;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.vpn.ovpn.ApiOpenVpnConfig;
import com.cylenia.vpn.vpn.ovpn.OpenVpnController;

public class OpenVpnTimeoutTracker {

    public int cycleStep = 250;
    public int timeout = 6 * 1000;
    /**
     * volatile so that stopTimer's write is seen by the worker, which checks it after each sleep,
     * so a stop takes effect within about cycleStep milliseconds.
     */
    public volatile boolean cancelled = false;
    public final String TAG = getClass().getName();

    public OpenVpnTimeoutTracker() {
        startTimer();
    }

    public final void startTimer() {
        new Thread(() -> {
            long startTime = System.currentTimeMillis();
            while (System.currentTimeMillis() - startTime < timeout) {
                try {
                    Thread.sleep(cycleStep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (cancelled) return;
            }

            if (!cancelled && AppClass.vpnController != null
                    && AppClass.vpnController instanceof OpenVpnController) {
                ApiOpenVpnConfig ovpnConfig = new ApiOpenVpnConfig(Preferences.getString("ovpn_config"));
                AppLogger.log("OpenVpn TCP_CONNECT timeout. " + ovpnConfig.public_ip + ":" + ovpnConfig.port + " " + ovpnConfig.protocol);
                AppClass.vpnController.disconnect();
                Statics.mainThread(() -> AppClass.showToast(AppClass.instance.getString(R.string.unknown_error)));
            }

        }).start();

    }

    public void stopTimer() {
        cancelled = true;
    }


}
