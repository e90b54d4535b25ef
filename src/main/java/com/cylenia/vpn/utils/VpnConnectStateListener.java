/*
 * Polls device network state on background threads to detect when a VPN comes up, when it goes
 * down, and whether a host answers probes, then reports through small listener interfaces.
 * waitForVpn is static; the other checks are instance methods, and confirmIpReachable is the one
 * loop that stops when setCancelled sets the shared volatile flag. Only waitForDisconnect posts
 * its callback to the main thread; the others call their listeners directly on the worker thread.
 * Each call starts its own thread.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;

public class VpnConnectStateListener {

    public final String TAG = this.getClass().getName();
    public volatile boolean cancelled = false;

    /**
     * Polls vpnInUse every 20 ms for up to 20 seconds. It reports true as soon as a VPN is seen
     * and false once the window ends; an interrupt is printed and polling continues.
     */
    public static void waitForVpn(Context context, VpnStartedListener vpnStartedListener) {
        new Thread(() -> {
            long start = System.currentTimeMillis();
            while (System.currentTimeMillis() - start <= 1000 * 20) {
                if (!DeviceNetworkInfoUtil.vpnInUse(context)) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppLogger.log("WG VPN enabled in: " + (System.currentTimeMillis() - start));

                    if (vpnStartedListener != null) {
                        vpnStartedListener.onVpnStarted(true);
                    }

                    return;
                }
            }

            AppLogger.log("WG VPN TIMEOUT in: " + (System.currentTimeMillis() - start));

            if (vpnStartedListener != null) {
                vpnStartedListener.onVpnStarted(false);
            }


        }).start();
    }

    /**
     * Loops while any connectivity is enabled, probing a fixed host with a 1-second reachability
     * timeout and 50 ms pauses. Reports true on the first successful probe, and false after 10
     * seconds or as soon as connectivity drops. The cancelled flag is not consulted.
     */
    public void confirmInternetConnection(Context context, InternetConnectionConfirmedListener internetConnectionConfirmedListener) {

        new Thread(() -> {
            long start = System.currentTimeMillis();
            while (DeviceNetworkInfoUtil.isAnyConnectivityEnabled(context)) {
                // The 10-second limit is tested at the top of each pass, so a probe started just
                // before it can run about one more second.
                if (System.currentTimeMillis() - start > 1000 * 10) {
                    AppLogger.log("confirmInternetConnection in: " + (System.currentTimeMillis() - start));
                    if (internetConnectionConfirmedListener != null) {
                        internetConnectionConfirmedListener.onFinishedWork(false);
                    }

                    return;
                }

                // Resolution and probe failures are swallowed and the loop retries after the
                // pause.
                try {
                    InetAddress addr = InetAddress.getByName("mobile.service.example");

                    if (addr.isReachable(1000)) {
                        if (internetConnectionConfirmedListener != null) {
                            internetConnectionConfirmedListener.onFinishedWork(true);
                        }

                        return;
                    }
                } catch (Exception e) {
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (internetConnectionConfirmedListener != null) {
                internetConnectionConfirmedListener.onFinishedWork(false);
            }
        }).start();
    }

    /**
     * Same probe loop against the given address with a 500 ms timeout, but it runs while not
     * cancelled rather than while connectivity is on. After setCancelled the loop exits without
     * calling the listener at all.
     */
    public void confirmIpReachable(Context context, String ip, InternetConnectionConfirmedListener internetConnectionConfirmedListener) {

        new Thread(() -> {
            long start = System.currentTimeMillis();
            while (!cancelled) {
                if (System.currentTimeMillis() - start > 1000 * 10) {
                    AppLogger.log("confirmInternetConnection in: " + (System.currentTimeMillis() - start));
                    if (internetConnectionConfirmedListener != null) {
                        internetConnectionConfirmedListener.onFinishedWork(false);
                    }

                    return;
                }

                try {
                    InetAddress addr = InetAddress.getByName(ip);

                    if (addr.isReachable(500)) {
                        if (internetConnectionConfirmedListener != null) {
                            internetConnectionConfirmedListener.onFinishedWork(true);
                        }

                        return;
                    }
                } catch (Exception e) {
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sets the flag read by confirmIpReachable's loop. Nothing clears it, so once cancelled an
     * instance stays cancelled for later calls too.
     */
    public synchronized void setCancelled() {
        cancelled = true;
    }

    /**
     * Polls every 5 ms for up to 5 seconds. It posts onDisconnect to the main thread when
     * connectivity disappears, when no VPN is in use, or when the time runs out. The listener is
     * therefore called once in every outcome and cannot tell them apart.
     */
    public void waitForDisconnect(Context context, VpnDisconnectedListener vpnDisconnectedListener) {
        new Thread(() -> {
            long start = System.currentTimeMillis();
            while (System.currentTimeMillis() - start < 1000 * 5) {
                if (!DeviceNetworkInfoUtil.isAnyConnectivityEnabled(context)) {
                    if (vpnDisconnectedListener != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            vpnDisconnectedListener.onDisconnect();
                        });
                    }

                    return;
                }

                if (DeviceNetworkInfoUtil.vpnInUse(context)) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (vpnDisconnectedListener != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            vpnDisconnectedListener.onDisconnect();
                        });
                    }

                    return;
                }

            }

            if (vpnDisconnectedListener != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    vpnDisconnectedListener.onDisconnect();
                });
            }
        }).start();

    }

    /**
     * confirmed is true only when the VPN was seen before the 20-second limit.
     */
    public interface VpnStartedListener {
        void onVpnStarted(boolean confirmed);
    }

    /**
     * Shared by both probe loops; confirmed is true only after a successful reachability probe.
     */
    public interface InternetConnectionConfirmedListener {
        void onFinishedWork(boolean confirmed);

    }

    public interface VpnDisconnectedListener {
        void onDisconnect();

    }
}
