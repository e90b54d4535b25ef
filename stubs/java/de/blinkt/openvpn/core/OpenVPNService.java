// Stand-in for the OpenVPN engine's VPN service, not the real engine: it builds no tunnel. It takes
// the .ovpn text OpenVpnApi hands over and reports the engine's states the app listens for
// (LocalBroadcast "connectionState", String extra "state").
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.blinkt.openvpn.VpnNotificationHelper;

public class OpenVPNService extends VpnService {

    public static OpenVPNService instance;

    /**
     * "" until the first state, and again after setDefaultStatus.
     */
    private static String status = "";

    public static String getStatus() {
        return status;
    }

    public static void setDefaultStatus() {
        status = "";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        new VpnNotificationHelper().showNotification(this, VpnNotificationHelper.STRING_STATE_CONNECTING, this);
        String config = intent != null ? intent.getStringExtra("config") : null;
        // The "remote host port proto" line names the server; without a host the engine ends.
        String[] remote = {};
        if (config != null) {
            for (String line : config.split("\n")) {
                if (line.startsWith("remote ")) {
                    remote = line.trim().split("\\s+");
                }
            }
        }
        if (remote.length < 3) {
            stopVpn();
            return START_NOT_STICKY;
        }
        if (remote.length > 3 && remote[3].startsWith("tcp")) {
            report("TCP_CONNECT");
        }
        for (String state : new String[]{"WAIT", "AUTH", "GET_CONFIG", "ASSIGN_IP", "ADD_ROUTES", "CONNECTED"}) {
            report(state);
        }
        new VpnNotificationHelper().showNotification(this, VpnNotificationHelper.STRING_STATE_CONNECTED_TO + " " + intent.getStringExtra("name"), this);
        return START_NOT_STICKY;
    }

    public void stopVpn() {
        report("DISCONNECTED");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        instance = null;
        new VpnNotificationHelper().hideAllNotifications(this);
        super.onDestroy();
    }

    private void report(String state) {
        status = state;
        VpnStatus.log(state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("connectionState").putExtra("state", state));
    }
}
