/*
 * Sets up process-wide state for the VPN app and holds it in static and instance fields for the
 * rest of the code. On each process start it clears preferences if the device id changed, then
 * configures crash and analytics collection, logging, the API queue and the Facebook SDK. It
 * resets several timestamps, queues an update action and registers a receiver for in-app VPN
 * broadcasts. The receiver drives the shared `vpnController`, creating it through `MainActivity`
 * when needed. The lazy static getters dereference `instance`, so they need `onCreate` to have run
 * first.
 */
package com.cylenia.vpn;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.room.Room;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cylenia.google_licensing.LicensingUtil;
import com.cylenia.vpn.common.AppCompositionRoot;
import com.cylenia.vpn.database.AppDatabase;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.SharedPreferenceIntegrityChecker;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.VpnConnectionInfoTracker;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.vpn.VpnStatusUtil;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.nio.charset.StandardCharsets;

import org.spongycastle.util.encoders.Base64;

import rnt.logginglib.Logger;

public class AppClass extends Application {

    /**
     * When true, an `updated_dns_list` broadcast makes the receiver start a VPN connection.
     */
    public static boolean connectAfterDnsUpdate = false;
    public final String TAG = getClass().getName();
    public static VpnConnectionInfoTracker vpnConnectionInfoTracker;
    /**
     * Assigned in `onCreate`; every static getter below dereferences it, so calling them earlier
     * throws a null dereference.
     */
    public static AppClass instance;
    public VpnStatusUtil vpnStatusUtil;
    public RequestQueue requestQueue;
    public static Toast toast = null;
    /**
     * May be null; the receiver and `TileServiceActivity` create it through
     * `MainActivity.setupVpnController` before use and recheck it afterwards.
     */
    public static VpnController vpnController;
    public static LicensingUtil licensingUtil;
    public AppDatabase appDatabase = null;
    public ApiQueue apiQueue;
    public static boolean LIB_ERROR = false;
    /**
     * Counts reconnect states that arrive before any connection start time is recorded; once it
     * passes 2, the receiver gives up and disconnects.
     */
    public int reconnectCount = 0;
    public int configRetryCount = 0;

    public ApiComms getApiComms() {
        return appCompositionRoot.getApiComms();
    }

    public AppCompositionRoot appCompositionRoot;
    public AppCompositionRoot getAppCompositionRoot() {
        return appCompositionRoot;
    }


