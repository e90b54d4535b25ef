/*
 * Thin wrapper over the static Preferences store for VPN and app settings, each kept under a fixed
 * key. Its one piece of logic picks the active protocol: the mobile-data choice when the device
 * both supports mobile data and is connected through it, otherwise the Wi-Fi choice. The other
 * methods read or write one key, with a default where one is given.
 */
package com.cylenia.vpn.utils.preferences;

import com.cylenia.vpn.items.AvailableService;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import j$.util.stream.Collectors;
import j$.util.stream.IntStream;

import java.util.List;

import org.json.JSONArray;

public class ApiPreferences {
    public DeviceNetworkInfoUtil deviceNetworkInfoUtil;

    public ApiPreferences(DeviceNetworkInfoUtil deviceNetworkInfoUtil) {
        this.deviceNetworkInfoUtil = deviceNetworkInfoUtil;
    }

    public AvailableService getActiveMobileDataVpnProtocol() {
        return Preferences.getActiveMobileDataVpn();
    }

    public AvailableService getActiveVpnProtocol() {
        // Both checks must hold; a device that has mobile data but is on Wi-Fi gets the Wi-Fi
        // protocol.
        if (this.deviceNetworkInfoUtil.hasDeviceMobileDataCapability()
                && this.deviceNetworkInfoUtil.isConnectedWithMobileData()) {
            return this.getActiveMobileDataVpnProtocol();
        }

        return this.getActiveVpnProtocolForWifi();
    }

    public AvailableService getActiveVpnProtocolForWifi() {
        return Preferences.getActiveVpnProtocolForWifi();
    }

    public String getActiveVpnProtocolType() {
        // Reads type straight off the result, so it needs getActiveVpnProtocol to return a
        // non-null service.
        return this.getActiveVpnProtocol().type;
    }

    public int getAdProviderNumber() {
        return Preferences.getAdProviderNumber();
    }

    public List<AvailableService> getAvailableServicesList() {
        // Parses the JSON array stored under "services_list" and maps each index through
        // AvailableService.fromJson; optJSONObject gives null for an element that is not an
        // object, and that null goes to fromJson unchanged.
        JSONArray jo = Statics.toJsonArray(Preferences.getString("services_list"));
        return IntStream.range(0, jo.length())
                .mapToObj(i -> AvailableService.fromJson(jo.optJSONObject(i)))
                .collect(Collectors.toList());
    }

    public AvailableService getDefaultProtocolForMobileData() {
        return Preferences.getDefaultMobileDataProtocol();
    }

    public AvailableService getDefaultProtocolForWifi() {
        return Preferences.getDefaultWifiProtocol();
    }

    public long getLastInfoUpdateTime() {
        return Preferences.getLong("last_app_info_update");
    }

    public long getLastServerPingTime() {
        return Preferences.getLong("ping_time_" + Preferences.getString("vpn_network_ip"));
    }

    public long getPolicyAcceptTime() {
        return Preferences.getLong("tsv1");
    }

    public String getVpnNetworkIp() {
        return Preferences.getString("vpn_network_ip");
    }

    public long getWaitingTimeBeforeFreeServerConnect() {
        return Preferences.getLong("connection_ad_queue_time");
    }

    public boolean isFreeServerAddNeeded() {
        // Defaults to false when the key is unset.
        return Preferences.getBoolean("display_free_server_add", false);
    }

    public boolean isSmallerPacketSelected() {
        // Defaults to true when the key is unset, unlike the other flags here.
        return Preferences.getBoolean("smaller_packet", true);
    }

    public boolean isUserVip() {
        return Preferences.getBoolean("is_vip_profile", false);
    }

    /**
     * Stores only the protocol string, while the getters return an AvailableService built by
     * Preferences.
     */
    public void setActiveVpnProtocolForMobileData(String activeVpnProtocol) {
        Preferences.setString("active_vpn_mobile_data", activeVpnProtocol);
    }

    public void setActiveVpnProtocolForWifi(String activeVpnProtocol) {
        Preferences.setString("active_vpn_wifi", activeVpnProtocol);
    }

    public void setFreeServerAddNeeded(boolean mightNeedFreeServerAds) {
        Preferences.setBoolean("display_free_server_add", mightNeedFreeServerAds);
    }

    public void setLastInfoUpdateTime(long lastAppInfoUpdateTime) {
        Preferences.setLong("last_app_info_update", lastAppInfoUpdateTime);
    }

    public void setLastServerPingTime(long lastPingTime) {
        // Builds the same per-address key as getLastServerPingTime.
        Preferences.setLong("ping_time_" + Preferences.getString("vpn_network_ip"), lastPingTime);
    }

    public void setLastServicesUpdateTime(long serviceUpdateTime) {
        Preferences.setLong("last_services_update", serviceUpdateTime);
    }

    public void setSmallerPacketSelected(boolean isSmallerPacketSelected) {
        Preferences.setBoolean("smaller_packet", isSmallerPacketSelected);
    }
}
