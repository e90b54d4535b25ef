/*
 * Runs one WireGuard connection attempt, from the user's tap to a confirmed tunnel. connect checks
 * the VPN permission, getConfig queues the config request, and onConfigReceived starts
 * WireguardService and builds the tunnel settings on a worker thread. connectVpn then hands those
 * settings to VpnStatusUtil. Once the system reports the VPN, onVpnStarted runs on the main
 * thread, marks the connection up and lets WireguardConfirmUtil decide whether it is kept. Each
 * step moves the shared state field through updateConnectionState, which broadcasts it for the UI
 * and refreshes the quick tile. FAILED_CONNECTIONS_COUNT is static, so it carries across
 * controller instances.
 */
package com.cylenia.vpn.vpn.wg;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.core.content.ContextCompat;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.services.WireguardService;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.FirebaseHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.VpnConnectStateListener;
import com.cylenia.vpn.utils.WireguardConfirmUtil;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.wireguard.config.Config;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;

/**
 * Drives a WireGuard connection through the shared backend in VpnStatusUtil. The connection counts
 * as up (602) once the system reports a VPN; the handshake and ping check that follows decides
 * whether it stays (else 606).
 */
public class WireguardController extends VpnController {
    public final String TAG = getClass().getName();

    /**
     * Consecutive WireGuard connects that failed (606). From 3 on, MainActivity suggests another
     * protocol. A confirmed connection resets it.
     */
    public static int FAILED_CONNECTIONS_COUNT = 0;

    public ApiPreferences apiPreferences;

    public WireguardController(Context context, ApiPreferences apiPreferences) {
        super(context);
        this.apiPreferences = apiPreferences;
    }

    public final void checkPermissionAndConnect() {
        Intent intent = getVpnPermissionIntent();
        // VpnService.prepare returns null once the user has granted permission, so the config
        // request starts at once.
        if (intent == null) {
            getConfig();
            return;
        }
        // STATE_CONNECTING is sent before asking, so the UI shows progress while the system dialog
        // is up.
        updateConnectionState(STATE_CONNECTING);
        // mGetContent is the launcher that MainActivity registered. Without it, or if launching
        // fails, the attempt ends as STATE_DISCONNECTED, which updateConnectionState turns
        // straight into STATE_IDLE.
        if (MainActivity.mGetContent != null) {
            try {
                MainActivity.mGetContent.launch(intent);
                FirebaseHelper.permissionAskEvent();
            } catch (Exception e) {
                AppClass.showToast(context.getString(R.string.permission_not_granted));
                updateConnectionState(STATE_DISCONNECTED);
                e.printStackTrace();
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            }
        } else {
            AppClass.showToast(context.getString(R.string.permission_not_granted));
            updateConnectionState(STATE_DISCONNECTED);
        }
    }

    /**
     * A tunnel that went down while connected ends the connection, as WireguardStateTracker does.
     * Otherwise the current state is sent again.
     */
    @Override
    public void checkStatus() {
        if (state == STATE_CONNECTED && !AppClass.getVpnStatusUtil().isConnectedToWireguard()) {
            disconnect();
        } else {
            updateConnectionState(state);
        }
    }

    @Override
    public void connect() {
        super.connect();
        checkPermissionAndConnect();
    }

    /**
     * Builds the tunnel settings from the stored config, the active DNS entry and the MTU that was
     * sent with the config request.
     */
    public void createWireguardConfig() {
        // The database read runs off the main thread.
        new Thread(() -> {
            ApiWireguardConfig apiWireguardConfig = new ApiWireguardConfig(Preferences.getString("wg_config"));
            Preferences.setString("vpn_network_ip", apiWireguardConfig.network);

            VpnConnection vpnConnection = new VpnConnection();
            vpnConnection.setInterfaceIpString(apiWireguardConfig.local_ip);
            vpnConnection.setInterfacePrivateKey(apiWireguardConfig.appPrivateKey);
            DnsEntry activeDns = AppClass.getDatabase().data().getActiveDns();
            if (activeDns != null) {
                vpnConnection.setInterfaceDnsString(activeDns.address);
                vpnConnection.setInterfaceDns2String(activeDns.addressAlt);
            }
            // The MTU is 1280 with the smaller packet option and 1420 otherwise.
            // ProtocolSelectFragment offers a reconnect when the option changes, since the value
            // is read only here.
            vpnConnection.setMtu(apiPreferences.isSmallerPacketSelected() ? 1280 : 1420);
            vpnConnection.setPeerKey(apiWireguardConfig.public_key);
            vpnConnection.setPeerEndpoint(apiWireguardConfig.public_ip + ":" + apiWireguardConfig.port);
            vpnConnection.setPeerAllowedIp("0.0.0.0/0");
            // public_ip is passed along so the confirmation check after connecting targets the
            // server endpoint.
            connectVpn(vpnConnection, apiWireguardConfig.public_ip);
        }).start();
    }

    public final void connectVpn(VpnConnection vpnConnection, String endpointIp) {
        Interface vpnInterface = vpnConnection.setupInterface(context);
        Peer peer = vpnConnection.setupPeer();
        // If either setup step returns null, the attempt ends as an error before the tunnel
        // backend is called.
        if (vpnInterface == null || peer == null) {
            updateConnectionError("VPN_START_ERROR");
            return;
        }
        updateConnectionState(STATE_CONNECTING);
        Config config = new Config.Builder().setInterface(vpnInterface).addPeer(peer).build();
        // isUp false means the backend could not bring the tunnel up. True only means it was
        // started; waitForVpn then waits for the system to report the VPN.
        AppClass.getVpnStatusUtil().connectWireguard(config, isUp -> {
            if (!isUp) {
                updateConnectionError("VPN_START_ERROR");
                return;
            }
            // Posting to the main thread makes onVpnStarted and its state checks run there.
            VpnConnectStateListener.waitForVpn(context, started -> Statics.mainThread(() -> onVpnStarted(started, endpointIp)));
        });
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // The base class's disconnect runs first; then the tunnel is torn down and the stored
        // setup is cleared.
        AppClass.getVpnStatusUtil().disconnectVpn();
        Preferences.clearOldSetup();
    }

