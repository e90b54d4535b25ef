/*
 * Defines the numeric connection-state codes and a base implementation of VpnControllerInterface
 * whose only working operations are connect() and stateToText(). connect() starts a fresh
 * VpnConnectionInfoTracker in AppClass and, when AppClass holds a global controller, tags the
 * tracker with that controller's protocol and a start time. stateToText turns a state code back
 * into its constant's name.
 */
package com.cylenia.vpn.items;

import android.content.Context;
import android.content.Intent;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.VpnConnectionInfoTracker;
import com.cylenia.vpn.vpn.ovpn.OpenVpnController;
import com.cylenia.vpn.vpn.sstp.SStpController;
import com.cylenia.vpn.vpn.wg.WireguardController;

public class VpnController implements VpnControllerInterface{

    public static final String ACTION_DISCONNECT = "action_disconnect";

    public static final String ACTION_UPDATE_CONNECTION_STATE = "action_update_connection_state";

    /**
     * State codes run from 600 to 610 in steps of one; stateToText names each of them and returns
     * "---" for any other value.
     */
    public static final int STATE_IDLE = 600;

    public static final int STATE_CHECKING_STATUS = 601;

    public static final int STATE_CONNECTED = 602;

    public static final int STATE_CONNECTING = 603;

    public static final int STATE_PERMISSION_NOT_GRANTED = 604;

    public static final int STATE_GET_CONFIG_FROM_SERVER = 605;

    public static final int STATE_CONNECTION_FAILED = 606;

    public static final int STATE_DISCONNECTED = 607;

    public static final int STATE_RECONNECTING = 608;

    public static final int STATE_WAITING_FOR_NETWORK = 609;

    public static final int STATE_DISCONNECTING = 610;

    public static final String ACTION_PERFORM_RECONNECT = "action_perform_reconnect";


    /**
     * Starts at 600, which equals STATE_IDLE; getState() returns this field as it is.
     */
    public int state = 600;
    public Context context;

    public VpnController(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void getConfig() {

    }

    @Override
    public void onConfigReceived() {

    }

    @Override
    public void updateConnectionState(int state) {

    }

    @Override
    public void connect() {

        // A new tracker replaces the previous one on every call, even when no global controller
        // exists, so any earlier connection record is dropped here.
        AppClass.vpnConnectionInfoTracker = new VpnConnectionInfoTracker();



        // The protocol tag and the start time are set only when AppClass.vpnController is
        // non-null; otherwise the new tracker gets neither from this method.
        if (AppClass.vpnController != null){

            // The checks run in order and the first matching class wins; a controller of none of
            // these three classes gets a start time but no service type from this code.
            if (AppClass.vpnController instanceof WireguardController){
                AppClass.vpnConnectionInfoTracker.setServiceType("wireguard");
            }else if (AppClass.vpnController instanceof OpenVpnController){
                AppClass.vpnConnectionInfoTracker.setServiceType("ovpn");
            }else if (AppClass.vpnController instanceof SStpController){
                AppClass.vpnConnectionInfoTracker.setServiceType("sstp");
            }

            // Wall-clock milliseconds from System.currentTimeMillis(), set after the protocol tag.
            AppClass.vpnConnectionInfoTracker.setConnectionStartTime(System.currentTimeMillis());
        }



    }

    @Override
    public void disconnect() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void updateConnectionError(String error) {

    }

    public int getState() {
        return state;
    }

    @Override
    public void checkStatus() {

    }

    /**
     * Returns null at this level, so any caller must handle a null permission intent.
     */
    @Override
    public Intent getVpnPermissionIntent(){
        return null;
    }


    /**
     * Switch expression over the state constants; for example stateToText(602) gives
     * "STATE_CONNECTED" and stateToText(0) gives "---".
     */
    public static String stateToText(int value){

        return switch (value) {
            case STATE_IDLE -> "STATE_IDLE";
            case STATE_CHECKING_STATUS -> "STATE_CHECKING_STATUS";
            case STATE_CONNECTED -> "STATE_CONNECTED";
            case STATE_CONNECTING -> "STATE_CONNECTING";
            case STATE_PERMISSION_NOT_GRANTED -> "STATE_PERMISSION_NOT_GRANTED";
            case STATE_GET_CONFIG_FROM_SERVER -> "STATE_GET_CONFIG_FROM_SERVER";
            case STATE_CONNECTION_FAILED -> "STATE_CONNECTION_FAILED";
            case STATE_DISCONNECTED -> "STATE_DISCONNECTED";
            case STATE_RECONNECTING -> "STATE_RECONNECTING";
            case STATE_WAITING_FOR_NETWORK -> "STATE_WAITING_FOR_NETWORK";
            case STATE_DISCONNECTING -> "STATE_DISCONNECTING";
            default -> "---";
        };

    }

}
