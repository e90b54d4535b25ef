/*
 * Base class for store-specific update providers. It holds the Activity weakly, a busy flag, and
 * the listener that subclasses reach through the notify helpers. Subclasses call
 * canCheckForUpdates before starting a check and set updateInProgress around the asynchronous
 * request. They report outcomes through the notifyAbout methods, which do nothing when the
 * listener is null.
 */
package com.cylenia.vpn.utils.update.models;

import android.app.Activity;

import com.cylenia.vpn.utils.AppLogger;

import j$.util.Optional;

import java.lang.ref.WeakReference;

public abstract class AppUpdateProvider {

    public WeakReference<Activity> activityWeakReference;
    public UpdateReadyStatusListener updateReadyStatusListener;

    public final String TAG = this.getClass().getName();

    public boolean updateInProgress = false;

    public AppUpdateProvider(Activity activity, UpdateReadyStatusListener updateReadyStatusListener) {
        activityWeakReference = new WeakReference<>(activity);
        this.updateReadyStatusListener = updateReadyStatusListener;
    }


    /**
     * Refuses a new check while one is still pending or after the Activity has been collected;
     * both cases only log and return false.
     */
    public boolean canCheckForUpdates() {
        if (updateInProgress) {
            AppLogger.log("Update check in progress");
            return false;
        }

        if (getActivity() == null) {
            AppLogger.log("Updater context is null");
            return false;
        }

        return true;
    }

    public abstract void checkForUpdate();

    public Activity getActivity() {
        return activityWeakReference.get();
    }

    public void notifyAboutUpdateAvailability(boolean available) {
        Optional.ofNullable(updateReadyStatusListener)
                .ifPresent(errorListener -> errorListener.onUpdateStatus(available));
    }

    public void notifyAboutUpdateStart() {
        Optional.ofNullable(updateReadyStatusListener)
                .ifPresent(UpdateReadyStatusListener::onUpdateStarted);
    }

    public void notifyAboutUserCancel() {
        Optional.ofNullable(updateReadyStatusListener)
                .ifPresent(UpdateReadyStatusListener::onUserCancelledUpdate);
    }

    /**
     * Every completion path of a check has to clear this flag, or canCheckForUpdates keeps
     * returning false.
     */
    public void setUpdateInProgress(boolean updateInProgress) {
        this.updateInProgress = updateInProgress;
    }

    public abstract void startUpdate();
}