    @Override
    public void getConfig() {
        super.getConfig();
        AppLogger.log("Wireguard. Get config");
        // The reply arrives later through onConfigReceived. Until then ConnectionFragment shows
        // its default "connecting" label for this state.
        updateConnectionState(STATE_GET_CONFIG_FROM_SERVER);
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_CONNECT);
    }

    @Override
    public Intent getVpnPermissionIntent() {
        return VpnService.prepare(context);
    }

    @Override
    public void onConfigReceived() {
        super.onConfigReceived();
        // Another protocol's config can arrive through the same callback.
        if (apiPreferences.getActiveVpnProtocol().type.equals("wireguard")) {
            // The service shows the status notification and watches the tunnel once connected.
            ContextCompat.startForegroundService(context, new Intent(context, WireguardService.class));
            createWireguardConfig();
        }
    }

    public final void onConnected() {
        RegionsList.updateRegionConnectionTime();
        Preferences.setLong("vpn_connection_start_time", System.currentTimeMillis());
        // "-" holds the place until getExternalIp, the last call here, fetches the new address.
        Preferences.setString("external_ip", "-");
        // The state is broadcast as connected before WireguardConfirmUtil has confirmed; a failed
        // check later moves it to STATE_CONNECTION_FAILED.
        updateConnectionState(STATE_CONNECTED);

        if (AppClass.vpnConnectionInfoTracker != null) {
            AppClass.vpnConnectionInfoTracker.setConnectionEndTime(System.currentTimeMillis());
            AppClass.vpnConnectionInfoTracker.setConnected(true);
            // The report is sent once and the tracker is cleared. A later failed confirmation then
            // finds it null in onConnectionFailed and sends no second report.
            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_STATUS_REPORT, AppClass.vpnConnectionInfoTracker.getDataMap());
            AppClass.vpnConnectionInfoTracker = null;
        }

        // Expiry is scheduled only while the stored time is still in the future.
        if (Preferences.getLong("connection_expiration_config_time") > System.currentTimeMillis()) {
            Statics.scheduleVpnExpiration(context);
        }

        AppClass.instance.getApiComms().getExternalIp();
    }

    /**
     * 606 makes AppClass disconnect and WireguardService stop.
     */
    public final void onConnectionFailed() {
        // The counter is raised before the state broadcast, so listeners reacting to
        // STATE_CONNECTION_FAILED see the new count.
        FAILED_CONNECTIONS_COUNT++;
        if (AppClass.vpnConnectionInfoTracker != null) {
            AppClass.vpnConnectionInfoTracker.setConnectionEndTime(System.currentTimeMillis());
            AppClass.vpnConnectionInfoTracker.setConnected(false);
            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_STATUS_REPORT, AppClass.vpnConnectionInfoTracker.getDataMap());
        }
        updateConnectionState(STATE_CONNECTION_FAILED);
    }

    /**
     * Results that arrive after a disconnect has moved the state on are dropped.
     */
    public final void onVpnStarted(boolean started, String endpointIp) {
        // Example: if the user disconnects while waiting, the state is no longer STATE_CONNECTING
        // and a late success is ignored.
        if (state != STATE_CONNECTING) {
            return;
        }
        if (!started) {
            onConnectionFailed();
            return;
        }
        onConnected();
        new WireguardConfirmUtil(endpointIp, confirmed -> {
            // The same guard covers the confirmation: a disconnect during the check drops the
            // result.
            if (state != STATE_CONNECTED) {
                return;
            }
            if (confirmed) {
                // Only a confirmed connection resets the count. An attempt that starts but fails
                // confirmation counts as one failure.
                FAILED_CONNECTIONS_COUNT = 0;
            } else {
                onConnectionFailed();
            }
        });
    }

    @Override
    public String toString() {
        // Re-reads the stored config on every call, so the text always reflects the latest stored
        // endpoint.
        ApiWireguardConfig apiWireguardConfig = new ApiWireguardConfig(Preferences.getString("wg_config"));
        return "Wireguard: " + apiWireguardConfig.public_ip + ":" + apiWireguardConfig.port;
    }

    @Override
    public void updateConnectionError(String connectionError) {
        Statics.updateTileService(context);
        // Errors go out as 600 with the error text attached.
        state = STATE_IDLE;
        Intent intent = new Intent("action_update_connection_state");
        intent.setPackage(context.getPackageName());
        intent.putExtra("state", state);
        // ConnectionFragment sees this extra and shows the error toast before repainting for the
        // idle state.
        intent.putExtra("error", connectionError);
        context.sendBroadcast(intent);
    }

    @Override
    public void updateConnectionState(int connectionState) {
        Statics.updateTileService(context);
        state = connectionState;
        AppLogger.log("Wireguard app status: " + VpnController.stateToText(connectionState));
        Intent intent = new Intent("action_update_connection_state");
        intent.setPackage(context.getPackageName());
        intent.putExtra("state", connectionState);
        // The intent is package-scoped, so only this app's receivers get it, such as the
        // not-exported one in ConnectionFragment.
        context.sendBroadcast(intent);
        // 607 is always followed by 600.
        if (state == STATE_DISCONNECTED) {
            // The recursive call sends STATE_IDLE as a second broadcast. STATE_IDLE is not
            // STATE_DISCONNECTED, so the recursion stops there.
            updateConnectionState(STATE_IDLE);
        }
    }
}
