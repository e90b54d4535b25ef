/*
 * Coordinates in-app update checks for one Activity. checkForUpdate picks a store-specific
 * AppUpdateProvider once, asks it for the update status, and reacts to the answer through
 * updateReadyStatusListener. The provider reports back asynchronously, and an available update is
 * started only if setActivityActive(true) was called before that report arrives. Two sticky flags,
 * updateStarted and userCancelledOrNoUpdate, make every later check return early once set, and
 * nothing here clears them. The Activity is held through a WeakReference, so getContext can return
 * null after the Activity is collected.
 */
package com.cylenia.vpn.utils.update;

import android.app.Activity;

import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.AppProvidersUtil;
import com.cylenia.vpn.utils.update.models.AppUpdateProvider;
import com.cylenia.vpn.utils.update.models.UpdateReadyStatusListener;
import com.cylenia.vpn.utils.update.providers.GoogleAppUpdateProvider;
import com.cylenia.vpn.utils.update.providers.HuaweiAppUpdateProvider;

import java.lang.ref.WeakReference;

public class AppUpdateManager {

    /**
     * Created lazily by createUpdater and reused after that; it stays null when neither Google nor
     * Huawei services are present, and then checks do nothing.
     */
    public AppUpdateProvider appUpdateProvider;

    public boolean userCancelledOrNoUpdate = false;
    public boolean updateStarted = false;
    public boolean activityActive = false;
    public WeakReference<Activity> activityWeakReference;

    public AppUpdateManager(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * This method checks for app update availability by using an create AppUpdateProvider instance, if
     * possible.
     * If user started the update process, or user cancelled the update, no new update check will be performed.
     */
    public void checkForUpdate() {
        if (updateStarted) {
            AppLogger.debug("User started update");
            return;
        }

        if (userCancelledOrNoUpdate) {
            AppLogger.debug("Update was cancelled by user");
            return;
        }

        createUpdater();

        if (appUpdateProvider != null) {
            getUpdateStatus();
        }
    }

    public final void createUpdater() {
        if (appUpdateProvider == null) {
            // Google services are tried first, so a device with both gets the Google provider and
            // HMS is never queried.
            if (AppProvidersUtil.isGoogleServicesAvailable()) {
                AppLogger.log("Google services available");
                appUpdateProvider = new GoogleAppUpdateProvider(getContext(), updateReadyStatusListener);
            } else if (AppProvidersUtil.isHmsAvailable(getContext())) {
                appUpdateProvider = new HuaweiAppUpdateProvider(getContext(), updateReadyStatusListener);
                AppLogger.log("HMS available");
            } else {
                AppLogger.log("No update services available");
            }
        }
    }

    /**
     * Receives the provider's callbacks. An unavailable result and a user cancel set the same
     * flag, so a "no update" answer also blocks further checks for the lifetime of this manager.
     */
    public UpdateReadyStatusListener updateReadyStatusListener = new UpdateReadyStatusListener() {
        @Override
        public void onUpdateStarted() {
            AppLogger.log("Update started");
            setUpdateStarted();
        }

        @Override
        public void onUpdateStatus(boolean isAvailable) {
            AppLogger.log(appUpdateProvider + " update available: " + isAvailable);
            // If the Activity is not marked active when the result comes back, even an available
            // update is handled like a cancel and is not offered again.
            if (isAvailable && activityActive) {
                startUpdate();
            } else {
                setUserCancelledOrNoUpdate();
            }
        }

        @Override
        public void onUserCancelledUpdate() {
            AppLogger.log("User cancelled update");
            setUserCancelledOrNoUpdate();
        }
    };

    public final Activity getContext() {
        return activityWeakReference.get();
    }

    public final void getUpdateStatus() {
        appUpdateProvider.checkForUpdate();
    }

    public void setActivityActive(boolean active) {
        activityActive = active;
    }

    public void setUserCancelledOrNoUpdate() {
        this.userCancelledOrNoUpdate = true;
    }

    public void setUpdateStarted() {
        updateStarted = true;
    }

    public final void startUpdate() {
        appUpdateProvider.startUpdate();
    }
}
