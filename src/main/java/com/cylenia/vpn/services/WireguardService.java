/*
 * Keeps a VPN status notification in step with connection-state broadcasts and owns the tracking
 * that ends the session. onStartCommand shows a "connecting" notification, registers
 * broadcastReceiver once, and then either builds and connects the shared VpnController or asks the
 * existing one to check its status. The receiver turns "action_update_connection_state" broadcasts
 * into an onConnectionStateChanged call, or into a disconnect when an error is attached. The
 * connected state starts a WireguardStateTracker whose callback stops the service. The static
 * IS_RUNNING flag is set in onStartCommand and cleared in onDestroy, which also unregisters the
 * receiver, stops tracking and hides the notifications.
 */
package com.cylenia.vpn.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.WireguardStateTracker;

import de.blinkt.openvpn.VpnNotificationHelper;

import rnt.logginglib.Logger;

public class WireguardService extends Service {
    public final String TAG = getClass().getName();
    /**
     * Static, so other code can read it without a bound instance; the tracker callback checks it
     * before calling stopSelf.
     */
    public static boolean IS_RUNNING = false;
    /**
     * Created lazily on the first connected state and reused on later ones.
     */
    public WireguardStateTracker wireguardStateTracker;

    public final IBinder mBinder = new LocalBinder();
    /**
     * A sticky service can get many onStartCommand calls, and this flag keeps broadcastReceiver
     * from being registered more than once.
     */
    private boolean receiverRegistered = false;

    public WireguardService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.log("WireguardService. onBind");
        return mBinder;
    }

    /**
     * Hands in-process clients the running service instance so they can call its methods directly.
     */
    public class LocalBinder extends Binder {
        public WireguardService getService() {
            return WireguardService.this;
        }
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("action_update_connection_state")) {
                if (intent.hasExtra("state")) {
                    // An "error" extra takes priority over the state, so a broadcast that carries
                    // both disconnects the VPN and ignores the state value.
                    if (intent.hasExtra("error")) {
                        String extra = intent.getStringExtra("error");
                        // A null error string is logged as "LIB_VPN_ERROR".
                        String error = extra != null ? intent.getStringExtra("error") : "LIB_VPN_ERROR";
                        Logger.logDebug("WireguardService. Vpn error: " + error);
                        AppClass.getVpnStatusUtil().disconnectVpn();
                    } else {
                        // The fallback STATE_IDLE matches no case in onConnectionStateChanged, so
                        // the notification is left as it is.
                        int state = intent.getIntExtra("state", VpnController.STATE_IDLE);
                        onConnectionStateChanged(state);
                    }
                }
            } else if (action.equals("notification_refresh")) {
            }
        }
    };

    /**
     * States not listed here, such as idle, leave the current notification unchanged.
     */
    public final void onConnectionStateChanged(int state) {
        switch (state) {
            case VpnController.STATE_CONNECTED:
                startTrackingWireguardState();
                // The preference and database reads run on a new thread, and only the notification
                // call is posted back through Statics.mainThread.
                new Thread(() -> {
                    String text;
                    String countryName = Preferences.getString("selected_country_name");
                    VpnRegion region = AppClass.getDatabase().data().getRegionByServerId(Preferences.getInt("auto_region_id"));
                    // The text is chosen in this order: the stored country name, then the name of
                    // the region found by "auto_region_id", then the plain connected string; with
                    // an empty country name and a region named X, it reads CONNECTED_TO followed
                    // by " X".
                    if (!countryName.isEmpty()) {
                        text = VpnNotificationHelper.STRING_STATE_CONNECTED_TO + " " + countryName;
                    } else {
                        if (region != null) {
                            text = VpnNotificationHelper.STRING_STATE_CONNECTED_TO + " " + region.name;
                        } else {
                            text = VpnNotificationHelper.STRING_STATE_CONNECTED;
                        }
                    }
                    String finalText = text;
                    // Inside these lambdas, this still refers to the service, because lambdas do
                    // not rebind this.
                    Statics.mainThread(() -> new VpnNotificationHelper().showNotification(this, finalText, WireguardService.this));
                }).start();
                break;
            case VpnController.STATE_CHECKING_STATUS:
            case VpnController.STATE_CONNECTING:
            case VpnController.STATE_GET_CONFIG_FROM_SERVER:
            case VpnController.STATE_WAITING_FOR_NETWORK:
                // All four in-progress states share the same connecting text.
                new VpnNotificationHelper().showNotification(this, VpnNotificationHelper.STRING_STATE_CONNECTING, this);
                break;
            case VpnController.STATE_PERMISSION_NOT_GRANTED:
            case VpnController.STATE_CONNECTION_FAILED:
                new VpnNotificationHelper().showNotification(this, VpnNotificationHelper.STRING_CANNOT_CONNECT_TO_VPN, this);
                // stopSelf leads to onDestroy, which unregisters the receiver, stops tracking and
                // hides all notifications.
                stopSelf();
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Shows the connecting notification as soon as the service is created, before any start
        // command arrives.
        new VpnNotificationHelper().showNotification(this, getString(R.string.connecting), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.log("Stopping wireguard service");

        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, so any exception here is swallowed.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }

        // Stopping the tracker keeps its callback from calling stopSelf after the service is gone.
        stopTrackingWireguardState();
        new VpnNotificationHelper().hideAllNotifications(this);

        IS_RUNNING = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.log("WireguardService. onStartCommand");

        new VpnNotificationHelper().showNotification(this, getString(R.string.connecting), this);
        IS_RUNNING = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_connection_state");
        intentFilter.addAction("notification_refresh");
        if (!receiverRegistered) {
            // The receiver-export flag exists from API 33 on; RECEIVER_NOT_EXPORTED keeps other
            // apps' broadcasts out of this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, intentFilter);
            }
            receiverRegistered = true;
        }

        // With no shared controller, setup runs first and connect is called only if setup produced
        // one; an existing controller is only asked to recheck its status.
        if (AppClass.vpnController == null) {
            MainActivity.setupVpnController(this);
            if (AppClass.vpnController != null)
                AppClass.vpnController.connect();
        } else {
            AppClass.vpnController.checkStatus();
        }

        // START_STICKY lets the system recreate the service after it is killed; the intent
        // argument is not read, so a null intent on restart does no harm.
        return START_STICKY;
    }

    /**
     * Can run on every connected state: the tracker is built only once, but startTracking is
     * called each time.
     */
    public final void startTrackingWireguardState() {
        if (wireguardStateTracker == null) {
            wireguardStateTracker = new WireguardStateTracker(AppClass.getVpnStatusUtil(), () -> {
                // The callback only stops the service while IS_RUNNING is set.
                if (IS_RUNNING) {
                    stopSelf();
                }
            });
        }
        wireguardStateTracker.startTracking();
    }

    public final void stopTrackingWireguardState() {
        if (wireguardStateTracker != null) {
            wireguardStateTracker.stopTracking();
        }
    }
}
