/*
 * Mutable holder for the outcome of one ping run against an endpoint: the reply times collected
 * one by one, plus summary figures (min, avg, max, mdev), sent and received counts and loss, all
 * filled in by a parser. Every value starts at zero, and the list starts empty, until something
 * sets it. Fields are public and also have getters and setters, so callers may write them either
 * way.
 */
package com.cylenia.vpn.utils.networktest;

import java.util.ArrayList;
import java.util.List;

public class PingResult {
    /**
     * getPingTimes returns this list itself, and setPingTimes puts the caller's list in its place,
     * so later changes through either reference are shared.
     */
    public List<Float> pingTimes = new ArrayList<>();
    public float min = 0;
    public float avg = 0;
    public float max = 0;
    public float mdev = 0;
    public int sent = 0;
    public int received = 0;
    public float loss = 0;


    public String endPoint;

    /**
     * Nothing checks endPoint, so a null passes through and prints as "null" in toString.
     */
    public PingResult(String endPoint) {
        setEndPoint(endPoint);
    }

    public void addPingTimeToList(float time) {
        pingTimes.add(time);
    }

    public float getAvg() {
        return avg;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public float getLoss() {
        return loss;
    }

    public float getMax() {
        return max;
    }

    public float getMdev() {
        return mdev;
    }

    public float getMin() {
        return min;
    }

    public List<Float> getPingTimes() {
        return pingTimes;
    }

    public int getReceived() {
        return received;
    }

    public int getSent() {
        return sent;
    }

    public void setAvg(float avg) {
        this.avg = avg;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setLoss(float loss) {
        this.loss = loss;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMdev(float mdev) {
        this.mdev = mdev;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setPingTimes(List<Float> pingTimes) {
        this.pingTimes = pingTimes;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    @Override
    public String toString() {
        // Prints every field, including the full list of times, so the text grows with the number
        // of replies.
        return "PingResult{" +
                "pingTimes=" + pingTimes +
                ", min=" + min +
                ", avg=" + avg +
                ", max=" + max +
                ", mdev=" + mdev +
                ", sent=" + sent +
                ", received=" + received +
                ", loss=" + loss +
                ", endPoint='" + endPoint + '\'' +
                '}';
    }
}
