package com.cylenia.vpn.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.Preferences;

public class AppOnBootReceiver extends BroadcastReceiver {

    private final String TAG = this.getClass().getName();

    private PendingResult pendingResult = null;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // finish asynchronously via sendResult()
        pendingResult = goAsync();

        String activeVpnProtocol = AppClass.instance.getAppCompositionRoot().getApiPreferences().getActiveVpnProtocolType();

        AppLogger.log("AppOnBootReceiver. start service. Active vpn: "+activeVpnProtocol);

        Log.d(TAG, "onReceive: "+activeVpnProtocol);

        String action = intent.getAction(); // get action that was broadcast

        Log.d(TAG, "onReceive: "+action);

        // check if the broadcast was what we expected
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

            // if user disconnect vpn(closed app) before the phone is turned off, we do not need to establish vpn connection.
            long startConnectionTime  = Preferences.getLong("vpn_connection_start_time");
            if (startConnectionTime == 0) {
                // Don't reconnect, user disconnect vpn before phone off
                sendResult();
                return;
            }

            if (AppClass.vpnController == null) {
                MainActivity.setupVpnController(context);
            }

            if (AppClass.vpnController != null) {
                Preferences.setBoolean("connection_from_boot", true);
                AppClass.vpnController.connect();
            }
            sendResult();
        }
        else {
            sendResult();
        }
    }

    private void sendResult() {
        if(isOrderedBroadcast()) {
            pendingResult.setResultCode(Activity.RESULT_OK);
        }
        // Always call when done
        pendingResult.finish();
    }

}
