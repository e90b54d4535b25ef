/*
 * Implements update checks with the HMS JOS AppUpdateClient. checkForUpdate hands
 * checkUpdateCallBack to the client, and the callback turns the extras of the returned Intent into
 * listener calls. A new-version result keeps the serialized update info in info. startUpdate later
 * passes that info to the client's update dialog, or reports no update when nothing was stored.
 */
package com.cylenia.vpn.utils.update.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.update.models.AppUpdateProvider;
import com.cylenia.vpn.utils.update.models.UpdateReadyStatusListener;

import java.io.Serializable;

public class HuaweiAppUpdateProvider extends AppUpdateProvider {

    public Serializable info = null;

    public HuaweiAppUpdateProvider(Activity activity, UpdateReadyStatusListener updateReadyStatusListener) {
        super(activity, updateReadyStatusListener);
    }

    /**
     * Every store or market error is reported as no update available, and onMarketInstallInfo is
     * reported as an update start.
     */
    public CheckUpdateCallBack checkUpdateCallBack = new CheckUpdateCallBack() {
        @Override
        public void onUpdateInfo(Intent intent) {
            setUpdateInProgress(false);
            AppLogger.log("onUpdateInfo: " + Statics.getIntentDataString(intent));
            // -99 is the default when an extra is absent. A buttonstatus of 100 or 101 is reported
            // as an update start and skips the rest of the Intent.
            int buttonStatus = intent.getIntExtra("buttonstatus", -99);
            if (buttonStatus == 100 || buttonStatus == 101) {
                notifyAboutUpdateStart();
                return;
            }
            int rtnCode = intent.getIntExtra("failcause", -99);
            String rtnMessage = intent.getStringExtra("failreason");
            AppLogger.log("rtnCode = " + rtnCode + "rtnMessage = " + rtnMessage);
            // Any positive failcause counts as no update. Zero, or the -99 default, goes on to
            // read the status extra.
            if (rtnCode > 0) {
                notifyAboutUpdateAvailability(false);
            } else {
                int status = intent.getIntExtra("status", -99);
                AppLogger.log("check update status is:" + status);
                switch (status) {
                    case 4:
                        // update cancelled by the user
                        notifyAboutUserCancel();
                        break;
                    case 9:
                        // download started
                        notifyAboutUpdateStart();
                        break;
                    case 7:
                        // new version available
                        info = intent.getSerializableExtra("updatesdk_update_info");
                        notifyAboutUpdateAvailability(true);
                        break;
                    default:
                        notifyAboutUpdateAvailability(false);
                        break;
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            notifyAboutUpdateStart();
            AppLogger.log("onMarketInstallInfo: " + Statics.getIntentDataString(intent));
        }

        @Override
        public void onMarketStoreError(int errorCode) {
            notifyAboutUpdateAvailability(false);
            AppLogger.log("onMarketStoreError: " + errorCode);
        }

        @Override
        public void onUpdateStoreError(int errorCode) {
            notifyAboutUpdateAvailability(false);
            AppLogger.log("onUpdateStoreError: " + errorCode);
        }
    };

    @Override
    public void checkForUpdate() {
        if (!canCheckForUpdates()) {
            return;
        }

        Activity context = getActivity();
        AppUpdateClient client = JosApps.getAppUpdateClient(getActivity());
        client.checkAppUpdate(context, checkUpdateCallBack);

        // onUpdateInfo is the only callback that clears this flag.
        setUpdateInProgress(true);
    }


    @Override
    public void startUpdate() {
        if (info == null) {
            notifyAboutUpdateAvailability(false);
            return;
        }

        // If info holds any other Serializable type, no listener call is made. If the Activity is
        // gone, only the log line runs.
        if (info instanceof ApkUpgradeInfo) {
            Activity activity = getActivity();
            if (activity != null) {
                AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient((Context) activity);
                ApkUpgradeInfo appUpgradeInfo = (ApkUpgradeInfo) info;
                appUpdateClient.showUpdateDialog(activity, appUpgradeInfo, false);
            }
            AppLogger.log("check update success and there is a new update");
        }
    }
}
