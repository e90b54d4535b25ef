/*
 * Drives an OpenVPN connection: it checks VPN permission, asks the API queue for a server config,
 * builds an OpenVPN profile from stored preferences and the active DNS entry, and starts the
 * library with it on the main thread. Library state strings arrive through a local broadcast on
 * "connectionState", and setStatus maps them to the app's integer states. Those states go out to
 * the app's own package as "action_update_connection_state". A timeout tracker starts on
 * TCP_CONNECT and is cleared by any later handshake state or by disconnect. The usual order is
 * connect, checkPermissionAndConnect, getConfig, then onConfigReceived, createOVPNConfig,
 * startOvpn and connectVpn.
 */
package com.cylenia.vpn.vpn.ovpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.RemoteException;

import androidx.activity.result.ActivityResultLauncher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.FirebaseHelper;
import com.cylenia.vpn.utils.OpenVpnTimeoutTracker;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * OpenVPN-backed controller; the context and state fields it reads and writes are inherited from
 * VpnController.
 */
public class OpenVpnController extends VpnController {

    public final String TAG = getClass().getName();

    // Library states after which the TCP connect timeout no longer applies
    public static List<String> eventsAfterTcp;

    static {
        // Matched by exact string in setStatus; CONNECTED is included, so reaching CONNECTED stops
        // and clears the tracker before the switch runs.
        eventsAfterTcp = new ArrayList<>();
        eventsAfterTcp.add("WAIT");
        eventsAfterTcp.add("AUTH");
        eventsAfterTcp.add("GET_CONFIG");
        eventsAfterTcp.add("ASSIGN_IP");
        eventsAfterTcp.add("ADD_ROUTES");
        eventsAfterTcp.add("CONNECTED");
    }

    public ApiPreferences apiPreferences;
    /**
     * Non-null only while a TCP connect attempt is being timed.
     */
    public OpenVpnTimeoutTracker openVpnTimeoutTracker = null;

    public OpenVpnController(Context context, boolean fromBoot, ApiPreferences apiPreferences) {
        super(context);
        this.apiPreferences = apiPreferences;
        // Field initializers, including broadcastReceiver, have already run here, so the initial
        // library status is applied and the receiver registered with a ready object.
        setStatus(AppClass.getVpnStatusUtil().getOvpnServiceStatus());
        registerReceiver();
        // When built from boot, or when the context is not MainActivity, the config listener is
        // left as it is.
        if (fromBoot || getApiConfigReceiver() == null) {
            return;
        }
        setConfigReceivedListener(null);
    }

    public final void checkPermissionAndConnect() {
        // VpnService.prepare returns null when consent is already granted, so the flow goes
        // straight to fetching the config.
        Intent intent = getVpnPermissionIntent();
        if (intent == null) {
            getConfig();
            return;
        }
        updateConnectionState(STATE_CONNECTING);
        ActivityResultLauncher<Intent> launcher = MainActivity.mGetContent;
        if (launcher != null) {
            try {
                launcher.launch(intent);
                FirebaseHelper.permissionAskEvent();
            } catch (Exception e) {
                AppClass.showToast(context.getString(R.string.permission_not_granted));
                updateConnectionState(STATE_DISCONNECTED);
                e.printStackTrace();
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(launchIntentForPackage);
            }
        } else {
            AppClass.showToast(context.getString(R.string.permission_not_granted));
            updateConnectionState(STATE_DISCONNECTED);
        }
    }

    @Override
    public void checkStatus() {
        setStatus(AppClass.getVpnStatusUtil().getOvpnServiceStatus());
    }

    public void connect() {
        // The base class runs its connect steps before the permission check.
        super.connect();
        checkPermissionAndConnect();
    }

    public final void connectVpn(String ovpnConfig, String nearestCity, String username, String password) {
        try {
            OpenVpnApi.startVpn(context, ovpnConfig, nearestCity, username, password);
        } catch (RemoteException e) {
            e.printStackTrace();
            updateConnectionState(STATE_DISCONNECTED);
        }
    }

