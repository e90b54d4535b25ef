/*
 * Keeps the app's persistent settings in one private SharedPreferences file named after the
 * package, reached through AppClass.instance. It exposes them as static typed getters and setters
 * keyed by the string constants below; missing keys read as "", 0 or false unless a default is
 * passed. Most writes use apply, which returns before the disk write, while setLongCommit and
 * clearPreferences use the blocking commit. Higher-level checks combine these values: the session
 * token and license-login flag give the sign-in state, stored timestamps compared with the current
 * time decide when data must be refreshed, and a JSON services list supplies the default VPN
 * protocol for each network type.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.items.AvailableService;
import com.cylenia.vpn.vpn.ovpn.ApiOpenVpnConfig;
import com.cylenia.vpn.vpn.sstp.ApiSstpConfig;
import com.cylenia.vpn.vpn.wg.ApiWireguardConfig;

import j$.util.stream.IntStream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preferences {
    public final static int MIN_PASSWORD_LENGTH = 8;

    // for old config
    public static final String CONFIG_WG_CONFIG = "wg_config";
    public static final String CONFIG_OVPN_CONFIG = "ovpn_config";
    public static final String CONFIG_SSTP_CONFIG = "sstp_config";


    public static final String CONFIG_REQUEST_ID = "config_request_id";
    public static final String SMALLER_PACKET = "smaller_packet";
    public static final String HAVE_PROFILE = "have_profile";
    public static final String APP_PUBLIC_KEY = "app_public_key";
    public static final String APP_PRIVATE_KEY = "app_private_key";


    public static final String EXTERNAL_IP = "external_ip";
    public static final String EXTERNAL_IP_BEFORE_CONNECT = "external_ip_before_connect";

    public static final String VIP_URL = "vip_url";
    public static final String VIP_TITLE = "vip_title";
    public static final String VIP_MESSAGE_ENABLED = "vip_message_enabled";

    public static final String VIP_MESSAGE = "vip_message";
    public static final String VPN_NETWORK_IP = "vpn_network_ip";
    public static final String VPN_CONNECTION_START_TIME = "vpn_connection_start_time";
    public static final String DEVICE_ID = "device_id";
    public static final String EXCLUDED_APPLICATIONS = "excluded_applications";
    public static final String INCLUDED_APPLICATIONS = "included_applications";
    public static final String SAVED_USER_ALLOWED_APPS_CONFIGURATION = "saved_user_allowed_apps_configuration";
    /**
     * The stored session token: isAuthorised and isSignedIn treat any non-empty value as a
     * session, and resetPrivacyPolicy blanks it.
     */
    public static final String SESSION_TOKEN = "sid";

    public static final String LICENSE_DATA = "license_data";
    public static final String LICENSE_DATA_ID = "license_data_id";
    /**
     * When true, isSignedIn reports false even if a session token is present.
     */
    public static final String LICENSE_LOGIN = "license_login";
    /**
     * Holds an absolute time in epoch milliseconds; needRetryLogin treats 0 as no retry scheduled.
     */
    public static final String LOGIN_RETRY_TIME = "login_retry_time";
    public static final String LOGIN_RETRY_COUNT = "login_retry_count";
    public static final String LICENSE_SIGNATURE = "license_signature";
    public static final String LICENSE_CHECK_TIME = "license_check_time";
    public static final String LICENSE_CHECK_ERROR = "license_check_error";
    public static final String IS_VIP_PROFILE = "is_vip_profile";
    public static final String AUTO_REGION_ID = "auto_region_id";
    public static final String UDP_AVAILABLE = "udp_available";
    /**
     * Holds a JSON array of ad provider numbers in priority order, read by getAdProviderNumber.
     */
    public static final String NETWORK_ORDER = "network_order";

    public static final String FIREBASE_CRASHLYTICS_DATA_ENABLED = "firebase_crashlytics_data_enabled";
    public static final String FIREBASE_ANALYTICS_DATA_ENABLED = "firebase_analytics_data_enabled";
    public static final String VIP_CONNECTION_ADS_ENABLED = "vip_connection_ads_enabled";
    public static final String VIP_CONNECTION_BALANCE = "vip_connection_balance";
    public static final String VIP_CONNECTION_AD_REWARD_AMOUNT = "vip_connection_ad_reward_amount";
    public static final String VIP_CONNECTION_AD_LIMIT_REACHED = "vip_connection_ad_limit_reached";
    public static final String VIP_CONNECTION_TIME_TILL_NEXT_AD = "vip_connection_time_till_next_ad";

    public static final String GOOGLE_ACTIVE_SUBSCRIPTION_TOKEN = "google_active_subscription_token";
    public static final String CONNECT_START = "connect_start";
    public static final String SELECTED_COUNTRY_NAME = "selected_country_name";
    public static final String APP_DATA_ENABLED = "app_data_enabled";
    /**
     * The LAST_* timestamps are epoch milliseconds; an unset one reads as 0, so the matching need*
     * check is true on first use.
     */
    public static final String LAST_REGION_UPDATE = "last_region_update";
    public static final String LAST_SERVICES_UPDATE = "last_services_update";
    public static final String LAST_DNS_UPDATE = "last_dns_update";

    public static final String LAST_PURCHASE_STATUS_CHECK = "last_purchase_status_check";
    public static final String LAST_GOOGLE_PURCHASE_CHECK = "last_google_purchase_check";
    public static final String LAST_CONFIG_REQUEST = "last_config_request";
    public static final String LAST_CONFIG_RESPONSE = "last_config_response";
    public static final String LAST_APP_VERSION = "last_app_version";
    public static final String LAST_APP_INFO_UPDATE = "last_app_info_update";
    public static final String PASSWORD = "password";
    public static final String USERNAME = "username";
    public static final String INFO_SUBSCRIPTION_END = "info_subscription_end";
    public static final String INFO_PROFILE_ID = "info_profile_id";
    public static final String CAPTCHA_RESULT = "captcha_result";
    public static final String CAPTCHA_READY = "captcha_ready";
    public static final String CONNECTION_FROM_BOOT = "connection_from_boot";
    public static final String DISPLAY_FREE_SERVER_ADD = "display_free_server_add";
    public static final String ALLOWED_APPLICATION_SETTINGS_RECOMMENDATION_DISPLAYED = "allowed_application_settings_recommendation_displayed";
    public static final String OVP_CERTIFICATE_CRT = "ovp_certificate_crt";
    public static final String OVP_CERTIFICATE_KEY = "ovp_certificate_key";
    public static final String OVP_CERTIFICATE_CA = "ovp_certificate_ca";
    public static final String SSTP_CERTIFICATE_CA = "sstp_certificate_ca";
    public static final String REGIONS_LIST_LAST_USED_TAB = "regions_list_last_used_tab";
    public static final String UPDATE_RECOMMENDED = "update_recommended";
    public static final String UPDATE_RECOMMENDATION_SHOWED = "update_recommendation_showed";
    /**
     * A positive value means the policy was accepted; resetPrivacyPolicy sets it back to 0.
     */
    public static final String PRIVACY_POLICY_ACCEPTED_TIME = "privacy_policy_accepted_time";
    public final static String TIMESTAMP_V1 = "tsv1";
    public final static String TIMESTAMP_V2 = "tsv2";
    public static final String SELECTED_LANGUAGE = "selected_language";
    public static final String SERVER_PING_TIME_PREFIX = "ping_time_";
    public static final String CONNECTION_EXPIRATION_CONFIG_TIME = "connection_expiration_config_time";
    public static final String CONNECTION_EXPIRATION_CONFIG_HASH = "connection_expiration_config_hash";
    public static final String CONNECTION_AD_QUEUE_TIME = "connection_ad_queue_time";
    public static final String INTRODUCTION_DONE = "introduction_done";

    /**
     * Holds a JSON array of service objects from which the default protocols are chosen.
     */
    public static final String SERVICES_LIST = "services_list";
    /**
     * ACTIVE_VPN_MOBILE_DATA and ACTIVE_VPN_WIFI hold the chosen service for each network type as
     * a JSON object; when absent, the defaults from SERVICES_LIST apply.
     */
    public static final String ACTIVE_VPN_MOBILE_DATA = "active_vpn_mobile_data";
    public static final String ACTIVE_VPN_WIFI = "active_vpn_wifi";

    public static final String VIP_REGION_INFO_SHOW = "vip_region_info_show";
    public static final String ALLOW_ALL_APPS = "allow_all_apps";
    public static final String DISALLOW_ALL_APPS = "disallow_all_apps";
    public static final String GOOGLE_INTEGRITY_TOKEN = "google_integrity_token";
    public static final String GOOGLE_INTEGRITY_ERROR = "google_integrity_error";
    public static final String GOOGLE_INTEGRITY_NONCE = "google_integrity_nonce";


    public static final boolean SMALLER_PACKET_DEFAULT_VALUE = true;
    /**
     * 300,000 ms, shared by the region, services, DNS, app info and purchase status checks.
     */
    public final static int TIME_BETWEEN_UPDATES = 5 * 60000; // 5 min
    /**
     * 21,600,000 ms; needToCheckGooglePurchases compares against it.
     */
    public final static int TIME_BETWEEN_GOOGLE_PURCHASE_CHECKS = 6 * 60 * 60000; // 6 hours

    /**
     * A non-static inner class that just groups two action name strings; as compile-time constants
     * they are read as Preferences.Actions.NAME without any instance.
     */
    public class Actions {
        public final static String ACTION_CONNECTION_TIMEOUT = "action_connection_timeout";
        public final static String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    }


    /**
     * Returns the ad provider number from the NETWORK_ORDER array, normally its first entry.
     * Example: stored "[0,2]" gives 2 when Google services are missing and 0 otherwise, while
     * "[0]" gives 0 either way because there is no second entry to fall back to.
     */
    public static int getAdProviderNumber() {
        var networkOder = getString(Preferences.NETWORK_ORDER);
        JSONArray jsonArray;
        try {
            // An unset key reads as "", which, like any malformed text, makes the constructor
            // throw; the catch then treats the order as empty.
            jsonArray = new JSONArray(networkOder);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }

        // An empty or unreadable order yields provider 0.
        if (jsonArray.length() == 0) {
            return 0;
        }

        // Provider 0 needs Google services; fall back to the next one when they are missing
        if (jsonArray.optInt(0) == 0 && !AppProvidersUtil.isGoogleServicesAvailable() && jsonArray.length() > 1) {
            return jsonArray.optInt(1);
        }

        // optInt returns 0 when the first entry is not a number.
        return jsonArray.optInt(0);
    }


    /**
     * Holder class: INSTANCE is created when SingletonHelper is first initialized, which the JVM
     * does once and thread-safely on the first getInstance call.
     */
    public static class SingletonHelper {
        public static final Preferences INSTANCE = new Preferences();
    }

    public static Preferences getInstance() {
        return SingletonHelper.INSTANCE;
    }


    /**
     * Trims the value before saving, so a null value throws NullPointerException and leading or
     * trailing spaces are never stored.
     */
    public static void setString(String name, String value) {
        getSharedPreferences().edit().putString(name, value.trim()).apply();
    }

    public static void setGoogleIntegrityNonce(String nonce) {
        setString(GOOGLE_INTEGRITY_NONCE, nonce);
    }

    public static String getGoogleIntegrityNonce() {
        return getString(GOOGLE_INTEGRITY_NONCE);
    }

    public static void setInt(String name, int value) {
        getSharedPreferences().edit().putInt(name, value).apply();
    }

    public static void setLong(String name, long value) {
        getSharedPreferences().edit().putLong(name, value).apply();
    }
    /**
     * Same as setLong but with commit, so the value is persisted before the call returns, unlike
     * apply.
     */
    public static void setLongCommit(String name, long value) {
        getSharedPreferences().edit().putLong(name, value).commit();
    }


    public static void setBoolean(String name, boolean value) {
        getSharedPreferences().edit().putBoolean(name, value).apply();
    }


    /**
     * Missing keys read as an empty string, which callers such as isAuthorised rely on instead of
     * null checks.
     */
    public static String getString(String name) {
        return getSharedPreferences().getString(name, "");
    }

    /**
     * Every accessor goes through this, so AppClass.instance must already be set; MODE_PRIVATE
     * limits the file to this app.
     */
    public static SharedPreferences getSharedPreferences() {
        return AppClass.instance.getSharedPreferences(AppClass.instance.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Removes every key, including the session token and licensing data, and blocks until written
     * because it uses commit.
     */
    public static void clearPreferences() {
        getSharedPreferences().edit().clear().commit();
    }

    /**
     * Blanks the three stored protocol configs and resets the connection start time to 0.
     */
    public static void clearOldSetup() {
        setString(CONFIG_WG_CONFIG, "");
        setString(CONFIG_OVPN_CONFIG, "");
        setString(CONFIG_SSTP_CONFIG, "");
        setLong(VPN_CONNECTION_START_TIME, 0);
    }

    /**
     * A JVM system property of this name overrides the built-in default address.
     */
    public static String getApiLink() {
        return System.getProperty("cylenia.api_link", "https://mobile.vpnservice.example/api/v2/");
    }

    public static boolean isAuthorised() {
        return !getString(SESSION_TOKEN).isEmpty();
    }

    /**
     * Stricter than isAuthorised: a session token counts only when LICENSE_LOGIN is false.
     */
    public static boolean isSignedIn() {
        return !getBoolean(LICENSE_LOGIN) && !getString(SESSION_TOKEN).isEmpty();
    }


    public static boolean isPrivacyPolicyAccepted() {
        return getLong(PRIVACY_POLICY_ACCEPTED_TIME) > 0;
    }

    /**
     * Afterwards isPrivacyPolicyAccepted and isAuthorised both return false; the captcha flag and
     * TIMESTAMP_V1 are cleared as well.
     */
    public static void resetPrivacyPolicy() {
        setLong(PRIVACY_POLICY_ACCEPTED_TIME, 0);
        setLong(TIMESTAMP_V1, 0);
        setBoolean(CAPTCHA_READY, false);
        setString(SESSION_TOKEN, "");
    }

    /**
     * An unset value or "default" in any case falls back to the system language; otherwise the
     * stored code is lowercased, so "DE" becomes "de".
     */
    public static String getApplicationLocale() {
        if(getString(SELECTED_LANGUAGE).equalsIgnoreCase("default") || getString(SELECTED_LANGUAGE).isEmpty()) {
            return Locale.getDefault().getLanguage();
        }
        return getString(SELECTED_LANGUAGE).toLowerCase();
    }

    /**
     * The stored Wi-Fi choice is parsed from JSON; an id of 0 is taken as no choice, and the Wi-Fi
     * default from the services list is returned instead.
     */
    public static AvailableService getActiveVpnProtocolForWifi() {
        var active = new AvailableService(Statics.toJson(getString(ACTIVE_VPN_WIFI)));
        if (active.id == 0) {
            return getDefaultWifiProtocol();
        }
        return active;
    }

    /**
     * Picks the first service flagged isDefault; if none is flagged, the first service is
     * returned, and with an empty list the result is built from an empty JSONObject. Each matching
     * element is parsed twice, once to test and once to map.
     */
    public static AvailableService getDefaultVpn() {
        var services = Statics.toJsonArray(getString(SERVICES_LIST));

        return IntStream.range(0, services.length())
                        .filter(v -> AvailableService.fromJson(services.optJSONObject(v)).isDefault)
                        .mapToObj(v -> AvailableService.fromJson(services.optJSONObject(v)))
                        .findFirst()
                        .orElse(AvailableService.fromJson(services.length() > 0 ? services.optJSONObject(0) : new JSONObject()));
    }

    /**
     * Picks the first service that is default for Wi-Fi and marks it with local id -1, else the
     * general default marked -1. The orElse argument is evaluated eagerly, so getDefaultVpn runs
     * even when a match exists.
     */
    public static AvailableService getDefaultWifiProtocol() {
        var services = Statics.toJsonArray(getString(SERVICES_LIST));

        return IntStream.range(0, services.length())
                        .filter(v -> AvailableService.fromJson(services.optJSONObject(v)).isDefaultForWifi())
                        .mapToObj(v -> AvailableService.fromJson(services.optJSONObject(v)).setLocalId(-1))
                        .findFirst()
                        .orElse(getDefaultVpn().setLocalId(-1));
    }

    /**
     * Mirrors getActiveVpnProtocolForWifi for mobile data, falling back to
     * getDefaultMobileDataProtocol when the stored id is 0.
     */
    public static AvailableService getActiveMobileDataVpn() {
        var active = new AvailableService(Statics.toJson(getString(ACTIVE_VPN_MOBILE_DATA)));
        if (active.id == 0) {
            return getDefaultMobileDataProtocol();
        }
        return active;
    }

    /**
     * Like getDefaultWifiProtocol, but with the mobile-data flag and local id -2 instead of -1.
     */
    public static AvailableService getDefaultMobileDataProtocol() {
        var services = Statics.toJsonArray(getString(SERVICES_LIST));
        return IntStream.range(0, services.length())
                        .filter(v -> AvailableService.fromJson(services.optJSONObject(v)).isDefaultForMobile())
                        .mapToObj(v -> AvailableService.fromJson(services.optJSONObject(v)).setLocalId(-2))
                        .findFirst()
                        .orElse(getDefaultVpn().setLocalId(-2));
    }

    /**
     * Copies the excluded app list into a raw HashSet, so duplicate entries collapse to one.
     */
    public static HashSet getExcludedAppsOpenVpn() {
        return new HashSet(getExcludedApps());
    }

    public static List<String> getExcludedApps() {
        return (stringToList(getSharedPreferences().getString(EXCLUDED_APPLICATIONS, "")));
    }

    /**
     * Stored as one comma-joined string, so a name that itself contains a comma reads back as
     * several entries.
     */
    public static void saveExcludedApps(List<String> list) {
       getSharedPreferences().edit().putString(EXCLUDED_APPLICATIONS, listToString(list)).apply();
    }

    public static List<String> getIncludedApps() {
        return (stringToList(getSharedPreferences().getString(INCLUDED_APPLICATIONS, "")));
    }
    public static void saveIncludedApps(List<String> list) {
        getSharedPreferences().edit().putString(INCLUDED_APPLICATIONS, listToString(list)).apply();
    }
    public static void saveUserAllowedAppsConfiguration(List<String> list) {
        getSharedPreferences().edit().putString(SAVED_USER_ALLOWED_APPS_CONFIGURATION, listToString(list)).apply();
    }
    public static List<String> getSavedUserConfiguration() {
        return (stringToList(getSharedPreferences().getString(SAVED_USER_ALLOWED_APPS_CONFIGURATION, "")));
    }

    /**
     * Joins with commas, adding a separator only once the builder is non-empty: ["a","b"] gives
     * "a,b", while a leading empty string adds nothing, so ["","b"] gives "b". An empty list gives
     * "".
     */
    public static String listToString(List<String> strings) {
        StringBuilder stringBuilder = new StringBuilder();
        for (var string : strings) {
            stringBuilder.append(stringBuilder.length() > 0 ? "," : "");
            stringBuilder.append(string);
        }

        return stringBuilder.toString();
    }

    /**
     * Splits on commas, skips empty pieces and trims the rest: "a, b,,c" gives [a, b, c] and ""
     * gives an empty list. The emptiness test comes before trimming, so a piece made only of
     * spaces is kept as an empty string.
     */
    public static List<String> stringToList(String string) {
        List<String> list = new ArrayList<>();

        var split = string.split(",");
        if(split.length > 0) {
            for (var str : split) {
                if(!str.isEmpty()) {
                    list.add(str.trim());
                }
            }
        }

        return list;
    }

    public static boolean isUserVip() {
        return getBoolean(IS_VIP_PROFILE, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }


    public static int getInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    public static long getLong(String key) {
        return getSharedPreferences().getLong(key, 0);
    }

    public static int getInt(String key) {
        return getSharedPreferences().getInt(key, 0);
    }

    public static String getString(String key, String defaultString) {
        return getSharedPreferences().getString(key, defaultString);
    }

    /**
     * True once more than TIME_BETWEEN_UPDATES has passed since the stored time. With a stored
     * 1,000,000 and a current 1,300,001, the gap is 300,001 > 300,000, so the result is true; an
     * unset timestamp of 0 makes it true immediately.
     */
    public static boolean needUpdateRegionsList() {
        return System.currentTimeMillis() - getLong(LAST_REGION_UPDATE) > TIME_BETWEEN_UPDATES;
    }

    public static boolean needUpdateServicesList() {
        return System.currentTimeMillis() - getLong(LAST_SERVICES_UPDATE) > TIME_BETWEEN_UPDATES;
    }

    public static boolean needUpdateDnsList() {
        return System.currentTimeMillis() - getLong(LAST_DNS_UPDATE) > TIME_BETWEEN_UPDATES;
    }

    public static boolean needUpdateAppInfo() {
        return System.currentTimeMillis() - Preferences.getLong(Preferences.LAST_APP_INFO_UPDATE) > Preferences.TIME_BETWEEN_UPDATES;
    }

    /**
     * All of these must hold: a stored subscription token, an account that is neither signed in
     * nor VIP, and more than five minutes since the last status check.
     */
    public static boolean needUpdateGooglePurchaseState() {
        return !Preferences.getString(Preferences.GOOGLE_ACTIVE_SUBSCRIPTION_TOKEN).isEmpty()
                && !isSignedIn() && !isUserVip()
                && System.currentTimeMillis() - Preferences.getLong(Preferences.LAST_PURCHASE_STATUS_CHECK) > Preferences.TIME_BETWEEN_UPDATES;
    }

    /**
     * Like the check above, but without the token requirement and with the six-hour interval
     * against LAST_GOOGLE_PURCHASE_CHECK.
     */
    public static boolean needToCheckGooglePurchases() {
        return !isSignedIn() && !isUserVip()
                && System.currentTimeMillis() - Preferences.getLong(Preferences.LAST_GOOGLE_PURCHASE_CHECK) > Preferences.TIME_BETWEEN_GOOGLE_PURCHASE_CHECKS;
    }

    /**
     * LOGIN_RETRY_TIME is an absolute deadline; 0 means none is scheduled, otherwise the result
     * turns true once the deadline has passed.
     */
    public static boolean needRetryLogin() {
        return Preferences.getLong(Preferences.LOGIN_RETRY_TIME) != 0 && Preferences.getLong(Preferences.LOGIN_RETRY_TIME) < System.currentTimeMillis();
    }

    /**
     * Both the license data and its signature must be non-empty.
     */
    public static boolean hasLicensingData() {
        return !getString(LICENSE_DATA).isEmpty() && !getString(LICENSE_SIGNATURE).isEmpty();
    }

    /**
     * Builds a one-line endpoint description from the stored config that matches the active
     * protocol's type string, such as "Wireguard. ip:port" or "OpenVpn. ip:port protocol"; an
     * unrecognised type gives "No active vpn".
     */
    public static String getVpnInfo() {
        var result = new StringBuilder();
        // The active protocol comes from the app's composition root, not from the getActive*
        // methods in this class.
        var service = AppClass.instance.getAppCompositionRoot().getApiPreferences().getActiveVpnProtocol();

        if (service.type.equals("wireguard")) {
            var wgConfig = new ApiWireguardConfig(Preferences.getString(Preferences.CONFIG_WG_CONFIG));
            result.append("Wireguard. ");
            result.append(wgConfig.public_ip + ":" + wgConfig.port);
        } else if (service.type.equals("ovpn")) {
            var ovpnConfig = new ApiOpenVpnConfig(Preferences.getString(Preferences.CONFIG_OVPN_CONFIG));
            result.append("OpenVpn. ");
            result.append(ovpnConfig.public_ip + ":" + ovpnConfig.port + " " + ovpnConfig.protocol);
        } else if (service.type.equals("sstp")) {
            var sstpConfig = new ApiSstpConfig(Preferences.getString(Preferences.CONFIG_SSTP_CONFIG));
            result.append("SSTP. ");
            result.append(sstpConfig.public_ip + ":" + sstpConfig.port);
        } else {
            result.append("No active vpn");
        }

        return result.toString();
    }
}
