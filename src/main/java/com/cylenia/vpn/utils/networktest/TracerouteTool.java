/*
 * Finds the hops to an address by running an external process once per TTL on a background thread
 * and reading addresses out of its output. Progress goes to a ResultListener through
 * Statics.mainThread. startTesting resets the shared state (ttl, retry, resolvedIp, the point list
 * and both flags) before it loops, and runCommand reads the ttl and address fields, so it relies
 * on the loop having set them. Each run ends in sendErrorResult or sendFinishResult, and both
 * clear isRunning. stopTesting only sets a flag that the loop checks before each hop.
 */
package com.cylenia.vpn.utils.networktest;

import com.cylenia.vpn.utils.Statics;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class TracerouteTool {
    /**
     * Codes passed to onError; in this class only ERROR_STOPPED and ERROR_MAX_TTL_REACHED are
     * sent.
     */
    public static final int ERROR_STOPPED = 1;
    public static final int ERROR_MAX_TTL_REACHED = 2;
    public static final int ERROR_NETWORK_UNREACHABLE = 3;
    public static final int ERROR_UNKNOWN_HOST = 4;
    public static final int ERROR_EMPTY_RESULT = 5;
    public static final int ERROR_STARTING_COMMAND = 6;

    public final String TAG = getClass().getName();
    public final int MAX_TTL = 30;
    /**
     * A silent hop gets up to 2 extra attempts, so at most 3 runs per TTL.
     */
    public final int MAX_RETRY = 2;
    public String address = "";
    public String resolvedIp = "";
    public int ttl = 0;
    public int retry = 0;
    public ResultListener resultListener;
    public List<TraceroutePoint> traceroutePoints = new ArrayList<>();
    public boolean isRunning = false;
    public boolean stopTest = false;

    public TracerouteTool(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public final String getIp(String in) {
        if (in.indexOf('(') > -1) {
            if (in.indexOf(')') > -1) {
                return in.substring(in.indexOf('(') + 1, in.indexOf(')'));
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public void sendErrorResult(int errorCode) {
        if (resultListener != null) {
            Statics.mainThread(() -> resultListener.onError(errorCode));
        }
        // isRunning is cleared at once on the calling thread, before the posted callback runs.
        isRunning = false;
    }

    public void sendFinishResult() {
        if (resultListener != null) {
            Statics.mainThread(() -> resultListener.onFinish());
        }
        isRunning = false;
    }

    public void sendStartEvent() {
        if (resultListener != null) {
            Statics.mainThread(() -> resultListener.onStart());
        }
    }

    /**
     * Runs the ping command once per hop, TTL 1 to MAX_TTL, on its own thread. The first output line
     * names the resolved address, a later one the hop that answered; a hop that stays silent after
     * MAX_RETRY retries is listed as "*". The trace ends when the resolved address answers. Each
     * update hands on a new list, so the one already handed on is never changed.
     */
    public void startTesting(String address) {
        this.address = address;
        resolvedIp = "";
        retry = 0;
        traceroutePoints = new ArrayList<>();
        isRunning = true;
        stopTest = false;
        sendStartEvent();
        new Thread(() -> {
            for (ttl = 1; ttl <= MAX_TTL; ttl++) {
                if (stopTest) {
                    sendErrorResult(ERROR_STOPPED);
                    return;
                }
                String[] lines = runCommand().split("\n");
                // The assignment sits inside the condition, so resolvedIp is read from the first
                // line only while it is still empty, and onResolvedIp fires at most once per run.
                if (resolvedIp.isEmpty() && !(resolvedIp = getIp(lines[0])).isEmpty()) {
                    updateResolvedIpResult();
                }
                String ip = "";
                for (int i = 1; i < lines.length && ip.isEmpty(); i++) {
                    ip = getIp(lines[i]);
                }
                // Trace: retry 0 passes (0 < 2) and becomes 1, and ttl-- cancels the loop's ttl++
                // so the same TTL runs again. Retry 1 passes and becomes 2. Retry 2 fails, the hop
                // is recorded as "*" and retry goes back to 0.
                if (ip.isEmpty() && retry++ < MAX_RETRY) {
                    ttl--;
                    continue;
                }
                retry = 0;
                // updateResults posts a lambda that reads the field when it runs, so replacing the
                // field, not changing the old list, keeps earlier snapshots intact.
                List<TraceroutePoint> points = new ArrayList<>(traceroutePoints);
                points.add(ip.isEmpty() ? new TraceroutePoint("*", ttl) : new TraceroutePoint(getHostName(ip), ip, ttl));
                traceroutePoints = points;
                updateResults();
                // If resolvedIp was never found, no hop can match and the loop runs until MAX_TTL.
                if (!ip.isEmpty() && ip.equals(resolvedIp)) {
                    sendFinishResult();
                    return;
                }
            }
            sendErrorResult(ERROR_MAX_TTL_REACHED);
        }).start();
    }

    /**
     * One ping limited to the current TTL. A command that cannot start counts as a silent hop.
     */
    public final String runCommand() {
        try {
            // The TTL goes in as its own argument after the four fixed ones and before the
            // address.
            Process process = new ProcessBuilder(Statics.dc(""), Statics.dc(""), Statics.dc(""), Statics.dc(""), String.valueOf(ttl), address)
                    .redirectErrorStream(true).start();
            String output = Statics.readInputStreamToString(process.getInputStream());
            process.waitFor();
            return output;
        } catch (IOException | InterruptedException e) {
            return "";
        }
    }

    /**
     * The hop's host name, or its address when the name cannot be looked up.
     */
    public final String getHostName(String ip) {
        try {
            // A reverse lookup that can block; it runs on the worker thread inside the hop loop.
            return InetAddress.getByName(ip).getHostName();
        } catch (IOException e) {
            return ip;
        }
    }

    /**
     * Takes effect only at the next hop, after the command in progress returns; the loop then
     * sends onError(ERROR_STOPPED).
     */
    public void stopTesting() {
        isRunning = false;
        stopTest = true;
    }


    public void updateResolvedIpResult() {
        if (resultListener != null) {
            Statics.mainThread(() -> resultListener.onResolvedIp(resolvedIp));
        }
    }

    public void updateResults() {
        if (resultListener != null) {
            // The lambda reads traceroutePoints when it runs, not when it is posted, so it may
            // deliver a newer list.
            Statics.mainThread(() -> resultListener.onTracePointResult(traceroutePoints));
        }
    }

    public interface ResultListener {
        void onError(int errorCode);

        void onFinish();

        void onResolvedIp(String resolvedIp);

        void onStart();

        void onTracePointResult(List<TraceroutePoint> traceroutePoints);
    }
}
