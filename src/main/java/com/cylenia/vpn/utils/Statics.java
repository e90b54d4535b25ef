/*
 * Holds static helpers used across the app. They cover posting work to the main thread, dp/px
 * conversion, status bar colour, clipboard and keyboard, intent logging, native library loading,
 * shared notification strings for the OpenVPN and SSTP libraries, JSON parsing through
 * NetRequests, input checks, timestamps and SHA-1 hashes. Several read app-wide state from
 * Preferences and AppClass, such as the stored configs, expiry time, VIP status and the available
 * services list. scheduleVpnExpiration and confirmReconnect link the UI to the VPN side by
 * queueing a WorkManager job and sending the reconnect broadcast. The file helpers write to app
 * storage, delete directory trees and read streams into strings.
 */
package com.cylenia.vpn.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.TileService;
import android.util.Patterns;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.WindowCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.items.AvailableService;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.NetRequests;
import com.cylenia.vpn.services.ConnectionExpirationWorker;
import com.cylenia.vpn.services.QuickTileService;

import de.blinkt.openvpn.VpnNotificationHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import melvizo.osc.VpnSstpNotificationHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers shared across the app.
 */
public class Statics {

    /**
     * Hidden strings are handed back unchanged.
     */
    public static String dc(String s) {
        return s;
    }

    public static void mainThread(Runnable runnable) {
        // The runnable is always posted, even from the main thread, so it runs after the current
        // call returns rather than inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static float pxFromDp(Context context, float dp) {
        // Example: 16 dp at density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpFromPx(Context context, int px) {
        // Example: 48 px at density 3.0 gives 16 dp. The input is an integer pixel count and the
        // result is a float.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * lightStatusBar true draws dark status bar icons over the light colour.
     */
    public static void setStatusColor(Activity activity, int color, boolean lightStatusBar) {
        Window window = activity.getWindow();
        // color is a colour resource id, resolved through the activity, not a packed colour value.
        window.setStatusBarColor(activity.getColor(color));
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(lightStatusBar);
    }

    /**
     * Uses the decor view's window token, so the keyboard hides whichever view in the window has
     * focus.
     */
    public static void hideKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void copyStringToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppClass.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        // "id" is the clip's label. A toast confirms the copy.
        clipboard.setPrimaryClip(ClipData.newPlainText("id", text));
        AppClass.showToast(AppClass.instance.getString(R.string.copied_to_clipboard));
    }

    public static void printIntentData(Intent intent) {
        AppLogger.log(getIntentDataString(intent));
    }