    /**
     * Builds the Room database named "cylenia-db" on first call and reuses it afterwards. The
     * method is synchronized so that first calls from worker threads, such as
     * `CustomDnsAdapter.initList`, cannot build two instances. Only the 10→11 migration is
     * provided; any other version gap falls back to destructive migration, which drops the stored
     * data.
     */
    public static synchronized AppDatabase getDatabase() {
        if (instance.appDatabase == null)
            instance.appDatabase = Room.databaseBuilder(instance, AppDatabase.class, "cylenia-db").addMigrations(AppDatabase.MIGRATION_10_11).fallbackToDestructiveMigration().build();
        return instance.appDatabase;
    }


    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // A Volley queue with no cache and a single network dispatcher thread, so requests run
            // one at a time. It is started here so callers only need to add requests.
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1);
            requestQueue.start();
        }

        return requestQueue;
    }

    public static LicensingUtil getLicensingUtil() {
        if (licensingUtil == null)
            licensingUtil = new LicensingUtil(instance);

        return licensingUtil;
    }

    public static VpnStatusUtil getVpnStatusUtil() {
        if (instance.vpnStatusUtil == null)
            instance.vpnStatusUtil = new VpnStatusUtil(AppClass.instance);
        return instance.vpnStatusUtil;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setupUncaughtExceptionsHandling();
        appCompositionRoot = new AppCompositionRoot(this);
        instance = this;


        // A stored id that differs from the current one wipes all preferences. An empty stored id,
        // as on first run, skips the wipe. This check must precede the next line, which overwrites
        // the stored id.
        if (!Preferences.getString("device_id").isEmpty() && !Preferences.getString("device_id").equals(new DeviceIdProvider().getDeviceId(this)))
            Preferences.clearPreferences();

        Preferences.setString("device_id", new DeviceIdProvider().getDeviceId(this));

        Statics.updateTileService(this);
        setupFirebase(this);

        // The log endpoint comes from the system property "cylenia.log_link", falling back to a
        // Base64-encoded default. `Logger` must be initialised before `sendLogs` runs below.
        Logger.init(this, System.getProperty("cylenia.log_link", new String(Base64.decode("aHR0cHM6Ly9tb2JpbGUub2N0b2hpZGUuY29tL2FwcC1yZXBvcnQucGhw".getBytes(StandardCharsets.UTF_8)))), new DeviceIdProvider().getDeviceId(this));
        Statics.setupLibrary(this);
        Logger.sendLogs(this);


        apiQueue = new ApiQueue(this, getApiComms());

        /* Facebook init */
        FacebookSdk.fullyInitialize();
        AppEventsLogger.activateApp(this);
        /* Facebook end */


        new SharedPreferenceIntegrityChecker().checkAndFixDataTypes(this);
        Statics.setOvpnSstpStrings(this);


        // These update timestamps are reset to zero on every process start, along with the VIP
        // region info flag.
        Preferences.setLong("last_services_update", 0);
        Preferences.setLong("last_region_update", 0);
        Preferences.setLong("last_dns_update", 0);
        Preferences.setLong("last_app_info_update", 0);
        Preferences.setBoolean("vip_region_info_show", true);

        // Debug builds also reset `tsv2` and `captcha_ready` on every start.
        if (BuildConfig.DEBUG) {
            Preferences.setLong("tsv2", 0);
            Preferences.setBoolean("captcha_ready", false);
        }
        Preferences.setInt("login_retry_count", 0);
        // The silent license check runs only once the privacy policy is accepted and the user is
        // not yet authorised.
        if (Preferences.isPrivacyPolicyAccepted() && !Preferences.isAuthorised())
            getApiComms().silentLicenseCheck();

        apiQueue.addAction(ApiQueue.ACTION_UPDATE);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // With no VPN currently active, the remembered automatic region is cleared to 0.
        if (!DeviceNetworkInfoUtil.vpnInUse(this))
            Preferences.setInt("auto_region_id", 0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_config_downloaded");
        filter.addAction("action_update_connection_state");
        filter.addAction("action_disconnect");
        filter.addAction("updated_dns_list");
        // Registered on the application context, so it stays registered for the life of the
        // process. `RECEIVER_NOT_EXPORTED` limits it to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    public final void setupUncaughtExceptionsHandling() {
        // Errors that RxJava cannot deliver to a subscriber are logged instead of being passed, as
        // by default, to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(AppLogger::logException);
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts that arrive with no controller are ignored. An `error` extra reports a
            // failure; otherwise the downloaded configuration is handed to the controller.
            if (action.equals("action_config_downloaded")) {
                if (vpnController != null) {
                    if (intent.hasExtra("error")) {
                        vpnController.updateConnectionError(intent.getStringExtra("error"));
                    } else {
                        vpnController.onConfigReceived();
                    }
                }
            } else if (action.equals("action_update_connection_state")) {
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", VpnController.STATE_IDLE);
                    // Example trace: waiting-for-network resets the count to 0. Three reconnect
                    // states with start time 0 then raise it to 3, and since 3 > 2 the receiver
                    // shows a toast, resets the count and disconnects. A reconnect after a
                    // recorded start time leaves the count unchanged.
                    if (state == VpnController.STATE_WAITING_FOR_NETWORK || state == VpnController.STATE_GET_CONFIG_FROM_SERVER)
                        reconnectCount = 0;
                    else if (state == VpnController.STATE_RECONNECTING && Preferences.getLong("vpn_connection_start_time") == 0) {
                        reconnectCount++;
                    } else if (state == VpnController.STATE_CONNECTION_FAILED) {
                        if (vpnController != null)
                            vpnController.disconnect();
                    }
                    if (reconnectCount > 2) {
                        AppLogger.log("Failed vpn connection after " + reconnectCount + " reconnects. " + Preferences.getVpnInfo());
                        showToast(getString(R.string.could_not_connect_to_vpn_server));
                        reconnectCount = 0;
                        if (vpnController != null)
                            vpnController.disconnect();
                    }
                }
            } else if (action.equals("action_disconnect")) {
                // The controller is created first if missing, so a disconnect request still takes
                // effect when no screen has built it.
                if (vpnController == null)
                    MainActivity.setupVpnController(AppClass.instance);
                if (vpnController != null) {
                    vpnController.disconnect();
                }
            } else if (action.equals("updated_dns_list")) {
                if (connectAfterDnsUpdate) {
                    if (vpnController == null)
                        MainActivity.setupVpnController(AppClass.instance);
                    if (vpnController != null)
                        vpnController.connect();
                }
            }
        }
    };

    /**
     * `context` is used only for the device id; analytics uses `AppClass.instance`. Both
     * collection flags default to true. The Crashlytics user id is set to an empty string when
     * crash collection is off.
     */
    public static void setupFirebase(Context context) {
        FirebaseAnalytics.getInstance(AppClass.instance).setAnalyticsCollectionEnabled(Preferences.getBoolean("firebase_analytics_data_enabled", true));
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(Preferences.getBoolean("firebase_crashlytics_data_enabled", true));
        FirebaseCrashlytics.getInstance().setUserId(Preferences.getBoolean("firebase_crashlytics_data_enabled", true) ? new DeviceIdProvider().getDeviceId(context) : "");
    }

    public static void showToast(String message) {
        // Posting to the main looper lets this be called from any thread. Cancelling the previous
        // toast means only the latest message stays on screen. `MainActivity` is used as the
        // context when it exists, otherwise the application.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(MainActivity.instance == null ? AppClass.instance : MainActivity.instance, message, Toast.LENGTH_SHORT);
                toast.show();
                AppLogger.logDisplayedToastMessage(message);
            }
        });

    }
}
