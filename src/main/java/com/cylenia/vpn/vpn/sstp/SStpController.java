/*
 * Drives an SSTP VPN connection on top of the shared VpnController state machine. connect first
 * checks VPN permission, and getConfig then queues a connect request on the API queue. When
 * onConfigReceived runs for the "sstp" protocol, it registers a local receiver and writes the
 * library's files and settings from stored preferences. The library reports its state as strings,
 * either by broadcast to that receiver or when checkStatus polls the service. setStatus maps those
 * strings to the numeric states that updateConnectionState stores and broadcasts.
 */
package com.cylenia.vpn.vpn.sstp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.FirebaseHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import melvizo.osc.SSTPConfigurationUtil;
import melvizo.osc.service.SstpVpnServiceCylenia;

public class SStpController extends VpnController {
    public final String TAG = getClass().getName();
    public ApiPreferences apiPreferences;


    public SStpController(Context context, ApiPreferences apiPreferences) {
        super(context);
        this.apiPreferences = apiPreferences;
    }

    public final void checkPermissionAndConnect() {

        // VpnService.prepare returns null once the user has granted VPN rights, and then the
        // config is requested at once. Otherwise the system consent screen is launched while the
        // state shows CONNECTING.
        Intent vpnPermissionIntent = getVpnPermissionIntent();
        if (vpnPermissionIntent != null) {
            //when there is no permission for changing vpn ask permission

            updateConnectionState(STATE_CONNECTING);

            if (MainActivity.mGetContent != null) {
                try {
                    MainActivity.mGetContent.launch(vpnPermissionIntent);

                    FirebaseHelper.permissionAskEvent();
                } catch (Exception e) {
                    AppClass.showToast(context.getString(R.string.permission_not_granted));
                    updateConnectionState(STATE_DISCONNECTED);
                    e.printStackTrace();

                    Intent startActivityIntent = context.getPackageManager()
                            .getLaunchIntentForPackage(context.getPackageName());

                    context.startActivity(startActivityIntent);
                }

            } else {
                AppClass.showToast(context.getString(R.string.permission_not_granted));
                updateConnectionState(STATE_DISCONNECTED);
            }

        } else {
            getConfig();
        }
    }

    @Override
    public void checkStatus() {
        super.checkStatus();

        // With no running service instance there can be no connection, so the state is reset to
        // idle.
        if (SstpVpnServiceCylenia.Companion.getInstance() != null) {
            setStatus(SstpVpnServiceCylenia.Companion.getInstance().getConnectionState());
        } else {
            updateConnectionState(STATE_IDLE);
        }
    }

    @Override
    public void connect() {
        super.connect();
        checkPermissionAndConnect();
    }

    /**
     * Recreates the sstp directory with the CA certificate and writes the new configuration
     */
    public final void createSstpConfig() {
        File sstpDir = new File(context.getFilesDir(), "sstp");
        sstpDir.mkdirs();
        // Creating and then deleting the directory clears files from an earlier setup. The mkdirs
        // calls below rebuild the certs and logs folders.
        Statics.deleteRecursive(sstpDir);

        File certsDir = new File(sstpDir, "certs");
        certsDir.mkdirs();
        File logsDir = new File(sstpDir, "logs");
        logsDir.mkdirs();
        // This file receives the CA certificate stored under sstp_certificate_ca. The receiver
        // blanks that preference after a trust-anchor error, which makes the file empty on the
        // next run.
        File logsFile = new File(certsDir, "cacert.crt");

        Statics.writeDataToFile(AppClass.instance, logsFile, Preferences.getString("sstp_certificate_ca"));


        ApiSstpConfig apiSstpConfig = new ApiSstpConfig(Preferences.getString("sstp_config"));

        Preferences.setString("vpn_network_ip", apiSstpConfig.network);

        // The active DNS entry is read on a separate thread that is then joined, so this method
        // blocks until the lookup ends. If the wait is interrupted, the reference may stay null.
        AtomicReference<DnsEntry> dnsEntryAtomicReference = new AtomicReference<>();
        Thread thread = new Thread(() -> dnsEntryAtomicReference.set(AppClass.getDatabase().data().getActiveDns()));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        SSTPConfigurationUtil sstpConfigurationUtil = new SSTPConfigurationUtil();
        sstpConfigurationUtil.cleanPreferences(AppClass.instance);
        // Each DNS argument is the entry's address only when an entry exists and that address is
        // non-empty. For example, a null entry gives "" for both.
        sstpConfigurationUtil.setupNewConfig(
                AppClass.instance,


                Preferences.getIncludedApps(),
                apiSstpConfig.public_ip,
                apiSstpConfig.port,
                apiSstpConfig.username,
                apiSstpConfig.password,
                dnsEntryAtomicReference.get() != null && !dnsEntryAtomicReference.get().address.isEmpty() ? dnsEntryAtomicReference.get().address : "",
                dnsEntryAtomicReference.get() != null && !dnsEntryAtomicReference.get().addressAlt.isEmpty() ? dnsEntryAtomicReference.get().addressAlt : ""
        );
    }

    @Override
    public void disconnect() {
        super.disconnect();
        AppClass.getVpnStatusUtil().disconnectVpn();

        Preferences.clearOldSetup();
    }

