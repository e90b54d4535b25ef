/*
 * Supplies per-activity dependencies: the dialog helpers and the ads loader are built lazily
 * around the hosting activity and cached in fields. Device, network, preference and ID objects
 * come from the shared application-level root on each call. The alert helper and the ads loader
 * both get their dialog factory through getDialogFactory, so all three share one factory per
 * instance.
 */
package com.cylenia.vpn.common;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.dialogs.AlertDialogUtil;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.DeviceInfo;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class ActivityCompositionRoot {

    public AppCompositionRoot appCompositionRoot;
    public AppCompatActivity activity;
    public AlertDialogUtil alertDialogUtil;
    public DialogFactory dialogFactory;
    public AdsLoader adsLoader;

    public ActivityCompositionRoot(AppCompatActivity activity, AppCompositionRoot appCompositionRoot) {

        this.activity = activity;
        this.appCompositionRoot = appCompositionRoot;
    }

    public DeviceInfo getDeviceInfo() {

        return this.appCompositionRoot.getDeviceInfo();
    }

    public DeviceNetworkInfoUtil getDeviceNetworkInfoUtil() {

        return this.appCompositionRoot.getDeviceNetworkInfoUtil();
    }

    public DialogFactory getDialogFactory() {

        // Created on the first request and reused afterwards, so every caller in this activity
        // gets the same factory.
        if (this.dialogFactory == null) {
            this.dialogFactory = new DialogFactory(this.activity);
        }

        return this.dialogFactory;
    }

    public AlertDialogUtil getAlertDialogUtil() {

        if (this.alertDialogUtil == null) {
            // Built through getDialogFactory rather than the field, so the factory exists even if
            // nothing asked for it before.
            this.alertDialogUtil = new AlertDialogUtil(this.activity, this.getDialogFactory());
        }

        return this.alertDialogUtil;
    }

    public Activity getActivity() {

        return this.activity;
    }

    public ApiPreferences getApiPreferences() {

        return this.appCompositionRoot.getApiPreferences();
    }

    public DeviceIdProvider getDeviceIdProvider() {

        return this.appCompositionRoot.getDeviceIdProvider();
    }

    public AdsLoader getAdsLoader() {

        if (this.adsLoader == null) {
            // The ads loader mixes scopes: the activity and dialog factory come from this root,
            // while the device ID provider, preferences and API client come from the application
            // root.
            this.adsLoader = new AdsLoader(
                this.activity,
                this.getDeviceIdProvider(),
                this.getApiPreferences(),
                this.appCompositionRoot.getApiComms(),
                this.getDialogFactory());
        }
        return this.adsLoader;
    }
}
