/*
 * Receives a PointPing result together with the ttl and startTime it carried.
 */
package com.cylenia.vpn.utils.networktest;

public interface PointPingResultListener {
    void onResult(int ttl, PingResult result, long startTime);
}
