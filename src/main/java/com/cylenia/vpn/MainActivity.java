/*
 * Hosts the app's single screen: a fragment container, bottom navigation buttons, and the glue
 * between the user interface and the shared VPN controller held in AppClass.vpnController.
 * onCreate sets the locale, the VPN consent result handler, a broadcast receiver and a network
 * callback. Broadcasts from elsewhere in the app then drive connection state handling, deferred
 * reconnects and dialogs. Requests that arrive while the activity is paused are stored as
 * timestamps and compared with a matching "displayed" timestamp in onResume, so each request is
 * shown once. setupVpnController swaps the controller to match the active protocol, and onDestroy
 * unregisters everything and destroys the controller only when it is idle.
 */
package com.cylenia.vpn;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.os.LocaleListCompat;
import androidx.core.splashscreen.SplashScreen;

import com.cylenia.vpn.common.AppActivity;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.dialogs.CaptchaDialog;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationInputListener;
import com.cylenia.vpn.items.navigation.NavigationLineController;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.FirebaseHelper;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.utils.update.AppUpdateManager;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.cylenia.vpn.vpn.ovpn.OpenVpnController;
import com.cylenia.vpn.vpn.sstp.SStpController;
import com.cylenia.vpn.vpn.wg.WireguardController;

import j$.util.DesugarArrays;
import j$.util.Optional;

/**
 * Static fields (instance, IS_RUNNING, mGetContent, maintenanceMode) are shared with other code,
 * so they reflect only the most recently created activity.
 */
public class MainActivity extends AppActivity {
    /**
     * Set in onCreate and reset to null in onDestroy, so readers must expect null whenever no
     * activity is alive.
     */
    public static MainActivity instance = null;
    public static final int FRAGMENT_CONTAINER = R.id.fragment_container;
    public AppUpdateManager appUpdateManager;
    public final String TAG = this.getClass().getName();
    /**
     * Set when a reconnect is requested while the controller is busy. The next STATE_IDLE
     * broadcast clears it and starts the new connection, so a reconnect is a disconnect followed
     * by a connect.
     */
    public boolean reconnectVpn = false;
    public static boolean IS_RUNNING = false;
    public NavigationLineController navigationLineController;
    /**
     * Starts true so that dialogs are held back until the first onResume; the receiver and the
     * display methods check it before showing anything.
     */
    public boolean isPaused = true;
    /**
     * An empty string means no error is pending; a non-empty value is shown once on the next
     * resume and then cleared.
     */
    public String integrityCheckError = "";

    /**
     * Each request/displayed pair works as a one-shot trigger: a dialog is shown only when the
     * request timestamp is greater than the displayed one, which is then copied over. Example:
     * vip_required=1000, displayed=0 → the dialog is shown and displayed becomes 1000; a repeat of
     * 1000 is ignored.
     */
    public long vip_required = 0L;
    public long vip_required_dialog_displayed = 0L;
    public long connection_queued = 0L;
    public long connection_queued_displayed = 0L;
    public long vpn_permission_request = 0L;
    public long vpn_permission_request_displayed = 0L;
    /**
     * Read in onStart; showMaintenanceModeDialog resets it, so the dialog appears once per time
     * the flag is set.
     */
    public static boolean maintenanceMode = false;
    /**
     * Receives D-pad and remote key presses from onKeyDown while a fragment has registered itself.
     */
    public NavigationInputListener navigationInputListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Marked running before anything else so code that checks IS_RUNNING during setup already
        // sees the activity as alive.
        IS_RUNNING = true;
        if(getIntent() != null) {
            // A missing extra gives 0, which never exceeds the displayed counters (also 0), so
            // launching without these extras triggers nothing.
            vip_required = getIntent().getLongExtra("vip_required",0L);
            connection_queued = getIntent().getLongExtra("connection_queued",0L);
            vpn_permission_request = getIntent().getLongExtra("request_permission",0L);
        }
        // Published before super.onCreate so anything reached during the base class setup can
        // already find the activity.
        instance = this;
        super.onCreate(savedInstanceState);