    @Override
    public void getConfig() {
        super.getConfig();

        AppLogger.log("Sstp. Get config");

        updateConnectionState(STATE_GET_CONFIG_FROM_SERVER);
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_CONNECT);
    }

    @Override
    public int getState() {
        return super.getState();
    }

    @Override
    public Intent getVpnPermissionIntent() {
        return VpnService.prepare(context);
    }

    @Override
    public void onConfigReceived() {
        super.onConfigReceived();

        // Only when the active protocol type is exactly "sstp" are the receiver and files set up.
        if (apiPreferences.getActiveVpnProtocol().type.equals("sstp")) {
            registerReceiver();
            createSstpConfig();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unregistering first keeps repeated config callbacks from registering the same receiver
     * twice. Any exception from that step is ignored.
     */
    public void registerReceiver() {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        } catch (Exception ignore) {
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("sstpConnectionState"));
    }

    /**
     * A null string changes nothing. An unknown string rebroadcasts the current state unchanged.
     */
    public final void setStatus(String connectionState) {
        if (connectionState != null) {
            switch (connectionState) {
                case "DISCONNECTED":


                    if (AppClass.vpnConnectionInfoTracker != null) {

                        AppClass.vpnConnectionInfoTracker.setConnectionEndTime(System.currentTimeMillis());
                        AppClass.vpnConnectionInfoTracker.setConnected(false);

                        // As in CONNECTED, the tracker is reported once and then cleared.
                        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_STATUS_REPORT, AppClass.vpnConnectionInfoTracker.getDataMap());
                        AppClass.vpnConnectionInfoTracker = null;
                    }

                    updateConnectionState(STATE_DISCONNECTED);
                    AppClass.getVpnStatusUtil().resetExpiration();

                    break;
                case "RECONNECTING":
                case "CONNECTING":
                    updateConnectionState(STATE_CONNECTING);
                    break;

                case "CONNECTED":
                    updateConnectionState(STATE_CONNECTED);

                    if (AppClass.vpnConnectionInfoTracker != null) {

                        AppClass.vpnConnectionInfoTracker.setConnectionEndTime(System.currentTimeMillis());
                        AppClass.vpnConnectionInfoTracker.setConnected(true);

                        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_STATUS_REPORT, AppClass.vpnConnectionInfoTracker.getDataMap());
                        AppClass.vpnConnectionInfoTracker = null;
                    }

                    // The expiration timer is scheduled only when the stored expiry is still in
                    // the future. For example, an unset value of 0 skips it.
                    if (Preferences.getLong("connection_expiration_config_time") > System.currentTimeMillis()) {
                        Statics.scheduleVpnExpiration(context);
                    }

                    AppClass.instance.getApiComms().getExternalIp();
                    break;

                case "ERROR":
                    // A lost connection is reported as an error, which also moves the state to
                    // idle.
                    updateConnectionError("ERROR_VPN_CONNECTION_LOST");

                    break;

                default:
                    updateConnectionState(state);
                    break;
            }
        }
    }

    @Override
    public String toString() {
        // The stored config is parsed on each call, so an empty config gives "VPNOverHTTPS: :0".
        ApiSstpConfig apiSstpConfig = new ApiSstpConfig(Preferences.getString("sstp_config"));
        return "VPNOverHTTPS: " + apiSstpConfig.public_ip + ":" + apiSstpConfig.port;
    }

    @Override
    public void updateConnectionError(String connectionError) {
        super.updateConnectionError(connectionError);
        Statics.updateTileService(context);

        // Unlike updateConnectionState, this forces IDLE and sends the error code under "error" in
        // the same broadcast.
        state = STATE_IDLE;

        Intent intent = new Intent("action_update_connection_state");
        intent.setPackage(context.getPackageName());
        intent.putExtra("state", state);
        intent.putExtra("error", connectionError);
        context.sendBroadcast(intent);

    }

    /**
     * The new state is stored, broadcast to this package and pushed to the tile. DISCONNECTED is
     * followed at once by a recursive call with IDLE, so listeners get two broadcasts in that
     * order.
     */
    @Override
    public void updateConnectionState(int connectionState) {

        Statics.updateTileService(context);
        state = connectionState;

        Intent intent = new Intent("action_update_connection_state");
        intent.setPackage(context.getPackageName());
        intent.putExtra("state", connectionState);
        context.sendBroadcast(intent);

        if (state == STATE_DISCONNECTED) {
            updateConnectionState(STATE_IDLE);
        }
    }

    /**
     * Receives the library's "sstpConnectionState" broadcasts. On CONNECTED it records the start
     * time and region time and resets external_ip to "-" before the state is applied.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String connectionState = intent.getStringExtra("state");
                String message = intent.getStringExtra("message");
                if (connectionState.equals("CONNECTED")) {
                    RegionsList.updateRegionConnectionTime();
                    Preferences.setLong("vpn_connection_start_time", System.currentTimeMillis());
                    Preferences.setString("external_ip", "-");
                }

                // The match ignores case. A trust-anchor failure blanks the stored CA certificate
                // used by createSstpConfig.
                if (message.toLowerCase().contains("Trust anchor for certification path not found".toLowerCase())) {
                    Preferences.setString("sstp_certificate_ca", "");
                }

                AppLogger.log("Sstp lib status: " + connectionState + " " + message);
                setStatus(connectionState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
