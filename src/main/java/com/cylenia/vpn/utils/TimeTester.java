/*
 * Holds wall-clock millisecond marks: start is set once at construction, and step is reset to the
 * current time by each step call.
 */
package com.cylenia.vpn.utils;

public class TimeTester {

    public long start = 0;
    public long step = 0;

    public String TAG = "TimeTester";

    public TimeTester() {
        this.start = System.currentTimeMillis();
        this.step = System.currentTimeMillis();
    }

    public void end() {
    }

    public void step() {
        step("");
    }

    public void step(String stepName) {

        this.step = System.currentTimeMillis();
    }
}