        // The saved language is applied only when it is neither "default" nor empty; otherwise an
        // empty locale list makes the app follow the system locales.
        if(!Preferences.getString("selected_language").equals("default") && !Preferences.getString("selected_language").isEmpty()) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(AppSupportedLanguagesUtil.getApplicationLocale()));
        } else {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
        }
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        setContentView(R.layout.activity_main);
        navigationLineController = new NavigationLineController(findViewById(R.id.main_root_view));
        // The text view is hidden so it takes no space.
        findViewById(R.id.main_view_text).setVisibility(View.GONE);

        //Lock screen orientation to portrait (except on large screens and TVs)
        if(!getDeviceInfo().isLargeScreen() && !getDeviceInfo().isDeviceTv()) {
            // A failure to lock the orientation is ignored and the activity keeps its default
            // orientation.
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception ignored) {}
        }

        // Handles the result of the system VPN consent screen. It acts only when the current
        // controller is one of the three known types. On RESULT_OK it records the start time and
        // calls getConfig to continue the connection. Otherwise it drops the tracker and sends
        // STATE_PERMISSION_NOT_GRANTED then STATE_IDLE, so listeners see the refusal and then a
        // normal idle state. The launcher is static and is replaced each time onCreate runs.
        mGetContent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                VpnController vpnController = AppClass.vpnController;
                if (vpnController != null && (vpnController instanceof OpenVpnController || vpnController instanceof WireguardController || vpnController instanceof SStpController)) {
                    if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                        AppClass.vpnConnectionInfoTracker.setConnectionStartTime(System.currentTimeMillis());
                        AppClass.vpnController.getConfig();
                        FirebaseHelper.permissionAskResultEvent(true);
                    } else {
                        AppClass.vpnConnectionInfoTracker = null;
                        AppClass.vpnController.updateConnectionState(VpnController.STATE_PERMISSION_NOT_GRANTED);
                        AppClass.vpnController.updateConnectionState(VpnController.STATE_IDLE);
                        FirebaseHelper.permissionAskResultEvent(false);
                    }
                }
            });

        // Bottom navigation bar
        findViewById(R.id.settings_fragment_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationManager.showSettingsFragment(MainActivity.this, MainActivity.FRAGMENT_CONTAINER);
                    }
                }
        );
        findViewById(R.id.connection_fragment_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationManager.showConnectionFragment(MainActivity.this, MainActivity.FRAGMENT_CONTAINER);
                    }
                }
        );
        findViewById(R.id.locations_fragment_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationManager.showRegionsFragment(MainActivity.this, MainActivity.FRAGMENT_CONTAINER);
                    }
                }
        );

        // Registered as not exported, so other apps cannot deliver the custom actions below; the
        // same receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("action_update_connection_state");
        filter.addAction("action_perform_reconnect");
        filter.addAction("integrity_check_error");
        filter.addAction("show_captcha_dialog");
        filter.addAction("show_maintenance_mode_dialog");
        filter.addAction("updated_app_info");
        filter.addAction("connection_queued");
        filter.addAction("vip_required");
        filter.addAction("vpn_permission_required");
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Unregistering first keeps the callback from being registered twice; the
        // IllegalArgumentException thrown when it was never registered is ignored.
        try {cm.unregisterNetworkCallback(networkCallback);} catch (Exception ignored) {}
        try {
            // Removing NET_CAPABILITY_NOT_VPN widens the request so VPN networks match too, so the
            // callback also fires when the tunnel itself appears or goes away.
            cm.registerNetworkCallback(new NetworkRequest.Builder().removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).build(), networkCallback);
        } catch (Exception ignored) {}

        Statics.setOvpnSstpStrings(this);
        sendBroadcast(new Intent("notification_refresh"));


        // When the activity is created while a controller already exists, for example while a
        // tunnel keeps running, the OpenVPN and SSTP controllers re-attach their receivers and
        // WireGuard re-reads its interface state.
        if(AppClass.vpnController != null) {
            if (AppClass.vpnController instanceof OpenVpnController)
                ((OpenVpnController) AppClass.vpnController).registerReceiver();
            if (AppClass.vpnController instanceof SStpController)
                ((SStpController)AppClass.vpnController).registerReceiver();
            if (AppClass.vpnController instanceof WireguardController) {
                // Check the current Wireguard interface status
                AppLogger.log("On create check status");
                AppClass.vpnController.checkStatus();
            }
        }
    }

    /**
     * Picks the controller class from the active protocol type and keeps the current one if it
     * already has that class. Example: the type is "sstp" and the current controller is a
     * WireguardController → a new SStpController is assigned. The old controller is only replaced,
     * not destroyed, so callers that care destroy it themselves, as onStart and the reconnect path
     * do. An unknown type leaves AppClass.vpnController unchanged (possibly null) and shows a
     * toast.
     */
    public static void setupVpnController(Context context) {
        ApiPreferences apiPreferences = AppClass.instance.getAppCompositionRoot().getApiPreferences();
        switch (apiPreferences.getActiveVpnProtocol().type) {
            case "wireguard":
                if(AppClass.vpnController != null && (AppClass.vpnController instanceof WireguardController)) {
                    return;
                }
                AppClass.vpnController = new WireguardController(context, apiPreferences);
                break;
            case "sstp":
                if(AppClass.vpnController != null && (AppClass.vpnController instanceof SStpController))
                    return;
                AppClass.vpnController = new SStpController(context, apiPreferences);
                break;
            case "ovpn":
                if(AppClass.vpnController != null && (AppClass.vpnController instanceof OpenVpnController))
                    return;
                AppClass.vpnController = new OpenVpnController(context, false, apiPreferences);
                break;
            default: {
                AppLogger.logAppError("setupVpnController: Unsupported service type " + apiPreferences.getActiveVpnProtocolType());
                AppClass.showToast(context.getString(R.string.service_not_found));
            }
        }
    }

    public static ActivityResultLauncher<Intent> mGetContent;
    /**
     * Registered in a field initializer, so it exists before the activity is started, as
     * registerForActivityResult requires; the result is ignored.
     */
    public ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {});
    /**
     * Asks for POST_NOTIFICATIONS only when notifications are disabled and the permission is not
     * yet granted.
     */
    public final void checkNotificationPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) AppClass.instance.getSystemService(Context.NOTIFICATION_SERVICE);
            if(!notificationManager.areNotificationsEnabled()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static references so nothing keeps using a destroyed activity.
        super.onDestroy();
        IS_RUNNING = false;
        instance = null;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {cm.unregisterNetworkCallback(networkCallback);} catch (Exception ignored) {}

        try { this.unregisterReceiver(broadcastReceiver); } catch (Exception ignored) {}
        // The controller is torn down only when idle, so a running tunnel outlives the activity
        // and can be picked up again by the next onCreate.
        if(AppClass.vpnController != null && (AppClass.vpnController.getState() == VpnController.STATE_IDLE))
            AppClass.vpnController.onDestroy();
        getAdsLoader().onDestroyActivity();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Shows the pending error once and clears it, so onResume and the receiver cannot show the
     * same message twice.
     */
    public final void showIntegrityCheckError() {
        if(integrityCheckError.isEmpty()) return;
        getAlertDialogUtil().showDialog(12, this.integrityCheckError);
        this.integrityCheckError = "";
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action received passes through here, including actions with no branch below.
            Statics.printIntentData(intent);
            String action = intent.getAction();
            // An error extra is handled before the state is read: some errors open a dialog, and
            // every error, including the silent INVALID_REPLY_ID, ends in disconnectVpn. A null
            // error value becomes "LIB_VPN_ERROR", which matches no dialog but still disconnects.
            if (action.equals("action_update_connection_state")) {
                if (intent.hasExtra("state")) {
                    if (intent.hasExtra("error")) {
                        String errorString = intent.getStringExtra("error") != null ? intent.getStringExtra("error") : "LIB_VPN_ERROR";
                        if (errorString.equalsIgnoreCase("APP_VERSION_TOO_OLD")) {
                            showAppTooOldDialog();
                        } else if(errorString.equalsIgnoreCase("INVALID_REPLY_ID")) {
                            // No dialog for this error
                        } else if(errorString.equalsIgnoreCase("VIP_SUBSCRIPTION_REQUIRED") || errorString.equalsIgnoreCase("VIP_ONLY_SERVICE")) {
                            // VIP subscription required dialog
                            try { getDialogFactory().getVipPurchaseDialog(); } catch (Exception ignored) {}
                        }
                        AppClass.getVpnStatusUtil().disconnectVpn();
                    }
                    // A broadcast without a readable state is treated as STATE_IDLE.
                    int state = intent.getIntExtra("state", VpnController.STATE_IDLE);
                    if(state == VpnController.STATE_CONNECTED) {
                        // connect_start is reset to 0 after logging, so only the first
                        // STATE_CONNECTED after a connect attempt logs the elapsed time.
                        long start = Preferences.getLong("connect_start");
                        if(start != 0) {
                            AppLogger.log(DeviceNetworkInfoUtil.getConnectionStatusInfo(context));
                            AppLogger.log("Connected in: " + (System.currentTimeMillis() - start) + " ms");
                            Preferences.setLong("connect_start", 0L);
                        }
                    }
                    // Second half of a reconnect: once the old session reports idle, the
                    // controller is rebuilt if its class no longer matches the active protocol,
                    // then connected. Example: connected over ovpn, protocol switched to wireguard
                    // → reconnect → disconnect → idle → OpenVpnController destroyed,
                    // WireguardController created and connected.
                    if (state == VpnController.STATE_IDLE && reconnectVpn) {
                        reconnectVpn = false;
                        if (AppClass.vpnController != null) {
                            String newServiceType = getApiPreferences().getActiveVpnProtocolType();
                            if((AppClass.vpnController instanceof WireguardController && !newServiceType.equals("wireguard")) ||
                                    (AppClass.vpnController instanceof OpenVpnController && !newServiceType.equals("ovpn")) ||
                                    (AppClass.vpnController instanceof SStpController && !newServiceType.equals("sstp"))) {
                                AppClass.vpnController.onDestroy();
                                setupVpnController(MainActivity.this);
                            }
                            DeviceNetworkInfoUtil.printNetworkCapabilities(MainActivity.this);
                            AppClass.vpnController.connect();
                        }
                    }

                    if(state == VpnController.STATE_CONNECTION_FAILED) {
                        if(AppClass.vpnController != null && (AppClass.vpnController instanceof WireguardController)) {
                            // The failure counter is static in WireguardController; the dialog
                            // appears only from the third failed WireGuard attempt on.
                            if(WireguardController.FAILED_CONNECTIONS_COUNT >= 3)
                                showVpnChangeDialog();
                        }
                    }

                }
            } else if(action.equals("action_perform_reconnect")) {
                AppLogger.log("reconnect action");
                if(AppClass.vpnController != null) {
                    // A busy controller is disconnected first and reconnectVpn defers the connect
                    // to the idle broadcast handled above; an idle one is set up for the current
                    // protocol and connected at once.
                    if(AppClass.vpnController.getState() != VpnController.STATE_IDLE) {
                        reconnectVpn = true;
                        AppLogger.log("reconnect state before: " + AppClass.vpnController.getState());
                        AppLogger.log("reconnect Disconnect");
                        AppClass.vpnController.disconnect();
                    } else {
                        AppLogger.log("reconnect connect directly");
                        MainActivity.setupVpnController(MainActivity.this);
                        AppClass.vpnController.connect();
                    }
                } else {
                    AppLogger.log("reconnect setup NEW");
                    MainActivity.setupVpnController(MainActivity.this);
                    if(AppClass.vpnController == null)
                        MainActivity.setupVpnController(MainActivity.this);
                    // setupVpnController leaves the reference null for an unsupported protocol, so
                    // connect runs only if a controller now exists.
                    if (AppClass.vpnController != null)
                        AppClass.vpnController.connect();
                }
            } else if(action.equals("integrity_check_error")) {
                // The error is kept when the activity is paused and shown by onResume instead.
                integrityCheckError = intent.getStringExtra("error");
                if(!isPaused) {
                    showIntegrityCheckError();
                }
            } else if(action.equals("show_captcha_dialog")) {
                showCaptchaIfNeed();
            } else if(action.equals("show_maintenance_mode_dialog")) {
                showMaintenanceModeDialog();
            } else if(action.equals("updated_app_info")) {
                loadAdForFreeConnection();
                showRecommendedUpdateDialog();
            } else if(action.equals("connection_queued")) {
                loadAdForFreeConnection();
                // A missing timestamp falls back to the current time, so such a broadcast still
                // counts as a new request.
                connection_queued = intent.getLongExtra("connection_queued", System.currentTimeMillis());
                displayConnectionQueuedDialog();
            } else if(action.equals("vip_required")) {
                // A missing timestamp gives 0, which never beats the displayed value, so no dialog
                // follows.
                vip_required = intent.getLongExtra("vip_required", 0L);
                displayVipRequiredDialogIfNeeded();
            } else if(action.equals("vpn_permission_required")) {
                // The timestamp is not copied to vpn_permission_request_displayed here, so
                // onResume tries to connect again if the controller is still idle by then.
                vpn_permission_request = intent.getLongExtra("request_permission", System.currentTimeMillis());
                if(AppClass.vpnController != null && AppClass.vpnController.getState() == VpnController.STATE_IDLE)
                    AppClass.vpnController.connect();
            }
        }
    };

    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        public final String TAG = "NetworkCallback";

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            // The regions refresh is sent 300 ms after the network appears and is restricted to
            // this package with setPackage.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                sendBroadcast(new Intent("updated_regions_list").setPackage(getPackageName()));
            }, 300);
        }

        @Override
        public void onLosing(@NonNull Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            // When a network drops while the tunnel reports connected and no disconnect is under
            // way, the controller re-checks whether the tunnel is still alive.
            if(AppClass.vpnController != null && (AppClass.vpnController.getState() == VpnController.STATE_CONNECTED && !VpnStatusUtil.DISCONNECTING)) {
                AppClass.vpnController.checkStatus();
            }
            // If another network still gives internet access, services and regions are refreshed
            // for it.
            if(DeviceNetworkInfoUtil.connectedToInternet(MainActivity.this)) {
                updateServicesAndRegions();
            }
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        }
    };

    @Override
    public void onBackPressed() {
        // Pops only while more than one entry remains, so the first fragment is never popped off
        // to leave an empty container; at that point back closes the activity.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getAdsLoader().onActivityPause();
        isPaused = true;
        // appUpdateManager is created in onResume, which always runs before onPause.
        appUpdateManager.setActivityActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so the display methods below, which check isPaused, can show their
        // dialogs.
        isPaused = false;

        if(!integrityCheckError.isEmpty()) {
            showIntegrityCheckError();
        }

        // Created lazily on the first resume and reused afterwards; update checks run on every
        // resume.
        if (appUpdateManager == null)
            appUpdateManager = new AppUpdateManager(this);
        appUpdateManager.setActivityActive(true);
        appUpdateManager.checkForUpdate();

        // Only an empty fragment manager, as on first launch, picks the starting screen: the
        // loading error when the library failed, the introduction and policy screen while "tsv1"
        // is 0, otherwise the connection screen.
        if(getSupportFragmentManager().getFragments().size() == 0) {
            if(AppClass.LIB_ERROR) {
                NavigationManager.showLoadingErrorFragment(this, FRAGMENT_CONTAINER);
            } else if(Preferences.getLong("tsv1") == 0L) {
                NavigationManager.showIntroductionPolicyFragment(this, FRAGMENT_CONTAINER);
            } else {
                NavigationManager.showConnectionFragment(this, FRAGMENT_CONTAINER);
            }
        }
        displayVipRequiredDialogIfNeeded();
        displayConnectionQueuedDialog();
        disconnectIfExpired();

        // One-shot: the stored request is marked handled before connecting, so the same timestamp
        // never triggers a second connect.
        if(vpn_permission_request > vpn_permission_request_displayed) {
            vpn_permission_request_displayed = vpn_permission_request;
            if(AppClass.vpnController != null && AppClass.vpnController.getState() == VpnController.STATE_IDLE)
                AppClass.vpnController.connect();
        }

        getAdsLoader().onActivityResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        checkNotificationPermissions();

        // Request updated services and regions
        updateServicesAndRegions();
        // When the device reports a VPN in use, the controller is matched to the active protocol,
        // and a replaced controller is destroyed so two controllers don't stay alive.
        if(DeviceNetworkInfoUtil.vpnInUse(this)) {
            VpnController previousController = AppClass.vpnController;
            setupVpnController(this);
            if(previousController != null && previousController != AppClass.vpnController)
                previousController.onDestroy();
        }
        // Maintenance mode takes precedence: the captcha and the free-connection ad are skipped
        // while it is set.
        if(maintenanceMode) {
            showMaintenanceModeDialog();
        } else {
            showCaptchaIfNeed();
            loadAdForFreeConnection();
        }
    }

    public void resetDialogsVisibility() {
        getAlertDialogUtil().closeDialog();
        CaptchaDialog.getInstance(this).hideDialog();
    }

    /**
     * Ads are preloaded only for users who are not VIP.
     */
    public final void loadAdForFreeConnection() {
        if(!getApiPreferences().isUserVip()) {
            getAdsLoader().loadAd("free");
        }
    }

    /**
     * The "captcha_ready" flag decides both ways, so a stale captcha dialog is hidden once the
     * flag is off.
     */
    public final void showCaptchaIfNeed() {
        if(Preferences.getBoolean("captcha_ready"))
            CaptchaDialog.getInstance(this).getDialog();
        else CaptchaDialog.getInstance(this).hideDialog();
    }

    public final void showVpnChangeDialog() {
        getAlertDialogUtil().showDialog(10);
    }

    public final void showAppTooOldDialog() {
        getAlertDialogUtil().showDialog(13);
    }

    public final void showRecommendedUpdateDialog() {
        if(Preferences.getBoolean("update_recommended", false)) {
            // Rate-limited to once per 3 days (3·24·60·60·1000 = 259,200,000 ms). Example: last
            // shown 2 days ago → nothing; 4 days ago → the timestamp is saved first, then the
            // dialog is shown.
            if(System.currentTimeMillis() - Preferences.getLong("update_recommendation_showed") > 3 * 24 * 60 * 60 * 1000L) { // 3 days in milliseconds
                Preferences.setLong("update_recommendation_showed", System.currentTimeMillis());
                getAlertDialogUtil().showDialog(11);
            }
        }
    }

    public final void disconnectIfExpired() {
        VpnController vpnController = AppClass.vpnController;

        if(vpnController == null) return;

        // Disconnects only when all hold: a VPN is in use on the device, the active config hash is
        // non-empty and equals the stored expiring hash, the stored expiry time is positive and
        // already past, and the controller is connected. Example: expiry 1,000 and now 2,000 →
        // disconnect and toast.
        if((vpnController != null && DeviceNetworkInfoUtil.vpnInUse(this)) && !Statics.getActiveConfigHash().isEmpty() && Preferences.getString("connection_expiration_config_hash").equals(Statics.getActiveConfigHash()) && Preferences.getLong("connection_expiration_config_time") > 0L && Preferences.getLong("connection_expiration_config_time") < System.currentTimeMillis() && AppClass.vpnController.getState() == VpnController.STATE_CONNECTED) {
            vpnController.disconnect();
            AppClass.showToast(getString(R.string.disconnect_after_configuration_expired));
        }
    }

    public final void displayVipRequiredDialogIfNeeded() {
        if(vip_required > vip_required_dialog_displayed) {
            // Returning before marking the request as displayed keeps it pending, so the next
            // onResume tries again.
            if(isPaused) return;
            vip_required_dialog_displayed = this.vip_required;
            // The selected region is read from the database off the main thread; the dialog is
            // then posted back to the main thread.
            new Thread(() -> {
                VpnRegion activeRegion = AppClass.getDatabase().data().getSelectedRegion();
                if(Statics.isVipOnlyDialogRequired(activeRegion)) {
                    Statics.mainThread(() -> getDialogFactory().showVipRequiredDialog(activeRegion.id));
                }
            }).start();
        }
    }

    public final void displayConnectionQueuedDialog() {
        // When no free-server ad is needed, the displayed timestamp is left unchanged, so a later
        // call re-checks the same request.
        if(!isPaused && connection_queued > connection_queued_displayed && getApiPreferences().isFreeServerAddNeeded()) {
            connection_queued_displayed = connection_queued;
            getDialogFactory().showAdLoadingFragment();
        }
    }

    /***** Update actions *****/

    public final void updateServicesAndRegions() {
        // Refreshes are queued through the shared ApiQueue instead of being requested directly.
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
    }


    /***** Callbacks *****/
    public void setActiveFragmentForNavigation(String fragment) {
        // Called by fragments when they become visible so the navigation row highlights the
        // matching tab.
        navigationLineController.setActiveNavigationTab(fragment);
    }


    public final AdsLoader getAdsLoader() {
        return this.activityCompositionRoot.getAdsLoader();
    }

    /**
     * Handle activity result
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //When the user returns from in-app update we can have simple checks
        if (requestCode == 67135 || requestCode == 67136) {
            if (appUpdateManager != null) {
                if (resultCode == Activity.RESULT_OK) {
                    appUpdateManager.setUpdateStarted();
                } else {
                    // The update was cancelled or failed
                    appUpdateManager.setUserCancelledOrNoUpdate();
                }
            }
        }
    }

    public void onAllowedAppSettingsChanged() {
        if(AppClass.vpnController != null) {
            // A change to the allowed apps only takes effect on a new session, so an active
            // connection asks the user to confirm a reconnect.
            if(AppClass.vpnController.getState() != VpnController.STATE_IDLE) {
                Statics.confirmReconnect(MainActivity.this);
            }
        }
    }


    public final void showMaintenanceModeDialog() {
        // The flag is cleared before showing, so onStart does not open the dialog again on the
        // next start.
        maintenanceMode = false;
        getAlertDialogUtil().showDialog(14);
    }

    public void setNavigationInputListener(NavigationInputListener listener) {
        navigationInputListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is matched against the NavigationDirection values; keys with no match, or
        // no registered listener, fall through to default handling.
        Optional<NavigationDirection> direction = DesugarArrays.stream(NavigationDirection.values()).filter(item -> item.getValue() == keyCode).findFirst();
        if(direction.isPresent() && navigationInputListener != null) {
            switch (navigationInputListener.onNavigationKeyPressExitToNavigation(direction.get())) {
                case CONSUMED_NAVIGATION_CLICK:
                    return true;
                case SWITCH_FOCUS_TO_NAVIGATION_LINE:
                    // The fragment hands focus back: the navigation row focuses a tab and the key
                    // is consumed.
                    navigationLineController.setFocusedTabOnNavigationEvent();
                    return true;
                default:
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
