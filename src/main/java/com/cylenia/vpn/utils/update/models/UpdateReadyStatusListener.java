package com.cylenia.vpn.utils.update.models;

/**
 * AppUpdateManager treats a false status and a cancel alike, as final for that instance.
 */
public interface UpdateReadyStatusListener {
    /**
     * Info about current update status
     * @param isAvailable if update is available or not
     */
    void onUpdateStatus(boolean isAvailable);

    /**
     * Current update started
     */
    void onUpdateStarted();

    /**
     * User cancelled update
     */
    void onUserCancelledUpdate();
}
