/*
 * Builds and shows one app-level alert dialog at a time, chosen by a numeric type that also acts
 * as its priority. showDialog is the entry point. It ignores a request while a dialog of equal or
 * higher type is showing, and it drops update dialogs that no store service can handle. Otherwise
 * it dismisses the current dialog, builds the new one with the matching factory method and records
 * its type. The shared alertDialog field is what the update buttons dismiss and what visibility
 * checks read.
 */
package com.cylenia.vpn.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.AppProvidersUtil;
import com.cylenia.vpn.utils.NavigationManager;

public class AlertDialogUtil {

    /**
     * showDialog compares these values numerically, so a larger value outranks a smaller one.
     * Maintenance (14) displaces any of the others, while a VPN change dialog (10) never replaces
     * one that is showing.
     */
    public static final int TYPE_VPN_CHANGE = 10;
    public static final int TYPE_APP_UPDATE_RECOMMENDED = 11;
    public static final int TYPE_INTEGRITY_CHECK_ERROR = 12;
    public static final int TYPE_APP_VERSION_TOO_OLD = 13;
    public static final int TYPE_MAINTENANCE = 14;

    /**
     * Type of the last dialog shown. It is not reset on dismiss and is only read while alertDialog
     * is showing.
     */
    public int dialogType = 0;
    public AlertDialog alertDialog = null;
    public final String TAG = this.getClass().getName();

    public AppCompatActivity activity;
    public DialogFactory dialogFactory;


    /**
     * Does nothing by default. Each builder attaches the listener held here at build time, so
     * replacing it only affects dialogs created afterwards.
     */
    public DialogInterface.OnDismissListener onDismissListener = (DialogInterface dialog) -> {
    };

    public AlertDialogUtil(AppCompatActivity activity, DialogFactory dialogFactory){
        this.activity = activity;
        this.dialogFactory = dialogFactory;
    }

    public final boolean canContinueIfUpdateDialog(int dialogPriority){
        // Example: TYPE_APP_UPDATE_RECOMMENDED with neither HMS nor Google services available
        // returns false. Non-update types return true without any service check.
        if((dialogPriority == TYPE_APP_VERSION_TOO_OLD || dialogPriority == TYPE_APP_UPDATE_RECOMMENDED )&& !AppProvidersUtil.isHmsAvailable(activity) && !AppProvidersUtil.isGoogleServicesAvailable()){
            // stop if update dialog is requested but no apps can handle in-app updates
            AppLogger.log("No application update services available");
            return false;
        }
        return true;
    }

    public void closeDialog(){
        if(isDialogVisible()){
            // Failures from dismiss are caught and ignored, so showDialog can go on to build the
            // replacement.
            try{
                alertDialog.dismiss();
            }
            catch (Exception e){

            }
        }
    }

    public final AlertDialog.Builder getAlertDialogBuilder(){
        return new AlertDialog.Builder(activity);
    }

    public final AlertDialog getAppVersionTooOldDialog(boolean isRecommended){
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.dialog_app_update, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.updateAlertDialog);
        builder.setView(view);
        ((TextView)view.findViewById(R.id.message)).setText(R.string.update_required_message);
        // A required update offers no way out. The not-now button is hidden but keeps its space,
        // and back or outside taps cannot cancel the dialog.
        if(!isRecommended) {
            ((TextView) view.findViewById(R.id.title)).setText(R.string.update_required_title);
            view.findViewById(R.id.update_not_now_button).setVisibility(View.INVISIBLE);
            builder.setCancelable(false);
        }else{
            ((TextView) view.findViewById(R.id.title)).setText(R.string.update_recommended_title);
            view.findViewById(R.id.update_not_now_button).setVisibility(View.VISIBLE);
            builder.setCancelable(true);
            view.findViewById(R.id.update_not_now_button).setOnClickListener(v -> {
                // Dismisses through the alertDialog field, which showDialog assigns after
                // create(). It acts on whatever dialog the field holds at click time.
                if(alertDialog != null) {
                    alertDialog.dismiss();
                }
            });
        }

