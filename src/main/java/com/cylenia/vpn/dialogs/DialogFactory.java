/*
 * Creates and shows the app's dialogs for one activity. Each show method opens a transaction on
 * the activity's support fragment manager and looks up any fragment already registered under the
 * target dialog's tag. It removes and dismisses that fragment in the same transaction, then shows
 * a new instance with that transaction and tag, so a repeated call replaces the dialog instead of
 * stacking a second one. The VIP purchase prompt is a plain AlertDialog instead, held in a field
 * so a later call can close it first. isLocalAdDialogShowing uses the same tag lookup without
 * changing anything.
 */
package com.cylenia.vpn.dialogs;

import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.fragment.AdLoadingFragment;
import com.cylenia.vpn.fragment.GBillingDialog;
import com.cylenia.vpn.fragment.RedeemTokenDialog;
import com.cylenia.vpn.fragment.loacaladdialog.LocalAdDialogFragment;
import com.cylenia.vpn.utils.AppProvidersUtil;

public class DialogFactory {

    /**
     * Supplies the fragment manager, the string resources and the context for the alert, so every
     * method depends on it being set.
     */
    public AppCompatActivity activity;
    /**
     * The VIP purchase alert currently on screen, or null; set when the alert is built and cleared
     * by its close button and its dismiss listener.
     */
    public AlertDialog vipAlertDialog = null;

    public DialogFactory(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Despite the name it returns nothing: it closes an earlier prompt, then either shows a toast
     * or builds and shows the subscription alert.
     */
    public void getVipPurchaseDialog() {
        // Closes a prompt that is still on screen, so two calls never leave two alerts open.
        if (vipAlertDialog != null && vipAlertDialog.isShowing()) {
            vipAlertDialog.dismiss();
            vipAlertDialog = null;
        }

        // When the services check fails, no alert is built, vipAlertDialog stays null and the same
        // message appears as a toast.
        if (!AppProvidersUtil.isGoogleServicesAvailable()) {
            AppClass.showToast(activity.getString(R.string.vip_only_message));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(activity.getString(R.string.vip_subscription));
        builder.setMessage(activity.getString(R.string.vip_only_message));
        // The button closes the alert, as AlertDialog buttons do, and then opens the billing
        // dialog.
        builder.setPositiveButton(activity.getString(R.string.select_subscription), (dialog, which) -> {
            showGBillingDialog();
        });
        builder.setNegativeButton(activity.getString(R.string.close), (dialog, which) -> {
            vipAlertDialog = null;
        });
        // The dismiss listener also runs for back presses and outside touches, so the field does
        // not keep a closed dialog.
        builder.setOnDismissListener(dialogInterface -> {
            vipAlertDialog = null;
        });
        vipAlertDialog = builder.create();
        vipAlertDialog.show();
    }

    /**
     * DialogFragment.show adds the new fragment to the transaction that already holds the removal
     * and commits it, so the old and new dialogs swap in one step under the same tag.
     */
    public void showLocalAdDialog() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(LocalAdDialogFragment.TAG);
        if (prev != null) {
            transaction.remove(prev);
            // The extra dismiss also closes the old dialog's window; a fragment under the tag that
            // is not a DialogFragment is only removed.
            if (prev instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }
        }

        DialogFragment loadingFragment = LocalAdDialogFragment.newInstance();
        loadingFragment.show(transaction, LocalAdDialogFragment.TAG);
    }

    /**
     * Reached from the VIP alert's positive button and from VipRequiredDialog's subscription
     * button, as well as directly.
     */
    public void showGBillingDialog() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(GBillingDialog.TAG);
        if (prev != null) {
            transaction.remove(prev);
            if (prev instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }
        }
        DialogFragment loadingFragment = GBillingDialog.newInstance();
        loadingFragment.show(transaction, GBillingDialog.TAG);
    }

    public void showRedeemTokenDialog() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(RedeemTokenDialog.TAG);
        if (prev != null) {
            transaction.remove(prev);
            if (prev instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }
        }
        DialogFragment loadingFragment = RedeemTokenDialog.newInstance();
        loadingFragment.show(transaction, RedeemTokenDialog.TAG);
    }

    /**
     * ConfigurationChangedDialog's tag and factory are reached through its Companion object, not
     * through static members.
     */
    public void showConfigurationChangedDialog() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(ConfigurationChangedDialog.Companion.getTAG());
        if (prev != null) {
            transaction.remove(prev);
            if (prev instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }
        }
        DialogFragment loadingFragment = ConfigurationChangedDialog.Companion.newInstance();
        loadingFragment.show(transaction, ConfigurationChangedDialog.Companion.getTAG());
    }

    public void showAppSettingRecommendationDialog() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(PerAppSettingsRecommendationDialog.TAG);
        if (prev != null) {
            transaction.remove(prev);
            if (prev instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }
        }
        DialogFragment loadingFragment = PerAppSettingsRecommendationDialog.newInstance();
        loadingFragment.show(transaction, PerAppSettingsRecommendationDialog.TAG);
    }

    public void showAdLoadingFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(AdLoadingFragment.TAG);
        if (prev != null) {
            transaction.remove(prev);
            if (prev instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }
        }
        DialogFragment loadingFragment = AdLoadingFragment.newInstance();
        loadingFragment.show(transaction, AdLoadingFragment.TAG);
    }

    /**
     * True only when a fragment is registered under the local-ad tag and is a DialogFragment; this
     * tests registration with the fragment manager, not whether its window is visible.
     */
    public boolean isLocalAdDialogShowing() {
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(LocalAdDialogFragment.TAG);
        return prev != null && (prev instanceof DialogFragment);
    }

    /**
     * The region id goes into the new dialog's arguments through newInstance, so the fragment can
     * read it again if it is re-created.
     */
    public void showVipRequiredDialog(int regionId) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(VipRequiredDialog.TAG);
        if (prev != null) {
            transaction.remove(prev);
            if (prev instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }
        }
        DialogFragment vipFragment = VipRequiredDialog.newInstance(regionId);
        vipFragment.show(transaction, VipRequiredDialog.TAG);
    }
}
