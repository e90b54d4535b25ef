/*
 * One hop of a traceroute plus running ping statistics for it. A point is built either as a
 * placeholder row (result text with a ttl) or with a host name and address. Later ping times come
 * in through addPingTimes, which keeps only the newest 100 and recomputes min, max, mean and
 * population standard deviation. sent and received build up on their own and drive getLoss, and
 * toString formats one fixed-width row.
 */
package com.cylenia.vpn.utils.networktest;

import com.cylenia.vpn.utils.Statics;

import java.util.LinkedList;
import java.util.List;

public class TraceroutePoint {
    public String name = "";
    public String ip = "";
    public String result = "";
    public int ttl = -1;
    public int pingCycle = 0;

    public TraceroutePoint(String result, int ttl) {
        this.result = result;
        this.ttl = ttl;
    }

    public TraceroutePoint(String name, String ip, int ttl) {
        this.name = name;
        this.ip = ip;
        this.ttl = ttl;

    }

    // ping results
    public List<Float> pingTimes = new LinkedList<>();
    public int sent = 0;
    public int received = 0;
    public float min = 0;
    public float max = 0;
    public float avg = 0;
    public float stdDev = 0;

    synchronized public void addPingTimes(List<Float> times) {
        pingTimes.addAll(times);
        // Removes from the head, so the newest 100 stay; for example 95 stored plus 10 added gives
        // 105, and the 5 oldest are dropped.
        if (pingTimes.size() > 100) {
            int count = pingTimes.size() - 100;
            for (int i = 0; i < count; i++) {
                pingTimes.remove(0);
            }
        }
        countMinMaxAvg();
    }

    public void addReceived(int r) {
        received = received + r;
    }

    public void addSent(int s) {
        sent = sent + s;
    }

    public final void countMinMaxAvg() {
        min = 0;
        max = 0;
        avg = 0;
        stdDev = 0;
        // An empty list leaves all four statistics at 0.
        if (pingTimes.size() == 0) return;
        min = Float.MAX_VALUE;
        // Float.MIN_VALUE is the smallest positive float, so any positive time replaces it on the
        // first pass.
        max = Float.MIN_VALUE;
        float avgW = 0, stdDevW = 0;
        for (int i = 0; i < pingTimes.size(); i++) {
            float curr = pingTimes.get(i);
            if (curr < min) min = curr;
            if (curr > max) max = curr;
            avgW = avgW + curr;
        }
        avg = avgW / pingTimes.size();
        for (int i = 0; i < pingTimes.size(); i++) {
            stdDevW += (pingTimes.get(i) - avg) * (pingTimes.get(i) - avg);
        }
        // Divides by n, not n - 1, giving the population figure; times 10 and 20 give avg 15 and
        // stdDev 5.
        stdDev = (float) Math.sqrt(stdDevW / pingTimes.size());
    }

    public float getLastTime() {
        if (pingTimes.size() == 0) return 0;
        return pingTimes.get(pingTimes.size() - 1);
    }

    public String getLoss() {
        float loss = 0;
        if (sent == 0) loss = 0;
        else loss = 100 - (float) received / sent * 100;
        return String.format("%3.0f", loss);
    }

    // end ping results
    public String getName() {
        if (Statics.isValidIP(name)) {
            return name;
        } else if (!ip.isEmpty() && name.contains(ip)) {
            return name;
        } else if (name.isEmpty() || ip.isEmpty()) {
            return "";
        } else {
            return name + " (" + ip + ")";
        }
    }

    public int getPingCycle() {
        return pingCycle;
    }

    public int getSent() {
        return sent;
    }

    @Override
    public String toString() {
        // Columns: address padded to 20, pingCycle, loss text, min, avg, max, stdDev and the
        // latest time.
        return String.format("%-20s %4d %4s %6.2f %6.2f %6.2f %6.2f %6.2f", ip, pingCycle, getLoss(),
                min, avg, max, stdDev, getLastTime());

    }
}
