/*
 * Callback that receives connection state codes and error messages.
 */
package com.cylenia.vpn.items;

public interface VpnControllerListener {

    void onConnectionStateChanged(int state);
    void onError(String error);

}
