/*
 * Quick settings tile that mirrors the VPN connection state and toggles the connection on tap.
 * onBind registers a receiver for state, tile-refresh and queued-connection broadcasts. Those
 * broadcasts and onStartListening feed two setTileStatus overloads, which map a controller state
 * to the tile's active flag, icon and label. onClick checks policy acceptance and creates
 * AppClass.vpnController when it is missing. It then either disconnects, or reads the selected
 * region on a worker thread and, back on the main thread, opens MainActivity for a VIP or
 * permission prompt, opens TileServiceActivity, or connects directly.
 */
package com.cylenia.vpn.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.IBinder;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.TileServiceActivity;
import com.cylenia.vpn.common.AppCompositionRoot;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

@RequiresApi(api = 24)
public class QuickTileService extends TileService {

    private final String TAG = this.getClass().getName();

    /**
     * Broadcast action sent to a running MainActivity when the VPN permission has to be requested.
     */
    public final static String VPN_PERMISSION_REQUIRED = "vpn_permission_required";

    /**
     * Broadcast action that makes the tile re-read the connection state from the status utility.
     */
    public final static String ACTION_UPDATE_TILE = "action_update_tile";

    private volatile  boolean tileActive = false;

    /**
     * Registered in onBind and unregistered in onDestroy; it handles the three actions added to
     * the filter in onBind.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            AppLogger.log("QuickTileService BroadcastReceiver. " + Statics.getIntentDataString(intent));

            if (action.equals("action_update_connection_state")) {
                Log.d(TAG, "onReceive: " + action);
                if (intent.hasExtra("state")) {
                    // The STATE_IDLE default is never used because hasExtra is checked first.
                    int state = intent.getIntExtra("state", VpnController.STATE_IDLE);
                    setTileStatus(state);
                    // An error extra leads to user feedback: a toast when no activity exists, and
                    // MainActivity is brought up when it is missing or paused.
                    if (intent.hasExtra("error")) {
                        // if MainActivity.instance is null, there is no activity
                        // to display the message. App is either closed completely or in background
                        if (MainActivity.instance == null) {
                            String message;
                            // A null error string falls back to the LIB_VPN_ERROR key, which then
                            // goes through ErrorHelper like any other message.
                            if (intent.getStringExtra("error") != null)
                                message = intent.getStringExtra("error");
                            else
                                message = "LIB_VPN_ERROR";

                            AppClass.showToast(ErrorHelper.getErrorMessage(AppClass.instance, message));
                        }
                        // Open main activity if app is closed or not in focus
                        if (MainActivity.instance == null ||
                                (MainActivity.instance != null && MainActivity.instance.isPaused)) {
                            Intent screenIntent = new Intent(QuickTileService.this, MainActivity.class);
                            // NEW_TASK is required because the activity is started from a service
                            // context, not from an activity.
                            screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivityAndCollapse(screenIntent);
                        }
                    }
                }

            } else if (action.equals(ACTION_UPDATE_TILE)) {
                // This path never shows the connecting look, only connected or not connected.
                setTileStatus(AppClass.getVpnStatusUtil().isConnected(), false);

            } else if (action.equals("connection_queued")) {
                AppLogger.log("onReceive:  CONNECTION queued");
                // The same rule as in the error case applies: the activity opens only when it is
                // absent or paused.
                if (MainActivity.instance == null ||
                        (MainActivity.instance != null && MainActivity.instance.isPaused)) {
                    AppLogger.log("onReceive: start activity" );
                    Intent screenIntent = new Intent(QuickTileService.this, MainActivity.class);
                    screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityAndCollapse(screenIntent);
                }
            }
        }
    };

    private static AppCompositionRoot getAppCompositionRoot() {
        return AppClass.instance.getAppCompositionRoot();
    }

    private ApiPreferences getApiPreferences() {
        return getAppCompositionRoot().getApiPreferences();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Register broadcast receiver to fetch connection state
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_connection_state");
        filter.addAction(ACTION_UPDATE_TILE);
        filter.addAction("connection_queued");
        // NOT_EXPORTED limits delivery to broadcasts from this app; a registration happens on each
        // call to onBind.
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        return super.onBind(intent);
    }

    @Override
    public void onClick() {
        super.onClick();

        AppLogger.log("QuickTileService onClick()");

        // check policy time
        if (getApiPreferences().getPolicyAcceptTime() == 0) {
            // Without an accepted policy nothing connects, and the user is sent to MainActivity
            // instead.
            AppClass.showToast(getString(R.string.privacy_policy_not_accepted));
            startMainActivity();
            return;
        } else if (AppClass.vpnController == null) {
            // If app is destroyed and we try to restart vpn, we need to init vpn controller
            MainActivity.setupVpnController(this);
        }

        // The controller is still null if setup failed, and then the tap does nothing more.
        if (AppClass.vpnController != null) {
            // 600: not connected
            if (AppClass.vpnController.getState() != VpnController.STATE_IDLE) {
                // Any non-idle state, including connecting or reconnecting, is treated as a
                // request to stop.
                AppClass.vpnController.disconnect();
            } else {
                // get selected region in separate thread (db access)
                (new Thread(() -> {
                    VpnRegion region = AppClass.getDatabase().data().getSelectedRegion();
                    //now we are again in main thread
                    Statics.mainThread(() -> {

                        long currentTime = System.currentTimeMillis();


                        // if preferred region is vip, and user is not vip - open MainActivity with not vip alert
                        if (region != null && region.vip && region.prefer_vip && !Preferences.isUserVip()) {
                            // A preferred VIP region without VIP status goes to MainActivity with
                            // the VIP dialog instead of connecting; a null region skips this
                            // check.
                            startMainActivityWithVipDialog();
                        } else {

                            // Check for vpn permission intent
                            Intent vpnIntent = AppClass.vpnController.getVpnPermissionIntent();

                            // A non-null permission intent routes the user to MainActivity with a
                            // permission request instead of connecting.
                            if (vpnIntent != null) {
                                startMainActivityWithVpnPermissionRequest();

                            } else {
                                // connect through a separate Activity (not main)
                                if (MainActivity.instance == null) {
                                    // setPackage keeps the launch inside this app; when
                                    // MainActivity exists, the controller connects directly
                                    // instead.
                                    Intent intent = new Intent(QuickTileService.this, TileServiceActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setPackage(getPackageName());
                                    startActivityAndCollapse(intent);
                                } else
                                    AppClass.vpnController.connect();
                            }
                        }





                    });
                })).start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws when the receiver was never registered, for example if
            // onBind did not run; the exception is ignored here.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {}
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        tileActive = true;
        Statics.setOvpnSstpStrings(this);

        // The controller's detailed state is preferred because it can show connecting; without a
        // controller, only connected or not connected can be shown.
        if (AppClass.vpnController != null) {
            setTileStatus(AppClass.vpnController.getState());
        } else {
            setTileStatus(AppClass.getVpnStatusUtil().isConnected(), false);
        }
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        tileActive = false;
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        // Asks an existing controller to check its status; no controller is created here.
        if (AppClass.vpnController != null)
            AppClass.vpnController.checkStatus();
    }

    @Override
    public void onTileRemoved() { super.onTileRemoved(); }

    /**
     * States not listed below leave the tile unchanged.
     */
    private void setTileStatus(int vpnState) {

        switch (vpnState) {
            // connected
            case VpnController.STATE_CONNECTED:
                setTileStatus(true, false);
                break;
            // not connected / paused
            case VpnController.STATE_IDLE:
            case VpnController.STATE_PERMISSION_NOT_GRANTED:
                setTileStatus(false, false);
                break;
            // connecting states
            case VpnController.STATE_CHECKING_STATUS:
            case VpnController.STATE_GET_CONFIG_FROM_SERVER:
            case VpnController.STATE_CONNECTING:
            case VpnController.STATE_WAITING_FOR_NETWORK:
            case VpnController.STATE_RECONNECTING:
                // Connecting states show the tile as inactive, with the loading icon and a
                // connecting label.
                setTileStatus(false, true);
                break;
        }
    }

