/*
 * Holds one selectable VPN protocol row: the service's data, a group heading and the network type
 * it applies to. fromAvailableService copies the service fields but does not set groupName or
 * protocolConnectionType, which keep their empty and Wi-Fi defaults until changed.
 */
package com.cylenia.vpn.fragment.protocolselect;

import com.cylenia.vpn.items.AvailableService;

import org.json.JSONObject;

public class ProtocolSelectItem
{
    public enum ProtocolConnectionType
    {
        CONNECTION_WIFI_ETHERNET,
        CONNECTION_MOBILE_DATA
    }

    public int id = 0;
    public String name = "";
    public String type = "";
    public String description = "";
    public JSONObject originalJson = new JSONObject();
    public String groupName = "";
    public int localId = 0;
    public ProtocolConnectionType protocolConnectionType = ProtocolConnectionType.CONNECTION_WIFI_ETHERNET;

    public static ProtocolSelectItem fromAvailableService(AvailableService availableService)
    {
        ProtocolSelectItem protocolSelectItem = new ProtocolSelectItem();

        protocolSelectItem.id = availableService.id;
        protocolSelectItem.name = availableService.name;
        protocolSelectItem.type = availableService.type;
        protocolSelectItem.description = availableService.description;
        // The service's JSON object is shared, not copied.
        protocolSelectItem.originalJson = availableService.originalJson;
        protocolSelectItem.localId = availableService.localId;

        return protocolSelectItem;
    }
}
