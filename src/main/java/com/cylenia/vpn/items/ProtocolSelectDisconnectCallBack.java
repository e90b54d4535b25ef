/*
 * Callback carrying a network connection type and a message string.
 */
package com.cylenia.vpn.items;

import com.cylenia.vpn.fragment.protocolselect.ProtocolSelectItem;

public interface ProtocolSelectDisconnectCallBack
{
    void onCallBack(ProtocolSelectItem.ProtocolConnectionType type, String message);
}