    private void setTileStatus(boolean connected, boolean connecting) {

        Log.d(TAG, "setTileStatus: "+connected+" "+connecting);

        Tile tile = getQsTile();
        // Returns without drawing when the system has no tile object to give.
        if (tile == null) return;
        tile.setState(connected ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        if (!connecting) {
            tile.setIcon(Icon.createWithResource(this, R.drawable.quick_tiles_icon));
            tile.setLabel(getString(R.string.app_name));
        } else {
            tile.setIcon(Icon.createWithResource(this, R.drawable.loading_icon));
            tile.setLabel(getString(R.string.app_name)+" "+getString(R.string.connecting));
        }
        // The content description copies the label so accessibility services read the same text.
        tile.setContentDescription(tile.getLabel());
        // Changes to the tile take effect only after updateTile.
        tile.updateTile();
    }

    private void startMainActivity() {
        long time = System.currentTimeMillis();
        Intent activityIntent = new Intent(this, MainActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //for open vpn dialog listener
        activityIntent.putExtra("request_permission", time);
        AppLogger.log("QuickTileService request permission");
        // startActivityAndCollapse also closes the quick settings panel.
        startActivityAndCollapse(activityIntent);
    }

    private void startMainActivityWithVpnPermissionRequest() {
        long time = System.currentTimeMillis();
        Intent activityIntent = new Intent(this, MainActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //for open vpn dialog listener
        activityIntent.putExtra("request_permission", time);
        AppLogger.log("QuickTileService request permission");
        startActivityAndCollapse(activityIntent);
        // When MainActivity already exists, the same timestamp is also broadcast to it, limited to
        // this package, so the launch intent and the broadcast carry one value.
        if (MainActivity.instance != null) {
            Intent intent = new Intent(VPN_PERMISSION_REQUIRED);
            intent.setPackage(getPackageName());
            intent.putExtra("request_permission", time);
            sendBroadcast(intent);
            AppLogger.log("QuickTileService sendBroadcast permission_required");
        }
    }

    private void startMainActivityWithVipDialog() {
        long time = System.currentTimeMillis();
        Intent activityIntent = new Intent(this, MainActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("vip_required", time);

        AppLogger.log("QuickTileService startActivityAndCollapse()");
        startActivityAndCollapse(activityIntent);
        // Follows the same pattern as the permission request, using the vip_required action and
        // extra.
        if (MainActivity.instance != null) {
            Intent intent = new Intent("vip_required");
            intent.setPackage(getPackageName());
            intent.putExtra("vip_required", time);
            sendBroadcast(intent);
            AppLogger.log("QuickTileService sendBroadcast vip_required");
        }
    }
}
