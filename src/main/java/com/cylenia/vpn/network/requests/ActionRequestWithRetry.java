/*
 * Sends the given key-value data to the API link and reports the outcome to an
 * ActionResponseListener on the main thread. If the host cannot be resolved, it waits on a
 * background thread and calls sendRequest again, sharing retryCount across attempts. Any other
 * failure, or a resolution failure after the limit, goes straight to onError.
 */
package com.cylenia.vpn.network.requests;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.VolleyError;
import com.cylenia.vpn.network.NetRequests;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONObject;

public class ActionRequestWithRetry {

    private final String TAG = this.getClass().getName();

    private ActionResponseListener listener;
    private final NetRequests netRequests;
    private Map<String, String> data;

    /**
     * With retryCount starting at 0, up to 10 retries follow the first request, 11 attempts in
     * total.
     */
    private final int MAX_RETRY_COUNT = 10;

    private int retryCount = 0;
    /**
     * The delay is fixed and does not grow between attempts.
     */
    private long retryWaitPeriod = 250;
    private String actionTag;

    public ActionRequestWithRetry(NetRequests netRequests, Map<String, String> data, ActionResponseListener listener, String actionTag) {
        this.netRequests = netRequests;
        this.data = data;
        this.listener = listener;
        this.actionTag = actionTag;
    }
    private void sendErrorResult(final VolleyError error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(error);
        });
    }

    public void sendRequest() {

        netRequests.customRequest(Preferences.getApiLink(), data, response -> {
            sendResult(Statics.jsonObjectFromString(response));
        }, error -> {
            Throwable cause = error.getCause();
            // Only host resolution failures are retried; timeouts and server errors are reported
            // at once.
            if (cause instanceof UnknownHostException && retryCount < MAX_RETRY_COUNT) {
                Log.d(TAG, "UnknownHostException. Wait and retry: "+retryCount);
                waitAndRetry();
            } else
                sendErrorResult(error);
        }, actionTag, 1);
    }

    private void sendResult(final JSONObject result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onResponse(result);
        });
    }

    private void waitAndRetry() {

        // Sleeps off the main thread so the looper is not blocked; an interrupt ends this thread
        // before the retry is posted.
        Thread waitThread = new Thread(() -> {
            try {
                Thread.sleep(retryWaitPeriod);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            (new Handler(Looper.getMainLooper())).post(() -> {
                // Incremented on the main thread just before resending, so the next error handler
                // sees the updated count.
                retryCount++;
                sendRequest();
            });
        });
        waitThread.start();
    }
}
