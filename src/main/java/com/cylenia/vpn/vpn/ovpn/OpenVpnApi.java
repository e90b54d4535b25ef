package com.cylenia.vpn.vpn.ovpn;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import androidx.core.content.ContextCompat;

import com.cylenia.vpn.utils.Preferences;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.ArrayList;

/**
 * Hands a built .ovpn config to the OpenVPN service, which reports its progress through the
 * "connectionState" local broadcast.
 */
public class OpenVpnApi {

    /**
     * The excluded apps go along so the service keeps their traffic outside the tunnel.
     */
    public static void startVpn(Context context, String config, String name, String username, String password) throws RemoteException {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra("config", config);
        intent.putExtra("name", name);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        intent.putStringArrayListExtra("excluded_apps", new ArrayList<String>(Preferences.getExcludedAppsOpenVpn()));
        ContextCompat.startForegroundService(context, intent);
    }
}
