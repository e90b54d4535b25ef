/*
 * Operations a VPN controller exposes: fetching config, connecting and disconnecting, lifecycle
 * hooks, state and error updates, status checks and the permission intent.
 */
package com.cylenia.vpn.items;

import android.content.Intent;

public interface VpnControllerInterface {

    void getConfig();

    void onConfigReceived();

    void updateConnectionState(int state);

    void connect();

    void disconnect();

    void onResume();

    void onPause();

    void onDestroy();

    void updateConnectionError(String error);

    void checkStatus();

    Intent getVpnPermissionIntent();

}
