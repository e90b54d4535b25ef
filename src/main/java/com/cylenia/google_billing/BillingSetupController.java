/*
 * Brings a BillingClient to a connected state and reports the result to a BillingSetupListener.
 * The constructor calls connect at once, so creating the object starts the work. If the client is
 * already connecting, a background thread polls its state every 500 ms, up to 20 times, and posts
 * the outcome to the main looper. Otherwise startConnection is called, and each service disconnect
 * triggers a reconnect counted by retryCount.
 */
package com.cylenia.google_billing;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class BillingSetupController {
    public final String TAG = this.getClass().getName();
    /**
     * Own error codes passed to onError alongside BillingResponseCode values: 10401 when the
     * CONNECTING wait runs out, 10400 when reconnects are exhausted.
     */
    public final static int ERROR_CONNECTION_WAIT_TIMEOUT = 10401;
    public final static int ERROR_CONNECTION_RETRY_MAX_REACHED = 10400;

    /**
     * Counts reconnects after onBillingServiceDisconnected. Once it reaches 2, the next disconnect
     * reports ERROR_CONNECTION_RETRY_MAX_REACHED, so startConnection runs at most three times per
     * controller.
     */
    public int retryCount = 0;

    public interface BillingSetupListener {
        void onSuccess();
        void onError(int errorId);
    }

    public BillingClient billingClient;
    public BillingSetupListener billingSetupListener;

    public BillingSetupController (
            BillingClient billingClient,
            BillingSetupListener billingSetupListener)
    {
        this.billingClient = billingClient;
        this.billingSetupListener = billingSetupListener;

        connect();
    }

    /**
     * A null client, as left by sendSuccessResult, makes this return at once, so reconnect
     * attempts after a success stop here.
     */
    public final synchronized void connect() {
        if(billingClient == null) {
            return;
        }
        if(billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {
            waitForConnection();
        } else {
            billingClient.startConnection(
                    new BillingClientStateListener() {
                        @Override
                        public void onBillingServiceDisconnected() {
                            if(retryCount < 2) {
                                retryCount++;
                                connect();
                            } else {
                                sendErrorResult(ERROR_CONNECTION_RETRY_MAX_REACHED);
                            }
                        }

                        @Override
                        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                sendSuccessResult();
                            } else {
                                sendErrorResult(billingResult.getResponseCode());
                            }
                        }
                    }
            );
        }
    }

    public final void sendErrorResult(int errorId) {
        if(billingSetupListener != null) {
            billingSetupListener.onError(errorId);
        }
    }

    /**
     * Clears the client reference after notifying, so this controller no longer drives it;
     * BillingController still holds the same client in its own field.
     */
    public final void sendSuccessResult() {
        if(billingSetupListener != null) {
            billingSetupListener.onSuccess();
            billingClient = null;
        }
    }

    /**
     * Polls on a new thread so the 500 ms sleeps do not block the caller; the longest wait is 20
     * polls, about 10 s.
     */
    public final void waitForConnection() {
        new Thread(() -> {
            int count;

            for (count = 0;
                    billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING
                            && count < 20;
                    count++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // count reaching 20 means the state was still CONNECTING at every check.
            if(count == 20) {
                new Handler(Looper.getMainLooper()).post(() -> sendErrorResult(ERROR_CONNECTION_WAIT_TIMEOUT));
            } else {
                if(retryCount == 2) {
                    new Handler(Looper.getMainLooper()).post(()->sendErrorResult(ERROR_CONNECTION_RETRY_MAX_REACHED));
                } else if(billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
                    new Handler(Looper.getMainLooper()).post(()->sendSuccessResult());
                } else {
                    // Any other state is reported as 1000 plus the ConnectionState value; for
                    // example DISCONNECTED (0) gives 1000 and CLOSED (3) gives 1003.
                    new Handler(Looper.getMainLooper()).post(()->sendErrorResult(1000+billingClient.getConnectionState()));
                }
            }
        }).start();
    }
}