    public void createOVPNConfig() {
        // Runs on a new thread because it does database reads; the library start is posted back to
        // the main thread through startOvpn.
        new Thread(() -> {
            VpnRegion vpnRegion = AppClass.getDatabase().data().getRegionByServerId(Preferences.getInt("auto_region_id"));
            if (vpnRegion != null) {
                // Stores the name of the region saved under "auto_region_id" for display, if that
                // region exists.
                Preferences.setString("selected_country_name", vpnRegion.name);
            }

            // Parses the stored "ovpn_config" preference into remote address, port, protocol and
            // credentials.
            ApiOpenVpnConfig apiOpenVpnConfig = new ApiOpenVpnConfig(Preferences.getString("ovpn_config"));


            StringBuilder sb = new StringBuilder();

            // These directives are fixed; only the remote line, the CA block and the DNS options
            // depend on stored data.
            sb.append("tls-cert-profile preferred").append("\n");
            sb.append("auth-nocache").append("\n");
            sb.append("machine-readable-output").append("\n");
            sb.append("allow-recursive-routing").append("\n");
            sb.append("ifconfig-nowarn").append("\n");
            sb.append("client").append("\n");
            sb.append("verb 11").append("\n");
            sb.append("connect-retry 2 300").append("\n");
            sb.append("resolv-retry 60").append("\n");
            sb.append("compat-mode 2.4.0").append("\n");
            sb.append("cipher AES-128-CBC").append("\n");
            sb.append("float").append("\n");
            sb.append("persist-tun").append("\n");
            sb.append("preresolve").append("\n");
            sb.append("management-query-proxy").append("\n");
            // Locale.US keeps the port in ASCII digits on any device; port 1194 with protocol
            // "udp" gives "remote <ip> 1194 udp".
            sb.append(String.format(Locale.US, "remote %s %d %s", apiOpenVpnConfig.public_ip, apiOpenVpnConfig.port, apiOpenVpnConfig.protocol)).append("\n");
            // No file is named, so the library takes the username and password passed to startVpn.
            sb.append("auth-user-pass").append("\n");

            sb.append("<ca>").append("\n");
            // The CA certificate text from "ovp_certificate_ca" is inlined between the tags.
            sb.append(Preferences.getString("ovp_certificate_ca")).append("\n");
            sb.append("</ca>").append("\n");

            DnsEntry activeDns = AppClass.getDatabase().data().getActiveDns();
            // Each non-empty address adds its own DNS option, primary first, so zero, one or two
            // lines are written.
            if (activeDns != null) {
                if (!activeDns.address.isEmpty()) {
                    sb.append("dhcp-option DNS ").append(activeDns.address).append("\n");
                }
                if (!activeDns.addressAlt.isEmpty()) {
                    sb.append("dhcp-option DNS ").append(activeDns.addressAlt).append("\n");
                }
            }


            VpnRegion selectedRegion = AppClass.getDatabase().data().getSelectedRegion();
            // The label passed on is the selected region's name, or the localized "auto" text when
            // none is selected.
            startOvpn(sb.toString(), selectedRegion != null ? selectedRegion.name : context.getString(R.string.auto), apiOpenVpnConfig.username, apiOpenVpnConfig.password);
        }).start();
    }

    public void disconnect() {
        // The pending timeout is cancelled before the disconnect so it cannot fire afterwards.
        if (openVpnTimeoutTracker != null) {
            openVpnTimeoutTracker.stopTimer();
            openVpnTimeoutTracker = null;
        }
        AppClass.getVpnStatusUtil().disconnectVpn();
        Preferences.clearOldSetup();
    }

    public final ApiComms getApiConfigReceiver() {
        // Only a MainActivity context yields ApiComms; any other context gives null, making
        // setConfigReceivedListener a no-op.
        if (context instanceof MainActivity) {
            return ((AppClass) ((MainActivity) context).getApplication()).getApiComms();
        }
        return null;
    }

