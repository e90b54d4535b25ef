/*
 * Implements update checks with the Play Core in-app update API. checkForUpdate requests
 * AppUpdateInfo asynchronously, stores it only when an update is available, and tells the
 * listener. The manager may then call startUpdate, which launches a flexible update flow. Install
 * progress reaches installStateUpdatedListener, which shows an indefinite snackbar once the
 * download finishes, and the snackbar's action completes the install. A dialog linking to the Play
 * Store listing is used when the stored info does not report an available update.
 */
package com.cylenia.vpn.utils.update.providers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.cylenia.vpn.R;
import com.cylenia.vpn.utils.update.models.AppUpdateProvider;
import com.cylenia.vpn.utils.update.models.UpdateReadyStatusListener;

import java.util.Locale;

public class GoogleAppUpdateProvider extends AppUpdateProvider {

    /**
     * Created from the Activity on the first check and reused after that; startFlexUpdate and the
     * snackbar action assume it is already set.
     */
    public AppUpdateManager appUpdateManager;
    /**
     * Set only by a successful check that found an update; startUpdate reads it.
     */
    public AppUpdateInfo appUpdateInfo = null;
    public AlertDialog ad = null;

    public GoogleAppUpdateProvider(Activity activity, UpdateReadyStatusListener updateReadyStatusListener) {
        super(activity, updateReadyStatusListener);
    }

    @Override
    public void checkForUpdate() {
        if (!canCheckForUpdates()) {
            return;
        }

        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(getActivity());
        }
        // The busy flag is set only once the manager exists. The success, cancel and failure
        // listeners each clear it, so a later check is not blocked.
        setUpdateInProgress(true);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Create a listener to track request state updates.
        appUpdateInfoTask.addOnSuccessListener((appUpdateInfo -> {
            setUpdateInProgress(false);
            // For any result other than UPDATE_AVAILABLE, no listener call is made, so the manager
            // receives no status for this check.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                this.appUpdateInfo = appUpdateInfo;

                notifyAboutUpdateAvailability(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE);
            }

        }));

        appUpdateInfoTask.addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                // user cancelled update dialog
                notifyAboutUserCancel();
                setUpdateInProgress(false);
            }
        });

        // A failed info request is reported as no update available, which the manager handles like
        // a cancel.
        appUpdateInfoTask.addOnFailureListener(e -> {
            notifyAboutUpdateAvailability(false);
            setUpdateInProgress(false);
        });
    }

    public static final int UPDATE_REQUEST_CODE = 67135;
    public static final int FLEXIBLE_UPDATE_REQUEST_CODE = 67136;


    /**
     * DOWNLOADED shows the restart snackbar and then falls through, so the listener is also told
     * that no update is pending. The terminal states reach unregisterListener, while every other
     * status, such as download progress, returns early and keeps the listener registered.
     */
    public InstallStateUpdatedListener installStateUpdatedListener = updateStatus -> {
        switch (updateStatus.installStatus()) {
            case InstallStatus.DOWNLOADED:
                showSnackBar();
                // falls through
            case InstallStatus.CANCELED:
            case InstallStatus.FAILED:
            case InstallStatus.INSTALLED:
                notifyAboutUpdateAvailability(false);
                break;
            default:
                return;
        }

        appUpdateManager.unregisterListener(this.installStateUpdatedListener);
    };

    public final void openAppPlayStore() {
        if (getActivity() == null) {
            return;
        }
        final String appPackageName = getActivity().getPackageName();
        // The market URI opens the store app. The https listing is tried only when no app resolves
        // the first intent, and if neither resolves, nothing is started.
        Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse("market://details?id=" + appPackageName));
        Intent intentWebBrowser = new Intent(Intent.ACTION_VIEW,  Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));

        if(intent.resolveActivity(getActivity().getPackageManager()) != null ) {
            getActivity().startActivity(intent);
        } else if(intentWebBrowser.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intentWebBrowser);
        }
    }


    public final void showPlayStoreRedirectDialog() {
        // Any dialog that is already showing is dismissed first, so repeated calls do not stack
        // dialogs.
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.app_update));
        builder.setMessage(getActivity().getString(R.string.important_update_message));
        builder.setPositiveButton(getActivity().getString(R.string.update),
                (dialogInterface, i) -> openAppPlayStore());

        builder.setNegativeButton(getActivity().getString(R.string.close),
                (dialog, which) -> {
                    notifyAboutUserCancel();
                });

        // Because the dialog cannot be cancelled, it closes only through its two buttons, and only
        // the negative button reports a cancel to the listener.
        builder.setCancelable(false);

        ad = builder.create();
        ad.show();
    }

    public final void showSnackBar() {
        if (getActivity() == null) {
            return;
        }
        Snackbar snackbar =
                Snackbar.make(
                        getActivity().findViewById(R.id.main_root_view),
                        getActivity().getString(R.string.update_downloaded),
                        Snackbar.LENGTH_INDEFINITE);
        // The action calls completeUpdate on the Play Core manager to install the update that has
        // already been downloaded.
        snackbar.setAction(getActivity().getString(R.string.restart).toUpperCase(Locale.ROOT), view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getActivity().getColor(R.color.white));
        snackbar.show();
    }

    public final void startFlexUpdate(AppUpdateInfo appUpdateInfo) {
        // The install listener is registered before the flow starts so that no status is missed.
        // It is removed again if the flow cannot be launched.
        appUpdateManager.registerListener(installStateUpdatedListener);
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, getActivity(), AppUpdateOptions
                            .newBuilder(AppUpdateType.FLEXIBLE)
                            .setAllowAssetPackDeletion(true)
                            .build(), FLEXIBLE_UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            appUpdateManager.unregisterListener(installStateUpdatedListener);
            notifyAboutUpdateAvailability(false);
        }
    }

    @Override
    public void startUpdate() {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            startFlexUpdate(appUpdateInfo);
        } else {
            showPlayStoreRedirectDialog();
        }
    }

}
