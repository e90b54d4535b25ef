package com.cylenia.vpn.utils;

import com.cylenia.vpn.utils.networktest.PointPing;

/**
 * This class is used to confirm if Wireguard connection is established.
 * Class uses two mechanisms for confirmation: wireguard handshake and ping response.
 */
public class WireguardConfirmUtil {
    /**
     * Result delivery: the first failed result is ignored; the next result of either kind goes to
     * the listener once.
     */
    public final String TAG = getClass().getName();
    public WireguardConnectionConfirmationListener wireguardConnectionConfirmationListener;
    /**
     * Counts the results received so far; a first failed result is ignored.
     */
    public volatile int resultCount = 0;
    /**
     * This variable is used to determine if listener has already sent result in this attempt.
     */
    public volatile boolean resultSent = false;
    public WireguardDataTracker wireguardDataTracker = null;

    public WireguardConfirmUtil(String ip, WireguardConnectionConfirmationListener wireguardConnectionConfirmationListener) {
        this.wireguardConnectionConfirmationListener = wireguardConnectionConfirmationListener;
        start(ip);
    }

    /**
     * Return the result of the events.
     *
     * @param result boolean value of the result.
     */
    public final synchronized void sendResult(boolean result) {
        if (!resultSent) {
            if (!result && resultCount == 0) {
                resultCount++;
                return;
            }
            resultCount++;


            if (wireguardConnectionConfirmationListener != null) {
                // Only marked as sent when a listener exists; with no listener, later results keep
                // being counted.
                resultSent = true;
                // Null when a ping result arrives before start() has created the tracker.
                if (wireguardDataTracker != null) {
                    wireguardDataTracker.setCancelled();
                }

                wireguardConnectionConfirmationListener.onResult(result);
            }
        } else {
            // Late results, such as the false a cancelled tracker still posts, only drop the
            // listener.
            wireguardConnectionConfirmationListener = null;
        }
    }

    /**
     * Start the confirmation process.
     *
     * @param ip IP of the Wireguard endpoint.
     */
    public final void start(String ip) {
        AppLogger.log("Wireguard connection confirm " + ip);

        //Initialize and start the ping test.
        new PointPing(ip, (pointPingIndex, pingResult, total_points) -> {
            AppLogger.log(String.format("Ping result: %s %2.2fms", pingResult.getEndPoint(), pingResult.getMin()));
            // A minimum of 1 ms or less counts as a failed ping.
            sendResult(pingResult.getMin() > 1);
        }).start();

        //Initialize and start the wireguard handshake monitoring.
        wireguardDataTracker = new WireguardDataTracker(result -> {
            AppLogger.log(String.format("%s handshake: %b", ip, result));
            sendResult(result);
        });
        // Polls on its own thread and reports back on the main thread.
        wireguardDataTracker.checkWireguardData();
    }

    public interface WireguardConnectionConfirmationListener {
        void onResult(boolean result);
    }
}