    public void getConfig() {
        updateConnectionState(STATE_GET_CONFIG_FROM_SERVER);
        setConfigReceivedListener(null);
        // The config request is queued asynchronously; the connection continues in
        // onConfigReceived.
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_CONNECT);
    }

    @Override
    public Intent getVpnPermissionIntent() {
        return VpnService.prepare(context);
    }

    public void onConfigReceived() {
        super.onConfigReceived();
        // Acts only when the active protocol type is "ovpn", and re-registers the receiver, which
        // onDestroy may have removed.
        if (apiPreferences.getActiveVpnProtocol().type.equals("ovpn")) {
            registerReceiver();
            createOVPNConfig();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        setConfigReceivedListener(null);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void registerReceiver() {
        try {
            // Unregistering first means repeated calls never leave two registrations that would
            // deliver each state twice; any exception from it is ignored.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        } catch (Exception unused) {
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));
    }

    public final void setConfigReceivedListener(ApiComms.OnConfigReceivedListener onConfigReceivedListener) {
        if (getApiConfigReceiver() != null) {
            getApiConfigReceiver().setOnConfigReceivedListener(onConfigReceivedListener);
        }
    }

    public final void setStatus(String connectionState) {
        AppLogger.log("OpenVPN lib status: " + connectionState);

        // The timer is handled before the switch: TCP_CONNECT replaces any running tracker with a
        // new one, and every state in eventsAfterTcp stops and clears it.
        new StringBuilder().append("***setStatus: ").append(connectionState);
        if (connectionState.equals("TCP_CONNECT")) {
            if (openVpnTimeoutTracker != null) {
                openVpnTimeoutTracker.stopTimer();
            }
            openVpnTimeoutTracker = new OpenVpnTimeoutTracker();
        }
        if (eventsAfterTcp.contains(connectionState)) {
            if (openVpnTimeoutTracker != null) {
                openVpnTimeoutTracker.stopTimer();
                openVpnTimeoutTracker = null;
            }
        }
        switch (connectionState) {
            case "CONNECTED":
                AppLogger.log("Connected to openvpn;");
                updateConnectionState(STATE_CONNECTED);
                // The global tracker is marked connected, given an end time, queued as one status
                // report and cleared, so each attempt is reported once.
                if (AppClass.vpnConnectionInfoTracker != null) {
                    AppClass.vpnConnectionInfoTracker.setConnectionEndTime(System.currentTimeMillis());
                    AppClass.vpnConnectionInfoTracker.setConnected(true);
                    AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_STATUS_REPORT, AppClass.vpnConnectionInfoTracker.getDataMap());
                    AppClass.vpnConnectionInfoTracker = null;
                }
                // Expiration is scheduled only while the stored expiry time is still in the
                // future.
                if (Preferences.getLong("connection_expiration_config_time") > System.currentTimeMillis()) {
                    Statics.scheduleVpnExpiration(context);
                }
                AppClass.instance.getApiComms().getExternalIp();
                break;
            case "DISCONNECTED":
                if (AppClass.getVpnStatusUtil().getOvpnService() != null) {
                    AppClass.getVpnStatusUtil().getOvpnService();
                    OpenVPNService.setDefaultStatus();
                }
                // Each entry of the library log buffer is visited, but the built strings are not
                // stored or logged.
                for (int i = 0; i < VpnStatus.getlogbuffer().length; i++) {
                    new StringBuilder().append("setStatus: ").append(VpnStatus.getlogbuffer()[i].toString());
                }

                // As in the CONNECTED case, the tracker data is queued once and then cleared.
                if (AppClass.vpnConnectionInfoTracker != null) {
                    AppClass.vpnConnectionInfoTracker.setConnectionEndTime(System.currentTimeMillis());
                    AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_STATUS_REPORT, AppClass.vpnConnectionInfoTracker.getDataMap());
                    AppClass.vpnConnectionInfoTracker = null;
                }
                updateConnectionState(STATE_DISCONNECTED);
                AppClass.getVpnStatusUtil().resetExpiration();
                break;
            case "GET_CONFIG":
            case "AUTH":
            case "WAIT":
                updateConnectionState(STATE_CONNECTING);
                break;
            case "RECONNECTING":
                updateConnectionState(STATE_RECONNECTING);
                break;
            case "NONETWORK":
                updateConnectionState(STATE_WAITING_FOR_NETWORK);
                break;
            // States without a case, such as TCP_CONNECT, ASSIGN_IP and ADD_ROUTES, rebroadcast
            // the current state unchanged.
            default:
                updateConnectionState(state);
                break;
        }
    }

    public final void startOvpn(String config, String name, String username, String password) {
        // Hands the start to the main thread, since createOVPNConfig calls this from a worker
        // thread.
        Statics.mainThread(() -> connectVpn(config, name, username, password));
    }

    public String toString() {
        // Parses the preference again on each call, so the text follows the latest stored config.
        ApiOpenVpnConfig apiOpenVpnConfig = new ApiOpenVpnConfig(Preferences.getString("ovpn_config"));
        return "OpenVpn: " + apiOpenVpnConfig.public_ip + ":" + apiOpenVpnConfig.port + " " + apiOpenVpnConfig.protocol;
    }

    public void updateConnectionError(String errorText) {
        Statics.updateTileService(context);
        // An error always leaves the state idle and sends the error text along with it.
        state = STATE_IDLE;
        Intent intent = new Intent("action_update_connection_state");
        intent.setPackage(context.getPackageName());
        intent.putExtra("state", state);
        intent.putExtra("error", errorText);
        context.sendBroadcast(intent);
    }

    public void updateConnectionState(int newState) {
        Statics.updateTileService(context);
        state = newState;
        AppLogger.log("OpenVPN app status: " + VpnController.stateToText(newState));
        // setPackage limits delivery to receivers in this app.
        Intent intent = new Intent("action_update_connection_state");
        intent.setPackage(context.getPackageName());
        intent.putExtra("state", state);
        context.sendBroadcast(intent);
        // A disconnect is followed by a second broadcast, so listeners see DISCONNECTED then IDLE;
        // the recursion stops because IDLE does not recurse.
        if (state == STATE_DISCONNECTED) {
            updateConnectionState(STATE_IDLE);
        }
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            AppLogger.log("Open vpn lib state: " + intent.getAction());
            new StringBuilder().append("onReceive: ").append(intent.getAction());
            try {
                // A missing "state" extra makes equals throw; the catch logs it and setStatus is
                // skipped.
                String stringExtra = intent.getStringExtra("state");
                new StringBuilder().append("onReceive: ").append(stringExtra);
                // On CONNECTED the start time is recorded and "external_ip" is reset to "-" before
                // setStatus requests a new IP.
                if (stringExtra.equals("CONNECTED")) {
                    RegionsList.updateRegionConnectionTime();
                    Preferences.setLong("vpn_connection_start_time", System.currentTimeMillis());
                    Preferences.setString("external_ip", "-");
                }
                setStatus(stringExtra);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };
    /**
     * A config failure ends the attempt in idle with the error text; a success builds and starts
     * the profile.
     */
    public ApiComms.OnConfigReceivedListener onConfigReceivedListener = new ApiComms.OnConfigReceivedListener() {
        public void onConfigFailed(String errorResponse) {
            updateConnectionError(errorResponse);
        }

        public void onConfigReceived() {
            createOVPNConfig();
        }
    };
}
