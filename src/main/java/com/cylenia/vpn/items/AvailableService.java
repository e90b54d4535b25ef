/*
 * Parses one VPN service entry from a JSON object into public fields and keeps the source object
 * in originalJson. A null object leaves every field at its empty or zero default, and missing keys
 * fall back to org.json's opt defaults. The defaults value is a bit set: isDefaultForWifi reads
 * bit value 1 and isDefaultForMobile reads bit value 2.
 */
package com.cylenia.vpn.items;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailableService
{
    public static final String TYPE_OPENVPN = "ovpn";
    public static final String TYPE_SSTP = "sstp";
    public static final String TYPE_WIREGUARD = "wireguard";
    public static final int WIFI_ETHERNET_DEFAULT = 1;
    /**
     * Equals 2, so both flags fit in one int; a defaults value of 3 marks a service as default for
     * both.
     */
    public static final int MOBILE_DEFAULT = (WIFI_ETHERNET_DEFAULT << 1);
    public int id;
    public String name;
    public String type;
    public String description;
    public boolean isDefault;
    public int port;
    public String protocol;
    public int defaultFor;

    public int localId;
    public JSONObject originalJson;

    public AvailableService(JSONObject obj)
    {
        id = 0;
        name = "";
        type = "";
        description = "";
        isDefault = false;
        port = 0;
        protocol = "";
        defaultFor = 0;
        localId = 0;
        originalJson = new JSONObject();

        if (obj != null)
        {
            id = obj.optInt("id");
            name = obj.optString("name");
            type = obj.optString("type");
            description = obj.optString("description");
            isDefault = obj.optBoolean("isdefault");
            protocol = obj.optString("protocol");
            port = obj.optInt("port");
            defaultFor = obj.optInt("defaults", 0);
            // localId starts equal to the server id and can be replaced later through setLocalId,
            // which returns this for chaining.
            localId = id;

            originalJson = obj;
        }
    }

    public static AvailableService fromJson(JSONObject obj)
    {
        return new AvailableService(obj);
    }

    public boolean isDefaultForMobile()
    {
        return (defaultFor & MOBILE_DEFAULT) == MOBILE_DEFAULT;
    }

    public boolean isDefaultForWifi()
    {
        return (defaultFor & WIFI_ETHERNET_DEFAULT) == WIFI_ETHERNET_DEFAULT;
    }

    public AvailableService setLocalId(int localId)
    {
        this.localId = localId;
        return this;
    }

    @Override
    public String toString()
    {
        // Serializes only id, name, type, port and protocol. A put failure is printed, and
        // whatever was added so far is returned.
        JSONObject serviceJson = new JSONObject();

        try {
            serviceJson.put("id", id);
            serviceJson.put("name", name);
            serviceJson.put("type", type);
            serviceJson.put("port", port);
            serviceJson.put("protocol", protocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return serviceJson.toString();
    }
}
