/*
 * WorkManager job that disconnects the VPN when the configuration it was scheduled for is still
 * the active one. startWork wraps disconnect in a future through a Callback. disconnect compares
 * the input hash with the active hash and checks whether a VPN is in use, finishing with success
 * at the first mismatch. Only when every check passes does it disconnect a connected controller
 * and clear the stored expiration time and hash.
 */
package com.cylenia.vpn.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.items.Callback;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import java.io.IOException;

public class ConnectionExpirationWorker extends ListenableWorker {

    /**
     * Input-data key holding the hash of the configuration whose expiry this job handles.
     */
    public final static String CONFIG_HASH = "config_hash";

    public static String TAG = Statics.dc("");

    private Context context;

    /**
     * Assigned in startWork before disconnect runs, and every exit path of disconnect calls it.
     */
    private Callback callback = null;

    public ConnectionExpirationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    private void disconnect() {

        AppLogger.log("ConnectionExpirationWorker started");

        String expiredConfigHash = getInputData().getString(CONFIG_HASH);

        if (expiredConfigHash == null) {
            AppLogger.log("Set expired config is null");
            callback.onCompleted();
            return;
        }
        String activeConfigHash = Statics.getActiveConfigHash();

        if (activeConfigHash.isEmpty()) {
            AppLogger.log("No active configuration");
            callback.onCompleted();
            return;
        }

        // A different active hash means the connection in use is not the one this job was
        // scheduled for, so it is left alone.
        if (!activeConfigHash.equals(expiredConfigHash)) {
            AppLogger.log("Active vpn configuration does not expire");
            callback.onCompleted();
            return;
        }

        if (!DeviceNetworkInfoUtil.vpnInUse(context)) {
            AppLogger.log("Vpn is not connected");
            callback.onCompleted();
            return;
        }

        // Creates the shared controller when none exists so that the state check below can run.
        if (AppClass.vpnController == null) {
            AppLogger.log("Setup vpn controller.");
            MainActivity.setupVpnController(context);
        }
        // 602: connected
        if (AppClass.vpnController != null && AppClass.vpnController.getState() == VpnController.STATE_CONNECTED) {
            AppLogger.log("Disconnecting expired configuration");
            AppClass.vpnController.disconnect();
        }
        else
            AppLogger.log("Controller not connected");

        // Clear set expired config time
        Preferences.setLong("connection_expiration_config_time", 0);
        // Both stored expiration values are reset even when the controller was not connected.
        Preferences.setString("connection_expiration_config_hash", "");
        callback.onCompleted();
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {

        // The resolver runs synchronously, so disconnect completes the future before getFuture
        // returns; the returned callback serves as the future's debug tag.
        return CallbackToFutureAdapter.getFuture(completer -> {
            callback = new Callback() {

                @Override
                public void onCompleted() {
                    completer.set(Result.success());
                }

                @Override
                public void onFailure(IOException e) {
                    completer.setException(e);
                }
            };
            disconnect();
            return callback;
        });
    }
}