        view.findViewById(R.id.update_button).setOnClickListener(v -> {
            // Google Play is preferred when both services exist. With neither, no store opens, but
            // the dialog still dismisses.
            if(AppProvidersUtil.isGoogleServicesAvailable()){
                AppProvidersUtil.openGooglePlayStore(activity);
            }else if(AppProvidersUtil.isHmsAvailable(activity)){
                AppProvidersUtil.openHuaweiAppGallery(activity);
            }
            if(alertDialog != null){
                alertDialog.dismiss();
            }
        });
        builder.setOnDismissListener(onDismissListener);

        return builder.create();
    }

    public final AlertDialog getIntegrityCheckErrorDialog(String errorMessage){
        AlertDialog.Builder builder = getAlertDialogBuilder();

        builder.setCancelable(false);
        builder.setTitle(activity.getString(R.string.integrity_play_services_error_title));
        builder.setMessage(errorMessage);
        // A null button listener still closes the dialog, and this button is the only way out
        // because the dialog is not cancelable.
        builder.setNeutralButton(activity.getString(R.string.close), null);

        builder.setOnDismissListener(onDismissListener);
        return builder.create();
    }

    public final AlertDialog getMaintenanceModeDialog(){
        AlertDialog.Builder builder = getAlertDialogBuilder();

        builder.setTitle(activity.getString(R.string.api_maintenance_mode_title));
        builder.setMessage(activity.getString(R.string.api_maintenance_mode));
        builder.setNeutralButton(activity.getString(R.string.close), null);

        builder.setOnDismissListener(onDismissListener);
        return builder.create();
    }

    public final AlertDialog getVpnChangeDialog(){
        AlertDialog.Builder builder = getAlertDialogBuilder();

        builder.setTitle(activity.getString(R.string.wireguard_error));
        builder.setMessage(activity.getString(R.string.consecutive_failed_connects));

        builder.setPositiveButton(activity.getString(R.string.open_vpn_settings), (dialog, which) -> {
            // Navigation uses the static MainActivity.instance, not this class's activity, and
            // only happens when IS_RUNNING is set. The dialog is dismissed either way.
            if (MainActivity.IS_RUNNING) {
                NavigationManager.showProtocolSelectFragment(MainActivity.instance, R.id.fragment_container);
            }
            dialog.dismiss();
        });
        builder.setNegativeButton(activity.getString(R.string.close), null);

        builder.setOnDismissListener(onDismissListener);
        return builder.create();

    }

    public final boolean isDialogVisible(){ return alertDialog != null && alertDialog.isShowing();}

    public synchronized void showDialog(int dialogPriority){
        showDialog(dialogPriority, "");
    }

    public synchronized void showDialog(int dialogPriority, String message){
        // An equal type is ignored too, so repeating a request does not rebuild a showing dialog.
        if(isDialogVisible() && this.dialogType >= dialogPriority){
            return;
        }

        if(!canContinueIfUpdateDialog(dialogPriority)) return;
        // Runs before the type is matched, so an unknown type still dismisses a visible lower-type
        // dialog, then returns without showing anything or changing dialogType.
        closeDialog();

        if(dialogPriority == TYPE_VPN_CHANGE){
            alertDialog = getVpnChangeDialog();
        }else if(dialogPriority == TYPE_INTEGRITY_CHECK_ERROR){
            alertDialog = getIntegrityCheckErrorDialog(message);
        }else if(dialogPriority == TYPE_APP_VERSION_TOO_OLD){
            alertDialog = getAppVersionTooOldDialog(false);
        }else if(dialogPriority == TYPE_APP_UPDATE_RECOMMENDED){
            alertDialog = getAppVersionTooOldDialog(true);
        }else if(dialogPriority == TYPE_MAINTENANCE){
            alertDialog = getMaintenanceModeDialog();
        }else{
            return;
        }

        this.dialogType = dialogPriority;
        alertDialog.show();
    }

}
