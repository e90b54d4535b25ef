package com.cylenia.vpn.utils.networktest;

import com.cylenia.vpn.utils.Statics;

import java.util.ArrayList;
import java.util.List;

public class TracerouteTool {
    public static final int ERROR_STOPPED = 1;
    public static final int ERROR_MAX_TTL_REACHED = 2;
    public static final int ERROR_NETWORK_UNREACHABLE = 3;
    public static final int ERROR_UNKNOWN_HOST = 4;
    public static final int ERROR_EMPTY_RESULT = 5;
    public static final int ERROR_STARTING_COMMAND = 6;

    public final String TAG = getClass().getName();
    public final int MAX_TTL = 30;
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
