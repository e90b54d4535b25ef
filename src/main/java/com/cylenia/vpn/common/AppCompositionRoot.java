/*
 * Holds application-wide singletons, each created on first request from the Application and cached
 * in its field. The getters call each other, so dependencies are shared: the API preferences and
 * the API client receive the same network-info object. The API client also receives the cached
 * device info and preferences.
 */
package com.cylenia.vpn.common;

import android.app.Application;

import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.DeviceInfo;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class AppCompositionRoot {

    public Application application;
    public DeviceInfo deviceInfo;
    public UtilityComposition utilityComposition;
    public DeviceNetworkInfoUtil deviceNetworkInfoUtil;
    public DeviceIdProvider deviceIdProvider;
    public ApiComms apiComms;
    public ApiPreferences apiPreferences;

    public AppCompositionRoot(Application application) {

        this.application = application;
    }

    public DeviceNetworkInfoUtil getDeviceNetworkInfoUtil() {

        // Lazy creation: the first call builds the object, and every later call returns the same
        // instance for the life of this root.
        if (this.deviceNetworkInfoUtil == null) {
            this.deviceNetworkInfoUtil = new DeviceNetworkInfoUtil(this.application);
        }
        return this.deviceNetworkInfoUtil;
    }

    public DeviceInfo getDeviceInfo() {

        if (this.deviceInfo == null) {
            this.deviceInfo = new DeviceInfo(this.application);
        }
        return this.deviceInfo;
    }

    public UtilityComposition getUtilityComposition() {

        if (this.utilityComposition == null) {
            this.utilityComposition = new UtilityComposition(this.application);
        }
        return this.utilityComposition;
    }

    public DeviceIdProvider getDeviceIdProvider() {

        if (this.deviceIdProvider == null) {
            this.deviceIdProvider = new DeviceIdProvider(this.application);
        }
        return this.deviceIdProvider;
    }

    public ApiComms getApiComms() {

        if (this.apiComms == null) {
            // Uses the getters instead of the fields so that missing dependencies are created in
            // order. Calling getApiComms first therefore builds any of device info, network info
            // and preferences that do not exist yet.
            this.apiComms = new ApiComms(
                this.application,
                this.getDeviceInfo(),
                this.getApiPreferences(),
                this.getDeviceNetworkInfoUtil());
        }
        return this.apiComms;
    }

    public ApiPreferences getApiPreferences() {

        if (this.apiPreferences == null) {
            this.apiPreferences = new ApiPreferences(this.getDeviceNetworkInfoUtil());
        }
        return this.apiPreferences;
    }
}
