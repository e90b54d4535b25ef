/*
 * Removes stored preference entries whose stored type no longer matches the type the app reads
 * them with, so later typed reads do not throw. checkAndFixDataTypes builds a key-to-type table.
 * It then deletes every entry whose key starts with the server ping-time prefix from Preferences.
 * Next, for each table key it attempts a read with the matching typed getter and removes the key
 * when that read throws ClassCastException. It works on the shared instance from
 * Preferences.getSharedPreferences rather than the passed Context, and commits each removal before
 * the next key is checked.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferenceIntegrityChecker {

    public final String TAG = this.getClass().getName();

    /**
     * Keys absent from the table are never checked. A missing key reads back its default without
     * throwing, so only present, mistyped values are deleted. The HashMap gives no fixed order for
     * the checks, which is harmless because each check is independent.
     */
    public void checkAndFixDataTypes(Context context) {
        // Each key maps to the type its value must have; declaring a key here with a type other
        // than the one it is written with would get its valid value deleted on every run.
        Map<String, DATA_TYPE> prefsDataTypes = new HashMap<>();
        prefsDataTypes.put("included_applications", DATA_TYPE.STRING);
        prefsDataTypes.put("excluded_applications", DATA_TYPE.STRING);
        prefsDataTypes.put("saved_user_allowed_apps_configuration", DATA_TYPE.STRING);
        prefsDataTypes.put("app_private_key", DATA_TYPE.STRING);
        prefsDataTypes.put("app_public_key", DATA_TYPE.STRING);
        prefsDataTypes.put("wg_config", DATA_TYPE.STRING);
        prefsDataTypes.put("ovpn_config", DATA_TYPE.STRING);
        prefsDataTypes.put("introduction_done", DATA_TYPE.BOOLEAN);
        prefsDataTypes.put("vip_region_info_show", DATA_TYPE.BOOLEAN);
        prefsDataTypes.put("vpn_network_ip", DATA_TYPE.STRING);
        prefsDataTypes.put("selected_country_name", DATA_TYPE.STRING);
        prefsDataTypes.put("selected_country_name", DATA_TYPE.STRING);
        prefsDataTypes.put("ovp_certificate_crt", DATA_TYPE.STRING);
        prefsDataTypes.put("ovp_certificate_key", DATA_TYPE.STRING);
        prefsDataTypes.put("vpn_connection_start_time", DATA_TYPE.LONG);
        prefsDataTypes.put("external_ip", DATA_TYPE.STRING);
        prefsDataTypes.put("username", DATA_TYPE.STRING);
        prefsDataTypes.put("password", DATA_TYPE.STRING);
        prefsDataTypes.put("services_list", DATA_TYPE.STRING);
        prefsDataTypes.put("allow_all_apps", DATA_TYPE.BOOLEAN);
        prefsDataTypes.put("disallow_all_apps", DATA_TYPE.BOOLEAN);
        prefsDataTypes.put("config_request_id", DATA_TYPE.STRING);
        prefsDataTypes.put("connect_start", DATA_TYPE.LONG);
        prefsDataTypes.put("auto_region_id", DATA_TYPE.INTEGER);
        prefsDataTypes.put("udp_available", DATA_TYPE.BOOLEAN);
        prefsDataTypes.put("smaller_packet", DATA_TYPE.BOOLEAN);
        prefsDataTypes.put("privacy_policy_accepted_time", DATA_TYPE.LONG);
        prefsDataTypes.put("selected_language", DATA_TYPE.STRING);
        prefsDataTypes.put("firebase_analytics_data_enabled", DATA_TYPE.BOOLEAN);
        prefsDataTypes.put("firebase_crashlytics_data_enabled", DATA_TYPE.BOOLEAN);
        prefsDataTypes.put("app_data_enabled", DATA_TYPE.BOOLEAN);
        prefsDataTypes.put("last_app_version", DATA_TYPE.INTEGER);
        prefsDataTypes.put("vip_title", DATA_TYPE.STRING);
        prefsDataTypes.put("vip_message", DATA_TYPE.STRING);
        prefsDataTypes.put("vip_message_enabled", DATA_TYPE.BOOLEAN);
        prefsDataTypes.put("vip_url", DATA_TYPE.STRING);
        prefsDataTypes.put("tsv1", DATA_TYPE.LONG);
        prefsDataTypes.put("tsv2", DATA_TYPE.LONG);
        prefsDataTypes.put("google_integrity_nonce", DATA_TYPE.STRING);
        prefsDataTypes.put("google_integrity_token", DATA_TYPE.STRING);
        prefsDataTypes.put("google_integrity_error", DATA_TYPE.STRING);

        SharedPreferences prefs = Preferences.getSharedPreferences();
        // Iterates over a copy of getAll() so that committing removals inside the loop does not
        // change the collection being walked.
        for (String key : new HashMap<>(prefs.getAll()).keySet()) {
            if (key.startsWith(Preferences.SERVER_PING_TIME_PREFIX)) {
                // commit() writes synchronously, so the removal is stored before the type checks
                // below run.
                prefs.edit().remove(key).commit();
            }
        }
        for (Map.Entry<String, DATA_TYPE> entry : prefsDataTypes.entrySet()) {
            if (entry.getKey().startsWith("ping_time_") ) {
                prefs.edit().remove(entry.getKey()).commit();
                continue;
            }

            // A value stored with a different type throws on read; drop it
            switch (entry.getValue()) {
                // The read result is discarded; only whether it throws matters. Example: if
                // "username" held an int, getString throws ClassCastException and the key is
                // removed, so the next getString returns its default.
                case STRING:
                    try {
                        prefs.getString(entry.getKey(), "0");
                    } catch (ClassCastException ce) {
                        prefs.edit().remove(entry.getKey()).commit();
                    }
                    break;
                // getInt and getLong are distinct, so a long stored under an INTEGER key also
                // throws here and is removed.
                case INTEGER:
                    try {
                        prefs.getInt(entry.getKey(), 0);
                    } catch (ClassCastException ce) {
                        prefs.edit().remove(entry.getKey()).commit();

                    }
                    break;
                case LONG:
                    try {
                        prefs.getLong(entry.getKey(), 0);
                    } catch (ClassCastException ce) {
                        prefs.edit().remove(entry.getKey()).commit();

                    }
                    break;
                case BOOLEAN:
                    try {
                        prefs.getBoolean(entry.getKey(), false);
                    } catch (ClassCastException ce) {
                        prefs.edit().remove(entry.getKey()).commit();
                    }
                    break;
            }
        }

    }

    /**
     * The four value kinds the table can demand, each matched to one typed getter in the switch.
     */
    public enum DATA_TYPE {STRING, INTEGER, BOOLEAN, LONG}
}
