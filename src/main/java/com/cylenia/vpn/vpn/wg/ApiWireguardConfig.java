/*
 * Holds a WireGuard server entry plus the app's own key pair as public fields. The string
 * constructor reads all ten JSON keys with "" or 0 defaults, and toString writes the same ten, so
 * saved text restores every field.
 */
package com.cylenia.vpn.vpn.wg;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiWireguardConfig {
    public String public_key;
    public String public_ip;
    public String local_ip;
    public String appPrivateKey;
    public String appPublicKey;
    public String network;
    public int port;
    public String dns = "";
    public String dns2 = "";
    public int mtu = 0;

    public ApiWireguardConfig(String jsonString) {
        JSONObject wgConfig = null;
        try {
            wgConfig = new JSONObject(jsonString);
        } catch (JSONException e) {
            wgConfig = new JSONObject();
        }

        this.network = wgConfig.optString("network", "");
        this.port = wgConfig.optInt("port", 0);
        this.public_key = wgConfig.optString("public_key", "");
        this.public_ip = wgConfig.optString("public_ip", "");
        this.local_ip = wgConfig.optString("local_ip", "");
        this.appPrivateKey = wgConfig.optString("appPrivateKey", "");
        this.appPublicKey = wgConfig.optString("appPublicKey", "");
        this.dns = wgConfig.optString("dns", "");
        this.dns2 = wgConfig.optString("dns2", "");
        this.mtu = wgConfig.optInt("mtu", 0);
    }

    /**
     * Builds the entry from a server response plus locally supplied keys. Only the five server
     * keys are read, so dns and dns2 stay "" and mtu stays 0.
     */
    public ApiWireguardConfig(JSONObject wgConfig, String appPublicKey, String appPrivateKey) {

        this.network = wgConfig.optString("network", "");
        this.port = wgConfig.optInt("port", 0);
        this.public_key = wgConfig.optString("public_key", "");
        this.public_ip = wgConfig.optString("public_ip", "");
        this.local_ip = wgConfig.optString("local_ip", "");

        this.appPrivateKey = appPrivateKey;
        this.appPublicKey = appPublicKey;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("network", this.network);
            jsonObject.put("port", this.port);
            jsonObject.put("public_key", this.public_key);
            jsonObject.put("public_ip", this.public_ip);
            jsonObject.put("local_ip", this.local_ip);
            jsonObject.put("appPrivateKey", this.appPrivateKey);
            jsonObject.put("appPublicKey", this.appPublicKey);
            jsonObject.put("dns", this.dns);
            jsonObject.put("dns2", this.dns2);
            jsonObject.put("mtu", this.mtu);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }
}
