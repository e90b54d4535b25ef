/*
 * Holds the SSTP server settings as public fields. They are filled from JSON, and toString writes
 * the same six keys back out, so its output parses into the same values. Any key that is missing
 * gets "" for strings and 0 for the port.
 */
package com.cylenia.vpn.vpn.sstp;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSstpConfig {
    public String local_ip;
    public String public_ip;
    public int port;
    public String username;
    public String password;
    public String network;

    public ApiSstpConfig(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }

        setValuesFromJson(jsonObject);
    }

    public ApiSstpConfig(JSONObject jsonObject) {
        setValuesFromJson(jsonObject);
    }

    public final void setValuesFromJson(JSONObject jsonObject) {
        public_ip = jsonObject.optString("public_ip", "");
        local_ip = jsonObject.optString("local_ip", "");
        port = jsonObject.optInt("port", 0);
        network = jsonObject.optString("network", "");
        username = jsonObject.optString("username", "");
        password = jsonObject.optString("password", "");
    }

    @Override
    public String toString() {
        JSONObject jsonConfig = new JSONObject();
        try {
            jsonConfig.put("public_ip", public_ip);
            jsonConfig.put("local_ip", local_ip);
            jsonConfig.put("port", port);
            jsonConfig.put("network", network);
            jsonConfig.put("username", username);
            jsonConfig.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonConfig.toString();
    }
}
