/*
 * Holds the details of one VPN session (start and end times, service type, lid and whether it
 * connected) and turns them into a form map that is queued as a status report. Callers set the
 * fields through the setters, then call waitForDisconnectAndSendReport. It reads the fields once
 * through getDataMap and hands the map to the application's ApiQueue, so later field changes do
 * not alter the values already built into that map.
 */
package com.cylenia.vpn.utils;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.ApiQueue;

import java.util.LinkedHashMap;
import java.util.Map;

public class VpnConnectionInfoTracker {

    public long connectionStartTime = 0;
    public long connectionEndTime = 0;
    public String serviceType = "";
    public int lid = 0;
    public boolean connected = false;

    public VpnConnectionInfoTracker() {

    }

    public long getConnectionEndTime() {
        return connectionEndTime;
    }

    public void setConnectionEndTime(long connectionEndTime) {
        this.connectionEndTime = connectionEndTime;
    }

    public long getConnectionStartTime() {
        return connectionStartTime;
    }

    public void setConnectionStartTime(long connectionStartTime) {
        this.connectionStartTime = connectionStartTime;
    }

    /**
     * Clamped at zero, so an end time still 0 or earlier than the start gives 0 rather than a
     * negative duration. Example: start 1,000 and end 61,000 give 60,000 ms.
     */
    public long getTotalConnectionTime() {
        return Math.max(this.connectionEndTime - this.connectionStartTime, 0);
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Also includes the derived total connection time, so logs show the clamped duration next to
     * the raw times.
     */
    @Override
    public String toString() {
        return "VpnConnectionInfoTracker{" +
                "connectionStartTime=" + connectionStartTime +
                ", connectionEndTime=" + connectionEndTime +
                ", serviceType='" + serviceType + '\'' +
                ", lid=" + lid +
                ", connected=" + connected +
                ", totalConnectionTime=" + getTotalConnectionTime() +
                '}';
    }

    /**
     * Builds the map immediately from the current fields and queues it under ACTION_STATUS_REPORT.
     */
    public void waitForDisconnectAndSendReport() {
        Map<String, String> form_map = getDataMap();
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_STATUS_REPORT, form_map);
    }

    public Map<String, String> getDataMap() {
        // LinkedHashMap keeps the keys in insertion order: lid, time, connected.
        Map<String, String> data = new LinkedHashMap<>();

        data.put("lid", String.valueOf(this.getLid()));
        // Sent in milliseconds, as the difference of the two stored times.
        data.put("time", String.valueOf(this.getTotalConnectionTime()));
        // The flag is sent as "1" or "0" rather than "true" or "false".
        data.put("connected", String.valueOf(this.isConnected() ? 1 : 0));

        return data;
    }
}