    public static String getIntentDataString(Intent intent) {
        // Example: an intent with extras state and error gives "action: X, state: 602, error: E".
        // Key order follows the bundle's key set.
        StringBuilder result = new StringBuilder("action: " + intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                result.append(", ").append(key).append(": ").append(extras.get(key));
            }
        }
        return result.toString();
    }

    public static void updateTileService(Context context) {
        // TileService exists from API 24; on older devices nothing happens. The request asks the
        // system to bind the quick tile so it can read the new state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TileService.requestListeningState(context, new ComponentName(context, QuickTileService.class));
        }
    }

    /**
     * Loads the native library behind ApiComms.genparams. A failed load sets LIB_ERROR, which
     * routes MainActivity to the load error screen.
     */
    public static void setupLibrary(Context context) {
        try {
            // Only UnsatisfiedLinkError is caught; any other error from loading still propagates.
            System.loadLibrary("cylenia");
        } catch (UnsatisfiedLinkError e) {
            AppClass.LIB_ERROR = true;
            AppLogger.logException(e);
        }
    }

    public static void setOvpnSstpStrings(Context context) {
        // Each chained assignment sets the same localized text on both the OpenVPN and the SSTP
        // notification helper, in the app's current language.
        VpnNotificationHelper.STRING_CANNOT_CONNECT_TO_VPN = VpnSstpNotificationHelper.STRING_CANNOT_CONNECT_TO_VPN = context.getString(R.string.could_not_connect_to_vpn_server);
        VpnNotificationHelper.STRING_DISCONNECT = VpnSstpNotificationHelper.STRING_DISCONNECT = context.getString(R.string.disconnect);
        VpnNotificationHelper.STRING_STATE_CONNECTED = VpnSstpNotificationHelper.STRING_STATE_CONNECTED = context.getString(R.string.connected);
        VpnNotificationHelper.STRING_STATE_CONNECTED_TO = VpnSstpNotificationHelper.STRING_STATE_CONNECTED_TO = context.getString(R.string.connected_to);
        VpnNotificationHelper.STRING_STATE_CONNECTING = VpnSstpNotificationHelper.STRING_STATE_CONNECTING = context.getString(R.string.connecting);
    }

    public static String byteArrayToString(byte[] bytes) {
        // Always decodes as UTF-8, whatever the device's default charset.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static JSONObject toJson(String json) {
        // toJson and jsonObjectFromString both delegate to NetRequests.responseToJson, so they
        // give the same result for the same input.
        return NetRequests.responseToJson(json);
    }

    public static JSONArray toJsonArray(String json) {
        return NetRequests.responseToJsonArray(json);
    }

    public static JSONObject jsonObjectFromString(String json) {
        return NetRequests.responseToJson(json);
    }

    public static boolean isValidIP(String ip) {
        return Patterns.IP_ADDRESS.matcher(ip).matches();
    }

    public static boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getTimeStampString() {
        return getTimeStampString(System.currentTimeMillis());
    }

    /**
     * Same format as the log entry times, so the result can be compared with them.
     */
    public static String getTimeStampString(long time) {
        // Each call makes a new formatter, which uses the device's default time zone.
        // Locale.ENGLISH keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date(time));
    }

    public static String SHA1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x prints a negative Byte as its unsigned two-digit hex. So each of the 20
                // digest bytes gives exactly two lowercase digits, and the result is 40 characters
                // long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // This path runs only if the platform has no SHA-1 implementation.
            return "";
        }
    }

    /**
     * Only one protocol config is stored at a time; "" when none is.
     */
    public static String getActiveConfigHash() {
        // The configs are joined in a fixed order: WireGuard, then OpenVPN, then SSTP. The hash
        // changes whenever any stored config changes.
        String config = Preferences.getString(Preferences.CONFIG_WG_CONFIG) + Preferences.getString(Preferences.CONFIG_OVPN_CONFIG) + Preferences.getString(Preferences.CONFIG_SSTP_CONFIG);
        return config.isEmpty() ? "" : SHA1(config);
    }

    /**
     * Queues the worker that disconnects the stored config once its expiry time is reached.
     */
    public static void scheduleVpnExpiration(Context context) {
        // The delay is the milliseconds left until the stored expiry time. WireguardController
        // calls this only while that time is still in the future. Example: an expiry 90,000 ms
        // from now gives a 90,000 ms delay.
        long delay = Preferences.getLong(Preferences.CONNECTION_EXPIRATION_CONFIG_TIME) - System.currentTimeMillis();
        // Earlier expiry jobs are cancelled first, so at most one stays queued under this tag.
        WorkManager.getInstance(context).cancelAllWorkByTag(ConnectionExpirationWorker.TAG);
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(ConnectionExpirationWorker.class)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(new Data.Builder().putString(ConnectionExpirationWorker.CONFIG_HASH, Preferences.getString(Preferences.CONNECTION_EXPIRATION_CONFIG_HASH)).build())
                .addTag(ConnectionExpirationWorker.TAG)
                .build());
    }

    public static void confirmReconnect(Activity activity) {
        // "Yes" sends ACTION_PERFORM_RECONNECT, limited to this app's package; "No" just closes
        // the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.reconnect_to_apply_changes))
                .setPositiveButton(activity.getString(R.string.yes), (dialog, which) ->
                        activity.sendBroadcast(new Intent(VpnController.ACTION_PERFORM_RECONNECT).setPackage(activity.getPackageName())))
                .setNegativeButton(activity.getString(R.string.no), null)
                .show();
    }

    /**
     * A region only for VIP users, while the user is not VIP.
     */
    public static boolean isVipOnlyDialogRequired(VpnRegion region) {
        // A null region gives false. A region marked free never needs the dialog, even when it is
        // also marked VIP.
        return region != null && region.vip && !region.free && !Preferences.isUserVip();
    }

    public static boolean isSelectedProtocolSupportedInRegion(Context context, VpnRegion region) {
        if (region.id == 0) return true; // the list's "auto" entry
        // Uses the active protocol type from the API preferences. A type not listed here counts as
        // supported.
        switch (AppClass.instance.getAppCompositionRoot().getApiPreferences().getActiveVpnProtocolType()) {
            case AvailableService.TYPE_WIREGUARD:
                return region.wireguard;
            case AvailableService.TYPE_OPENVPN:
                return region.openvpn;
            case AvailableService.TYPE_SSTP:
                return region.sstp;
            default:
                return true;
        }
    }

    public static void notSupportedProtocolInRegion(Context context) {
        AppClass.showToast(context.getString(R.string.protocol_not_supported_in_region));
    }

    /**
     * True for a non-VIP user when the services list marks a service of this type as VIP.
     */
    public static boolean isProtocolRestrictedToVip(String type) {
        for (AvailableService service : AppClass.instance.getAppCompositionRoot().getApiPreferences().getAvailableServicesList()) {
            // The first service of this type whose JSON has vip = 1 decides; services of the type
            // without that flag are skipped. Example: a WireGuard service with vip 0 followed by
            // one with vip 1 gives true for a non-VIP user. A VIP user always gets false.
            if (service.type.equals(type) && service.originalJson.optInt("vip", 0) == 1) return !Preferences.isUserVip();
        }
        return false;
    }

    public static void openLink(Context context, String link) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity. Any failure,
            // such as no app to handle the link, ends in a toast rather than a crash.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            AppClass.showToast(context.getString(R.string.no_application_found_to_open_website));
        }
    }

    public static void openPrivacyPolicyLink(Activity activity) {
        openLink(activity, dc(""));
    }

    public static void openOpenSupportLink(Activity activity) {
        openLink(activity, dc(""));
    }

    public static void openOtherPaymentsLink(Activity activity) {
        openLink(activity, dc(""));
    }

    public static void openOpenVipInfoLink(Activity activity) {
        // The VIP info address comes from Preferences, not from a fixed string.
        openLink(activity, Preferences.getString(Preferences.VIP_URL));
    }

    public static String getDeviceInfo(Context context) {
        // Shape of the result: "maker model, Android release (API level), device type".
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "), " + new DeviceInfo(context).getDeviceTypeString();
    }

    /**
     * Package name of the installing store, "" when unknown.
     */
    public static String getInstallSource(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // The platform returns null when the installer is unknown; that becomes "".
        return installer == null ? "" : installer;
    }

    public static String getFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static void writeDataToFile(Context context, String fileName, String data) {
        // The file name is resolved inside the app's private files directory.
        writeDataToFile(context, new File(getFilesDir(context), fileName), data);
    }

    public static void writeDataToFile(Context context, File file, String data) {
        // Any existing file is overwritten. An IOException is logged and not rethrown.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Deletes the directory's contents and then the directory (or file) itself.
     */
    public static void deleteRecursive(File file) {
        // listFiles returns null for a plain file, so a file is simply deleted. Children go first,
        // so each directory is empty when its own delete runs. The results of delete are not
        // checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        file.delete();
    }

    public static String readInputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until the end of the stream. The stream is not closed here; the
        // caller owns it.
        for (int length; (length = inputStream.read(buffer)) != -1; ) {
            result.write(buffer, 0, length);
        }
        // The bytes are decoded once at the end, so a multi-byte character split across two chunks
        // still decodes correctly.
        return result.toString("UTF-8");
    }
}
