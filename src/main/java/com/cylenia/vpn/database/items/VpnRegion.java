package com.cylenia.vpn.database.items;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import org.json.JSONObject;

@Entity
public class VpnRegion {

    @PrimaryKey(autoGenerate = true)
    public int id;


    public int serverId;
    public String name;
    public String countryCode;

    public boolean forAndroid;
    public boolean forIos;

    public boolean wireguard;
    public boolean openvpn;
    public boolean sstp;

    public boolean vip;
    public boolean free;

    /**
     * The DAO's selection update sets this on one row and clears it, together with prefer_vip, on
     * all others.
     */
    public boolean selected;

    @Ignore
    public boolean favourite;

    public int x;
    public int y;

    public boolean prefer_vip;

    public VpnRegion() {

        id = 0;
        serverId = 0;
        name = "";
        countryCode = "";

        forAndroid = false;
        forIos = false;

        wireguard = false;
        openvpn = false;
        sstp = false;

        vip = false;
        free = false;
        selected = false;
        favourite = false;

        x = 0;
        y = 0;
        prefer_vip = false;

    }


    public VpnRegion(JSONObject region) {

        id = 0;
        serverId = 0;
        name = "";
        countryCode = "";

        forAndroid = false;
        forIos = false;

        wireguard = false;
        openvpn = false;
        sstp = false;

        vip = false;
        free = false;
        selected = false;
        favourite = false;

        x = 0;
        y = 0;
        prefer_vip = false;

        if (region != null) {
            name = region.optString("name");
            serverId = region.optInt("id", 0);
            countryCode = region.optString("country_code");

            // Each flag is true only for the integer 1; a missing key, 0 or any other number gives
            // false.
            forAndroid = region.optInt("android", 0) == 1;
            forIos = region.optInt("ios", 0) == 1;

            wireguard = region.optInt("wireguard", 0) == 1;
            openvpn = region.optInt("openvpn", 0) == 1;
            sstp = region.optInt("sstp", 0) == 1;

            vip = region.optInt("vip", 0) == 1;
            free = region.optInt("free", 0) == 1;

            // Missing coordinates default to 0.
            x = region.optInt("x");
            y = region.optInt("y");

        }
    }


    public int[] getMapPoint() {
        return new int[]{x, y};
    }

    /**
     * Requires both the Android flag and WireGuard support; e.g. forAndroid true with wireguard
     * false returns false.
     */
    public boolean isForWireguard() {
        return forAndroid && wireguard;
    }
}
