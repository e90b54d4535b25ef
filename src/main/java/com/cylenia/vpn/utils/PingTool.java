/*
 * Measures round-trip time to an IP once a VPN is up. pingIpOnVpn interrupts any earlier ping
 * thread and starts a new one. That thread polls every 200 ms for up to 5 s until
 * DeviceNetworkInfoUtil reports a VPN in use and an internet connection. It then runs
 * DEFAULT_PING_TRY_COUNT reachability checks, each with DEFAULT_TIMEOUT, and posts the average of
 * the successful ones to the listener on the main looper.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;

public class PingTool {

    public static final int DEFAULT_TIMEOUT = 500;

    public final String TAG = getClass().getName();

    public Context context;
    public Thread ipPingThread = null;

    public int DEFAULT_PING_TRY_COUNT = 5;

    public interface PingDoneListener {
        void onPingDone(long pingMillis);
    }

    public PingTool(Context context) {
        this.context = context;
    }

    /**
     * Times from just before name resolution until isReachable returns, so lookup time is counted.
     * Returns -1 when the host is not reached or an IOException is thrown.
     */
    public long performPing(String ip, int timeout) {
        Long startTime = System.currentTimeMillis();
        long pingMillis = -1;
        try {
            InetAddress address = InetAddress.getByName(ip);
            //with timeout
            boolean reached = address.isReachable(timeout);
            pingMillis = System.currentTimeMillis() - startTime;

            if (!reached) {
                pingMillis = -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return pingMillis;
    }

    public void pingIpOnVpn(String ip, PingDoneListener pingDoneListener) {
        // Interrupting the previous thread makes it stop at its next flag check, so only the
        // latest request calls its listener.
        if (ipPingThread != null) ipPingThread.interrupt();
        ipPingThread = new Thread() {
            // The flag set in the overridden interrupt() survives the catch of
            // InterruptedException around sleep, which clears the thread's own interrupt status.
            boolean interrupted = false;

            @Override
            public void interrupt() {
                super.interrupt();
                interrupted = true;
            }

            @Override
            public void run() {
                //Wait for vpn to connect
                boolean connected = false;
                long tryingTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - tryingTime < 5000) {
                    if (interrupted) return;
                    if (DeviceNetworkInfoUtil.vpnInUse(context) &&
                            DeviceNetworkInfoUtil.connectedToInternet(context)) {
                        connected = true;
                        break;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // No ping and no callback when the VPN did not connect in time
                if (!connected) return;
                Long summaryTime = 0L;
                long successfulPings = 0L;
                for (int i = 0; i < DEFAULT_PING_TRY_COUNT; i++) {
                    if (interrupted) return;
                    long pingTime = performPing(ip, DEFAULT_TIMEOUT);
                    if (pingTime != -1) {
                        summaryTime += pingTime;
                        successfulPings++;
                    }
                }

                // Example: results 40, -1, 60, 50, -1 give successfulPings 3 and an average of 150
                // / 3 = 50; integer division truncates any remainder.
                long avgPingTime = -1;

                if (successfulPings > 0) {
                    avgPingTime = summaryTime / successfulPings;
                }


                if (pingDoneListener != null) {
                    long finalAvgPingTime = avgPingTime;
                    // The listener receives -1 when every ping failed.
                    new Handler(Looper.getMainLooper())
                            .post(() -> pingDoneListener.onPingDone(finalAvgPingTime));
                }

            }
        };
        ipPingThread.start();
    }

}
