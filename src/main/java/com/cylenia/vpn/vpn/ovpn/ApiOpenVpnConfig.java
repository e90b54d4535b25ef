/*
 * Holds an OpenVPN server's address, port, protocol and credentials, read from a JSON string or
 * object and written back to JSON by toString. Missing keys become empty strings, or 0 for the
 * port.
 */
package com.cylenia.vpn.vpn.ovpn;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiOpenVpnConfig
{
    public String public_ip;
    public String local_ip;
    public int port;
    public String protocol;
    public String username;
    public String password;

    public ApiOpenVpnConfig(String jsonString) {
        JSONObject json;
        try
        {
            json = new JSONObject(jsonString);
        }
        catch (JSONException e)
        {
            // Invalid JSON falls back to an empty object, so every field takes its default instead
            // of the constructor throwing.
            json = new JSONObject();
        }

        setValuesFromJson(json);
    }

    public ApiOpenVpnConfig(JSONObject json)
    {
        setValuesFromJson(json);
    }

    /**
     * opt getters never throw. For example, a JSON object holding only "port" leaves public_ip,
     * local_ip, protocol, username and password all as "".
     */
    public final void setValuesFromJson(JSONObject json)
    {
        public_ip = json.optString("public_ip", "");
        local_ip = json.optString("local_ip", "");
        port = json.optInt("port", 0);
        protocol = json.optString("protocol", "");
        username = json.optString("username", "");
        password = json.optString("password", "");
    }

    @Override
    public String toString()
    {
        // Writes all six fields under the same keys that setValuesFromJson reads, so the output
        // can be parsed back.
        JSONObject json = new JSONObject();

        try
        {
            json.put("public_ip", public_ip);
            json.put("local_ip", local_ip);
            json.put("port", port);
            json.put("protocol", protocol);
            json.put("username", username);
            json.put("password", password);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json.toString();
    }
}
