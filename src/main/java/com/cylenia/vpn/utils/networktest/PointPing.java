/*
 * Runs an external process against one address on a background thread, parses its combined output
 * into a PingResult, and hands that result to a PointPingResultListener through
 * Statics.mainThread. performPingCommand does the blocking work and start wraps it in a new
 * Thread. The listener also gets the ttl and startTime given at construction; the two-argument
 * constructor leaves both at 0, and that is what the listener then receives.
 */
package com.cylenia.vpn.utils.networktest;

import androidx.annotation.WorkerThread;

import com.cylenia.vpn.utils.Statics;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PointPing {
    public final String TAG = getClass().getName();
    public String ip;
    public int ttl;
    public long startTime;

    public PointPingResultListener pointPingResultListener;

    public PointPing(String ip, int ttl, long startTime, PointPingResultListener pointPingResultListener) {
        this.ip = ip;
        this.ttl = ttl;
        this.startTime = startTime;
        this.pointPingResultListener = pointPingResultListener;
    }

    public PointPing(String ip, PointPingResultListener pointPingResultListener) {
        this.ip = ip;
        this.pointPingResultListener = pointPingResultListener;
    }

    /**
     * Returns 0 for null or non-numeric text, so a regex group that matched nothing yields 0
     * instead of throwing.
     */
    public final float getFloat(String in) {
        float ret = 0;
        try {
            ret = Float.parseFloat(in);
        } catch (Exception e) {
            //Ignored, falls back to 0
        }
        return ret;
    }

    /**
     * Same fallback as getFloat: null or unparsable text gives 0.
     */
    public final int getInt(String in) {
        int ret = 0;
        try {
            ret = Integer.parseInt(in);
        } catch (Exception e) {
            //Ignored, falls back to 0
        }
        return ret;
    }

    /**
     * Blocks until the process exits, so call it off the main thread. The result is built before
     * the try, so on an IOException or InterruptedException the caller still gets a PingResult
     * that holds only the endpoint and zero values.
     */
    @WorkerThread
    public final PingResult performPingCommand() {
        String[] buffer;
        PingResult ret = new PingResult(ip);

        try {
            ProcessBuilder processBuilder = new ProcessBuilder();
            processBuilder.command(Statics.dc(""), Statics.dc(""), Statics.dc(""), ip);
            // Error output is merged into standard output, so it goes through the same parsing and
            // no second pipe is left unread.
            processBuilder.redirectErrorStream(true);
            Process process = processBuilder.start();
            // The output is read to the end before waitFor, so the process cannot stall on a full
            // output pipe while this thread waits for it.
            String output = Statics.readInputStreamToString(process.getInputStream());
            process.waitFor();

            buffer = output.split("");
            Pattern responseLinePattern = Pattern.compile(Statics.dc(""),
                    Pattern.DOTALL | Pattern.MULTILINE);
            Pattern totalsLinePattern = Pattern.compile(Statics.dc(""),
                    Pattern.DOTALL | Pattern.MULTILINE);
            Pattern tlsLinePattern = Pattern.compile(Statics.dc(""),
                    Pattern.DOTALL | Pattern.MULTILINE);
            // Each piece is tested against the three patterns in order and only the first match is
            // used, so a piece that matches the response pattern is never read as totals.
            for (int i = 0; i < buffer.length; i++) {
                Matcher mLine = responseLinePattern.matcher(buffer[i]);
                Matcher mTotals = totalsLinePattern.matcher(buffer[i]);
                Matcher mTls = tlsLinePattern.matcher(buffer[i]);
                if (mLine.find()) {
                    ret.addPingTimeToList(getFloat(mLine.group(1)));
                } else if (mTotals.find()) {
                    // The totals pattern's group 1 is skipped; groups 2 to 5 hold min, avg, max
                    // and mdev in that order.
                    ret.setMin(getFloat(mTotals.group(2)));
                    ret.setAvg(getFloat(mTotals.group(3)));
                    ret.setMax(getFloat(mTotals.group(4)));
                    ret.setMdev(getFloat(mTotals.group(5)));

                } else if (mTls.find()) {
                    // Groups 1 to 3 of this pattern hold sent, received and loss.
                    ret.setSent(getInt(mTls.group(1)));
                    ret.setReceived(getInt(mTls.group(2)));
                    ret.setLoss(getFloat(mTls.group(3)));
                }
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }

        return ret;
    }


    public void start() {
        new Thread(() -> {
            PingResult pingResult = performPingCommand();
            // With no listener the finished result is simply dropped.
            if (pointPingResultListener != null) {
                Statics.mainThread(() -> pointPingResultListener.onResult(ttl, pingResult, startTime));
            }

        }).start();
    }
}
