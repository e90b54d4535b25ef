/*
 * Client for the VPN backend's form-style API. Each request method builds a LinkedHashMap of
 * parameters and adds device, app and session fields through the add* helpers. It sends the map
 * with NetRequests or ActionRequestWithRetry, then parses the JSON reply, stores results in
 * Preferences or the database, and announces them through broadcasts limited to this package. Work
 * is driven by AppClass.instance.apiQueue: callers pass the uuid of a queued action, and
 * completion paths remove that action and may enqueue follow-ups such as login, license, update or
 * connect. Static *_IN_PROGRESS flags keep one request of each kind in flight. Request and reply
 * ids come from a native routine through the create*String helpers, and most replies are accepted
 * only after isReplyValid or checkApiError passes.
 */
package com.cylenia.vpn.utils.network;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylenia.google_billing.BillingController;
import com.cylenia.google_licensing.LicensingUtil;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.items.AvailableService;
import com.cylenia.vpn.items.wireguard.Key;
import com.cylenia.vpn.items.wireguard.KeyFormatException;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.network.NetRequests;
import com.cylenia.vpn.network.reponse.AdRequestResponse;
import com.cylenia.vpn.network.reponse.AdResponseListener;
import com.cylenia.vpn.network.requests.ActionRequestWithRetry;
import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.AppProvidersUtil;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.DeviceInfo;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.GoogleIntegrityUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.vpn.ovpn.ApiOpenVpnConfig;
import com.cylenia.vpn.vpn.sstp.ApiSstpConfig;
import com.cylenia.vpn.vpn.wg.ApiWireguardConfig;
import com.wireguard.crypto.KeyPair;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a Context and helper objects given at construction. Nearly all progress state is static,
 * so separate instances still block each other's duplicate requests. The two
 * silent*CheckInProgress guards are the exception: they belong to each instance.
 */
public class ApiComms {

    /**
     * Holds the runtime class name, which getActiveGoogleSubscription and silentPurchasesCheck put
     * in front of their log lines.
     */
    public final String TAG = getClass().getName();

    /**
     * Used for broadcasts, string resources, package info, device id lookup and the native id
     * routine. Every intent sent from this class is given setPackage(context.getPackageName()), so
     * only receivers inside this app get it.
     */
    public Context context;

    /**
     * Per-instance guards for silentLicenseCheck and silentPurchasesCheck. Each is set before the
     * asynchronous call and reset only inside that call's callbacks, so a second call made while
     * the first is pending only logs and returns.
     */
    public boolean silentLicenseCheckInProgress = false;
    public boolean silentPurchasesCheckInProgress = false;

    /**
     * The NetRequests built in the constructor is handed to every ActionRequestWithRetry
     * (disconnect, local ads, status report). The other request methods create a fresh NetRequests
     * for each call.
     */
    public NetRequests netRequests;
    public DeviceInfo deviceInfo;
    public ApiPreferences apiPreferences;
    public DeviceNetworkInfoUtil deviceNetworkInfoUtil;

    /**
     * Single optional listener told about the outcome of a config download in addition to the
     * ACTION_CONFIG_DOWNLOADED broadcast. Setting a new one replaces the old, and null means only
     * the broadcast is sent.
     */
    public OnConfigReceivedListener onConfigReceivedListener = null;

    /**
     * Only stores the collaborators and creates the shared NetRequests; no request is sent until
     * one of the public methods is called.
     */
    public ApiComms(Context context,
                    DeviceInfo deviceInfo,
                    ApiPreferences apiPreferences,
                    DeviceNetworkInfoUtil deviceNetworkInfoUtil) {
        this.context = context;
        netRequests = new NetRequests(context);
        this.deviceInfo = deviceInfo;
        this.apiPreferences = apiPreferences;
        this.deviceNetworkInfoUtil = deviceNetworkInfoUtil;
    }

    /**
     * Callback pair for config downloads. onConfigFailed gets the same error code string that
     * broadcastConfigError puts in the broadcast's error extra, for example "SERVICE_UNAVAILABLE"
     * or "APP_NO_NETWORK".
     */
    public interface OnConfigReceivedListener {
        void onConfigFailed(String error);

        void onConfigReceived();
    }

    /**
     * Intent action names that broadcastUpdate, broadcastResult and the direct sendBroadcast calls
     * use to report request progress and results. It is an inner class used only for its
     * constants.
     */
    public class ApiActions {
        public final static String EXTERNAL_IP_UPDATED = "external_ip_updated";
        public final static String APP_INFO_UPDATE_IN_PROGRESS = "app_info_update_in_progress";
        public final static String UPDATED_SERVICES_LIST = "updated_services_list";
        public final static String UPDATED_APP_INFO = "updated_app_info";
        public final static String UPDATED_REGIONS_LIST = "updated_regions_list";
        public final static String UPDATED_DNS_LIST = "updated_dns_list";
        public final static String INIT_INFO_UPDATED = "init_info_updated";
        public final static String DNS_LIST_UPDATE_IN_PROGRESS = "dns_list_update_in_progress";
        public final static String SERVICES_LIST_UPDATE_IN_PROGRESS = "services_list_update_in_progress";
        public final static String REGIONS_LIST_UPDATE_IN_PROGRESS = "regions_list_update_in_progress";
        public final static String SHOW_CAPTCHA_DIALOG = "show_captcha_dialog";
        public final static String SHOW_MAINTENANCE_MODE_DIALOG = "show_maintenance_mode_dialog";
        public final static String VIP_REQUIRED = "vip_required";
        public final static String INIT_INFO_UPDATE_ERROR = "init_info_update_error";
        public final static String LOGIN_RESULT = "login_result";
        public final static String CONNECTION_QUEUED = "connection_queued";
        public final static String GOOGLE_PURCHASE_STATUS_UPDATED = "google_purchase_status_updated";
        public final static String GOOGLE_PURCHASE_STATUS_CHECK_IN_PROGRESS = "google_purchase_status_check_in_progress";
        public final static String REGISTER_RESULT = "register_result";
        public final static String SET_LOGIN_INFO_RESULT = "set_login_info_result";
        public final static String PASSWORD_CHECK_RESULT = "password_check_result";
        public final static String REDEEM_TOKEN_FINISHED = "redeem_token_finished";
        public final static String REDEEM_TOKEN_IN_PROGRESS = "redeem_token_in_progress";
        public final static String DELETE_ACCOUNT_IN_PROGRESS = "delete_account_in_progress";
        public final static String DELETE_ACCOUNT_FINISHED = "delete_account_finished";
        public final static String INTEGRITY_CHECK_ERROR = "integrity_check_error";
    }

    /**
     * Sent for both success and failure of a config download. A failure carries an extra under
     * RequestParams.ERROR, so receivers tell the two apart by whether that extra is present.
     */
    public final static String ACTION_CONFIG_DOWNLOADED = "action_config_downloaded";

    /**
     * Process-wide guards, one per request kind. Each is set to true just before its request is
     * sent and set back to false in that request's success and error paths. A method that finds
     * its flag already true returns early, and in most cases it does so without removing its queue
     * action.
     */
    public static boolean
    DISCONNECT_IN_PROGRESS = false,
    STATUS_REPORT_IN_PROGRESS = false,
    API_INIT_IN_PROGRESS = false,
    LOGIN_IN_PROGRESS = false,
    LOG_OUT_IN_PROGRESS = false,
    GOOGLE_INTEGRITY_IN_PROGRESS = false,
    DNS_UPDATE_IN_PROGRESS = false,
    PROTOCOLS_UPDATE_IN_PROGRESS = false,
    REGIONS_UPDATE_IN_PROGRESS = false,
    APP_INFO_UPDATE_IN_PROGRESS = false,
    GOOGLE_PURCHASE_STATE_CHECK_IN_PROGRESS = false,
    GOOGLE_SUBSCRIPTION_CHECK_IN_PROGRESS = false,
    REGISTER_IN_PROGRESS = false,
    LICENSE_CHECK_IN_PROGRESS = false,
    CODE_REDEEM_IN_PROGRESS = false,
    DELETE_ACCOUNT_IN_PROGRESS = false,
    SET_LOGIN_DATA_IN_PROGRESS = false;

    /**
     * Empty while no public-IP check is running. Otherwise it holds the vpn_network_ip value the
     * running check was started for, so getExternalIp can ignore repeats for the same network and
     * drop replies that arrive after the VPN network address has changed.
     */
    public static String EXTERNAL_IP_CHECK_IN_PROGRESS = "";

    /**
     * Native routine that produces the id bytes. Argument a is the mode number chosen by the
     * create* helpers (0 to 4) and t is a Unix timestamp in seconds, or 0 for the modes that pass
     * none. If the native implementation is not linked, the call throws UnsatisfiedLinkError.
     */
    private native byte[] genparams(Context context, int a, long t);

    /**
     * Wraps the native call so a missing or failing library never crashes a request.
     * UnsatisfiedLinkError is an Error rather than an Exception, so it has to be named in the
     * catch. On failure the method logs the problem, sets AppClass.LIB_ERROR and returns a
     * zero-length array, which the id helpers then convert to their id strings.
     */
    public final byte[] genParamsErrorWithErrorCheck(Context context, int a, long t) {
        byte[] b;
        try {
            b = genparams(context, a, t);
        } catch (UnsatisfiedLinkError | Exception e) {
            b = new byte[0];
            AppClass.LIB_ERROR = true;
            AppLogger.logException(e);
        }
        return b;
    }

    /**
     * Replaces any earlier listener; broadcastConfigSuccess and broadcastConfigError read this
     * field at the moment they run.
     */
    public void setOnConfigReceivedListener(OnConfigReceivedListener onConfigReceivedListener) {
        this.onConfigReceivedListener = onConfigReceivedListener;
    }

    /**
     * Starts a connect request. If the free-server ad is pending and the user is not VIP, it hands
     * off to alertAboutFreeServerAd and sends nothing. Otherwise a background thread builds the
     * parameters for the active protocol, adds ids, session and integrity or captcha data, and
     * passes the map to makeConfigRequest as the first attempt (retry 1, empty retry id).
     */
    public void getConfigFromServer(String uuid) {

        // Checked before any thread starts, so a pending ad blocks the request until something
        // clears the free-server-ad flag.
        if (apiPreferences.isFreeServerAddNeeded() && !apiPreferences.isUserVip()) {
            AppLogger.log("Free server connection ad view required.");
            alertAboutFreeServerAd();
            return;
        }

        // The database lookup of the selected region and the preference writes run on this new
        // thread, off the caller's thread.
        new Thread(() -> {
            AvailableService active_service = apiPreferences.getActiveVpnProtocol();
            Map<String, String> request_data = new LinkedHashMap<>();
            // For WireGuard a new key pair is made for every request. Only the public key is sent.
            // Both keys wait in preferences until parseWireguardConfigResponse builds the config
            // from them and blanks them.
            if (active_service.type.equals("wireguard")) {
                KeyPair keyPair = new KeyPair();
                String strPrivateKey = keyPair.getPrivateKey().toBase64();
                String strPublicKey = keyPair.getPublicKey().toBase64();
                Preferences.setString("app_public_key", strPublicKey);
                Preferences.setString("app_private_key", strPrivateKey);
                request_data.put(RequestParams.PKEY, strPublicKey);
                // smaller_packet defaults to true, so the server is asked for an MTU of 1280
                // unless the user turned the option off, which gives 1420.
                request_data.put(RequestParams.MTU, Preferences.getBoolean("smaller_packet", true) ? "1280" : "1420");
            } else if (active_service.type.equals("ovpn")) {
                // OpenVPN asks the server to include certificates whenever any of the three cached
                // PEM strings (crt, ca, key) is empty. parseOpenVpnConfig stores whichever
                // certificates come back, so later requests stop asking.
                boolean needCert = Preferences.getString("ovp_certificate_crt").isEmpty()
                        || Preferences.getString("ovp_certificate_ca").isEmpty()
                        || Preferences.getString("ovp_certificate_key").isEmpty();
                if (needCert) {
                    request_data.put(RequestParams.CERTIFICATE, "1");
                }
            } else if (active_service.type.equals("sstp")) {
                // SSTP needs only the CA certificate, and the server is asked for it only while
                // the cached copy is empty.
                boolean needCert = Preferences.getString("sstp_certificate_ca").isEmpty();
                if (needCert) {
                    request_data.put(RequestParams.CERTIFICATE, "1");
                }
            }

            // Two actions travel in one request under indexed keys such as action[0] and
            // action[1]. The reply holds separate PUBLICIP and CONNECT objects, and
            // makeConfigRequest reads both.
            request_data.put(RequestParams.ACTION + "[0]", RequestParams.PUBLICIP);
            request_data.put(RequestParams.ACTION + "[1]", RequestParams.CONNECT);
            request_data.put(RequestParams.SERVICE, String.valueOf(active_service.id));
            // selected_country_name is written even when no region is selected, as an empty
            // string, so a stale name never survives a switch to automatic selection.
            VpnRegion selectedRegion = AppClass.getDatabase().data().getSelectedRegion();
            Preferences.setString("selected_country_name", selectedRegion != null ? selectedRegion.name : "");
            if (selectedRegion != null) {
                request_data.put(RequestParams.REGION, String.valueOf(selectedRegion.serverId));
                // A region marked prefer_vip sends an empty PREFER_VIP value; any other region
                // sends "0".
                request_data.put(RequestParams.PREFER_VIP, selectedRegion.prefer_vip ? "" : "0");
            } else {
                request_data.put(RequestParams.REGION, "0"); // auto/auto
            }
            AppLogger.log("getConfigFromServer: " + request_data);
            // Debug copies: the last request parameters with a time stamp, and the start time in
            // milliseconds.
            Preferences.setString("last_config_request", Statics.getTimeStampString() + " " + request_data.toString());
            Preferences.setLong("connect_start", System.currentTimeMillis());

            // A single seconds timestamp is used for both TIMESTAMP and the REQUESTID derived from
            // it, so the two always refer to the same moment. These id fields are added after the
            // log line above, so they do not appear in it.
            long requestTimestamp = getUnixTimeStamp();
            request_data.put(RequestParams.TIMESTAMP, String.valueOf(requestTimestamp));
            request_data.put(RequestParams.REQUESTID, createConnectRequestId(requestTimestamp));
            request_data.put(RequestParams.CONFIGID, createConfigIdString());
            request_data.put(RequestParams.PLATFORMID, createPlatformIdString());
            // Fields are layered in a fixed order: device info, then the session id through
            // addAuth, then the integrity token or error and captcha result left by earlier
            // rounds, then the connection type. addAppInfo adds the OS fields last, inside the
            // call below.
            Map<String, String> finalData = addAuth(addUserInfoInfo(request_data));
            // google_integrity_token and google_integrity_error are filled by
            // getGoogleIntegrityToken after a server-requested integrity round, and this request
            // is the one that carries them back.
            if (!Preferences.getString("google_integrity_token").isEmpty()) {
                finalData.put(RequestParams.INTEGRITY_TOKEN, Preferences.getString("google_integrity_token"));
            }
            if (!Preferences.getString("google_integrity_error").isEmpty()) {
                finalData.put(RequestParams.INTEGRITY_ERROR, Preferences.getString("google_integrity_error"));
            }
            // captcha_result holds the user's answer to a captcha the server requested in an
            // earlier reply. makeConfigRequest clears it once a reply arrives that does not ask
            // for a captcha.
            if (!Preferences.getString("captcha_result").isEmpty()) {
                finalData.put(RequestParams.VERIFY, Preferences.getString("captcha_result"));
            }
            finalData.put(RequestParams.CONNECTION_TYPE, deviceNetworkInfoUtil.getEnabledConnectivity());
            // retry 1 and an empty retry id mark this as a fresh request, which makes
            // makeConfigRequest cancel any older in-flight config request.
            makeConfigRequest(addAppInfo(finalData), uuid, 1, "");
        }).start();

    }
    /**
     * Shared handler for the "MAINTENANCE" error code. It sets MainActivity.maintenanceMode,
     * broadcasts the dialog action and disconnects the VPN when a controller exists. Callers
     * decide whether to stop processing afterwards.
     */
    public final void alertAboutMaintenanceMode() {
        MainActivity.maintenanceMode = true;
        context.sendBroadcast(new Intent(ApiActions.SHOW_MAINTENANCE_MODE_DIALOG)
                .setPackage(context.getPackageName()));
        if (AppClass.vpnController != null) {
            AppClass.vpnController.disconnect();
        }
    }

    /**
     * Records that an ad is needed, so the next getConfigFromServer stops at its gate. It then
     * brings up MainActivity with the queue time in milliseconds as the "connection_queued" extra.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. The same time
     * is broadcast only when an activity instance already exists.
     */
    public final void alertAboutFreeServerAd() {
        apiPreferences.setFreeServerAddNeeded(true);
        long queueTime = System.currentTimeMillis();
        Intent intent = new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("connection_queued", queueTime);
        context.startActivity(intent);
        if (MainActivity.instance != null) {
            context.sendBroadcast(new Intent(ApiActions.CONNECTION_QUEUED)
                    .putExtra("connection_queued", queueTime)
                    .setPackage(context.getPackageName()));
        }
    }

    /**
     * Sends one config request attempt and handles its reply. retry counts attempts starting at 1.
     * requestIdForRetry is empty for a first attempt and holds the id of the original attempt for
     * retries. The id stored in config_request_id is the single source of truth for which attempt
     * is current.
     */
    public final void makeConfigRequest(Map<String, String> data, final String uuid, final int retry, String requestIdForRetry) {

        // A retry only goes ahead if its id is still the stored one. If a newer request replaced
        // the id, or a finished request set it to "", the scheduled retry ends here without
        // sending.
        if (!requestIdForRetry.isEmpty() && !Preferences.getString("config_request_id").equals(requestIdForRetry)) {
            // retry was canceled
            return;
        }

        // The VPN connection start time is reset to 0 at every attempt, so it can only be set
        // again after a new config arrives.
        Preferences.setLong("vpn_connection_start_time", 0);
        String last_request_id = Preferences.getString("config_request_id");
        // A fresh request cancels the previous in-flight config request. The previous id was used
        // as its Volley tag, so cancelAll with that id finds it. Retries skip this step because
        // they reuse their own id.
        if (!last_request_id.isEmpty() && requestIdForRetry.isEmpty()) {
            AppClass.instance.getRequestQueue().cancelAll(last_request_id);
        }
        if (requestIdForRetry.isEmpty()) {
            requestIdForRetry = UUID.randomUUID().toString();
        }
        // The id is both stored and used as the request tag, so the stale-response check and the
        // cancelling above both rely on the two staying equal.
        String configrequestId = requestIdForRetry;
        Preferences.setString("config_request_id", configrequestId);

        // Only a SHA-1 digest of the WireGuard public key goes into the log line below; the key
        // itself is not logged separately.
        String shaPkey = "";
        if (data.get(RequestParams.PKEY) != null) {
            shaPkey = Statics.SHA1(data.get(RequestParams.PKEY));
        }

        // session id stays out of the log
        Map<String, String> logData = new LinkedHashMap<>(data);
        logData.remove(RequestParams.AUTH);
        AppLogger.log("Get config: " + " " + configrequestId + "\n " + logData + " sha pkey: " + shaPkey);
        // The request is tagged with configrequestId, which lets a later fresh request cancel it.
        new NetRequests(context).connectRequest(Preferences.getApiLink(), data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The queue action is removed on every reply, whether or not the reply
                        // turns out to be stale.
                        AppClass.instance.apiQueue.removeAction(uuid);
                        Preferences.setString("last_config_response", Statics.getTimeStampString() + " " + response);
                        // A reply counts as stale when a newer request has replaced the stored id
                        // since this one was sent; such a reply is dropped. Setting the id to ""
                        // after this check marks the request finished, which also stops any retry
                        // already waiting in waitAndRetryConfigRequest.
                        if (!Preferences.getString("config_request_id").equals(configrequestId)) {
                            AppClass.instance.apiQueue.removeAction(uuid);
                            AppLogger.log("canceled request");// request canceled
                            return;
                        }
                        Preferences.setString("config_request_id", "");
                        // The reply is parsed again for each read. checkIfAuthenticated clears the
                        // stored session id when either the PUBLICIP part or the CONNECT part
                        // reports authenticated = 0.
                        JSONObject connect = NetRequests.responseToJson(response).optJSONObject(RequestParams.CONNECT);
                        checkIfAuthenticated(NetRequests.responseToJson(response).optJSONObject(RequestParams.PUBLICIP));
                        checkIfAuthenticated(NetRequests.responseToJson(response).optJSONObject(RequestParams.CONNECT));

                        // A missing CONNECT object becomes an empty one, so the opt* reads further
                        // down return defaults instead of failing on null.
                        if (connect == null) {
                            connect = new JSONObject();
                        }
                        JSONObject responseObject = NetRequests.responseToJson(response);
                        // A top-level error ends processing. "MAINTENANCE" goes to the maintenance
                        // handler without any config broadcast; every other code reaches listeners
                        // through broadcastConfigError.
                        if (responseObject.has(RequestParams.ERROR)) {

                            if (responseObject.optString(RequestParams.ERROR).equals("MAINTENANCE")) {
                                alertAboutMaintenanceMode();
                                return;
                            }
                            broadcastConfigError(responseObject.optString(RequestParams.ERROR));
                            return;
                        }

                        // connection_from_boot is read once and cleared straight away, so only the
                        // first reply after a boot-time start sees it as true.
                        boolean isFromBoot = Preferences.getBoolean("connection_from_boot", false);
                        Preferences.setBoolean("connection_from_boot", false);
                        // If the server demands an ad, a boot-time connection is disconnected
                        // instead, as long as a VPN controller exists. Otherwise ADREQUIRED, given
                        // in seconds, is stored as milliseconds (30 becomes 30000) and the ad flow
                        // starts. A boot-time start with no controller falls through to the ad
                        // flow.
                        if (connect.has(RequestParams.ADREQUIRED)) {
                            if (isFromBoot) {
                                if (AppClass.vpnController != null) {
                                    AppClass.vpnController.disconnect();
                                    return;
                                }
                            }
                            Preferences.setLong("connection_ad_queue_time", connect.optLong(RequestParams.ADREQUIRED) * 1000);
                            alertAboutFreeServerAd();
                            return;
                        }

                        // The server can ask for a Play Integrity round by sending a nonce. The
                        // nonce is stored and the integrity action is queued.
                        // getGoogleIntegrityToken then stores a token or an error name and queues
                        // ACTION_CONNECT, and the next getConfigFromServer attaches that result.
                        if (responseObject.has(RequestParams.CONNECT) && responseObject.opt(RequestParams.CONNECT) instanceof JSONObject) {
                            if (responseObject.optJSONObject(RequestParams.CONNECT).has(RequestParams.INTEGRITY)) {
                                Preferences.setString("google_integrity_nonce", responseObject.optJSONObject(RequestParams.CONNECT).optString(RequestParams.INTEGRITY));
                                AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_GET_GOOGLE_INTEGRITY);
                                return;
                            }
                        }
                        // A reply with no integrity request blanks the nonce, token and error, so
                        // the next connect request carries none of them.
                        Preferences.setString("google_integrity_nonce", "");
                        Preferences.setString("google_integrity_token", "");
                        Preferences.setString("google_integrity_error", "");

                        // A captcha request from the server is written to a file, captcha_ready is
                        // set to true and the dialog broadcast is sent. Processing stops until the
                        // user's answer is stored in captcha_result and sent by a later connect
                        // request.
                        if (responseObject.has(RequestParams.CONNECT) && responseObject.opt(RequestParams.CONNECT) instanceof JSONObject) {
                            if (responseObject.optJSONObject(RequestParams.CONNECT).has(RequestParams.VERIFY)) {
                                Statics.writeDataToFile(context, Statics.dc(""), responseObject.optJSONObject(RequestParams.CONNECT).optString(RequestParams.VERIFY));
                                Preferences.setBoolean("captcha_ready", true);
                                context.sendBroadcast(new Intent(ApiActions.SHOW_CAPTCHA_DIALOG)
                                        .setPackage(context.getPackageName()));
                                return;
                            }
                        }
                        // With no captcha requested, captcha_ready and captcha_result are cleared,
                        // and the same dialog action is broadcast with captcha_ready now false.
                        Preferences.setBoolean("captcha_ready", false);
                        Preferences.setString("captcha_result", "");
                        context.sendBroadcast(new Intent(ApiActions.SHOW_CAPTCHA_DIALOG)
                                .setPackage(context.getPackageName()));

                        if (responseObject.has(RequestParams.CONNECT) && responseObject.opt(RequestParams.CONNECT) instanceof JSONObject) {
                            // The LID value is handed to the connection info tracker only when the
                            // server sent one and a tracker exists.
                            if (responseObject.optJSONObject(RequestParams.CONNECT).has(RequestParams.LID)) {
                                if (AppClass.vpnConnectionInfoTracker != null) {
                                    AppClass.vpnConnectionInfoTracker.setLid(
                                            responseObject.optJSONObject(RequestParams.CONNECT).optInt(RequestParams.LID)
                                    );
                                }
                            }
                        }

                        AppLogger.log("Got config " + configrequestId + "\n" + response);

                        // The public IP seen before the VPN is up is kept so getExternalIp can
                        // tell whether traffic has moved to the tunnel. A missing or invalid IP
                        // stores "".
                        if (responseObject.has(RequestParams.PUBLICIP) && responseObject.opt(RequestParams.PUBLICIP) instanceof JSONObject) {
                            String ip = responseObject.optJSONObject(RequestParams.PUBLICIP).optString(RequestParams.IP);
                            if (Statics.isValidIP(ip)) {
                                Preferences.setString("external_ip_before_connect", ip);
                            } else {
                                Preferences.setString("external_ip_before_connect", "");
                            }
                        } else {
                            Preferences.setString("external_ip_before_connect", "");
                        }

                        // optInt gives 0 when REGION is absent, so auto_region_id is reset to 0 in
                        // that case.
                        Preferences.setInt("auto_region_id", connect.optInt(RequestParams.REGION));

                        // An error inside the CONNECT object is reported after the public-IP and
                        // auto-region fields above have been stored.
                        if (connect.has(RequestParams.ERROR)) {
                            broadcastConfigError(connect.optString(RequestParams.ERROR));
                            return;
                        }

                        String type = connect.optString(RequestParams.TYPE);
                        if (retry > 1) {
                            AppLogger.log(DeviceNetworkInfoUtil.getConnectionStatusInfo(context) + " config. Retry count: " + retry);
                        }

                        // An invalid reply id gets exactly one automatic recovery. When
                        // configRetryCount is 0, it becomes 1, tsv1 and the services timestamp are
                        // set to 0 so the next update repeats init and refetches services, and
                        // update then connect are queued. If the retried connect also fails the
                        // check, the counter is reset and INVALID_REPLY_ID is reported.
                        if (!isReplyValid(connect.optString(RequestParams.REPLYID))) {
                            AppLogger.log("Connect reply id error. Reply id: " + connect.optString(RequestParams.REPLYID));
                            AppClass.instance.apiQueue.removeAction(uuid);
                            if (AppClass.instance.configRetryCount == 0) {
                                AppClass.instance.configRetryCount++;
                                Preferences.setLong("tsv1", 0);
                                Preferences.setLong("last_services_update", 0);
                                AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
                                AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_CONNECT);
                            } else {
                                AppClass.instance.configRetryCount = 0;
                                broadcastConfigError("INVALID_REPLY_ID");
                            }
                            return;
                        }

                        // Any reply that passes the check clears the recovery counter, so a later
                        // failure again gets its one retry.
                        AppClass.instance.configRetryCount = 0;

                        // saveAdsInfo must run before the expiration code below, because that code
                        // reads vip_connection_balance, which saveAdsInfo has just refreshed.
                        saveAdsInfo(connect.optJSONObject(RequestParams.ADS));

                        // The connection expiry is an absolute time in milliseconds. With
                        // PREFER_VIP equal to "1" and VIP ads enabled, it is the VIP balance end.
                        // Otherwise, if DISCONNECT_AFTER is present, it is now plus that many
                        // seconds, so 3600 gives one hour from now. If neither applies, the
                        // previous value is left as it was.
                        boolean preferVip = data.containsKey(RequestParams.PREFER_VIP) && data.get(RequestParams.PREFER_VIP).equals("1");
                        if (preferVip && Preferences.getBoolean("vip_connection_ads_enabled")) {
                            Preferences.setLong("connection_expiration_config_time", Preferences.getLong("vip_connection_balance"));
                        } else if (connect.has(RequestParams.DISCONNECT_AFTER)) {
                            Preferences.setLong("connection_expiration_config_time", System.currentTimeMillis() + connect.optLong(RequestParams.DISCONNECT_AFTER) * 1000);
                        }

                        // The server's TYPE value, not the protocol the app asked for, picks the
                        // parser. Each parser sends its own success or error broadcast, and an
                        // unknown type is reported as SERVICE_UNAVAILABLE.
                        switch (type) {
                            case "wireguard":
                                parseWireguardConfigResponse(connect);
                                break;
                            case "ovpn":
                                parseOpenVpnConfig(connect);
                                break;
                            case "sstp":
                                parseSstpConfigResponse(connect);
                                break;
                            default:
                                broadcastConfigError("SERVICE_UNAVAILABLE");
                                break;
                        }
                        // When an expiry time is set, the hash of the active config is stored
                        // alongside it. Statics.getActiveConfigHash runs after the parser has
                        // written the new config.
                        if (Preferences.getLong("connection_expiration_config_time") > 0) {
                            Preferences.setString("connection_expiration_config_hash", Statics.getActiveConfigHash());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure handling follows three cases. If the server answered with an
                        // HTTP error, the result is SERVER_ERROR and there is no retry. If there
                        // was no response but the failure took under 100 ms, connectivity is on
                        // and retry is below 9, the same request id is retried after a delay.
                        // Anything else gives APP_NO_NETWORK.
                        AppLogger.log(DeviceNetworkInfoUtil.getConnectionStatusInfo(context));
                        AppLogger.log(networkError(error, RequestParams.CONNECT) + " retry: " + retry + " Url: " + Preferences.getApiLink());
                        String errorMessage;
                        if (error.networkResponse != null) {
                            errorMessage = "SERVER_ERROR";
                        } else if (retry < 9 &&
                                error.getNetworkTimeMs() < 100 &&
                                DeviceNetworkInfoUtil.isAnyConnectivityEnabled(context)) {
                            // The retry keeps the same configrequestId, which lets a newer request
                            // or a finished one cancel it through the check at the top of
                            // makeConfigRequest.
                            waitAndRetryConfigRequest(data, uuid, retry, configrequestId);
                            return;
                        } else {
                            errorMessage = "APP_NO_NETWORK";
                        }
                        // The stored id is cleared before the error broadcast, so a delayed retry
                        // still waiting for this request will not send.
                        Preferences.setString("config_request_id", "");
                        broadcastConfigError(errorMessage);

                        AppClass.instance.apiQueue.removeAction(uuid);
                    }
                }, configrequestId, 1);
    }

    /**
     * Waits retryCount × 250 ms on a new thread, then calls makeConfigRequest with the count
     * raised by one. Example: attempt 1 waits 250 ms, attempt 8 waits 2000 ms, and across attempts
     * 1 to 8 the waits add up to 9000 ms before attempt 9 gives up. If the sleep is interrupted,
     * the trace is printed and the retry is sent at once.
     */
    public final void waitAndRetryConfigRequest(final Map<String, String> data, final String uuid, final int retryCount, final String requestIdForRetry) {
        new Thread(() -> {
            int delay;
            delay = retryCount * 250;
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            makeConfigRequest(data, uuid, retryCount + 1, requestIdForRetry);
        }).start();
    }

    /**
     * Setting external_ip to "-" (length 1) makes the next getExternalIp call query again, because
     * that method skips the query only when the stored value is longer than 3 characters.
     */
    public final void broadcastConfigSuccess() {
        Preferences.setString("external_ip", "-");
        context.sendBroadcast(new Intent(ACTION_CONFIG_DOWNLOADED)
                .setPackage(context.getPackageName()));
        if (onConfigReceivedListener != null) {
            onConfigReceivedListener.onConfigReceived();
        }
    }

    /**
     * Same reset as on success. The error code travels both in the broadcast extra and to the
     * listener.
     */
    public final void broadcastConfigError(String errorMessage) {
        Preferences.setString("external_ip", "-");
        context.sendBroadcast(new Intent(ACTION_CONFIG_DOWNLOADED)
                .setPackage(context.getPackageName())
                .putExtra(RequestParams.ERROR, errorMessage));
        if (onConfigReceivedListener != null) {
            onConfigReceivedListener.onConfigFailed(errorMessage);
        }
    }

    /**
     * Stores an OpenVPN config built from the CONNECT object and blanks the WireGuard and SSTP
     * configs, so only one protocol's config stays set. The certificate fields are stored only
     * when present, so cached certificates carry over when the server omits them, which happens
     * once getConfigFromServer stops asking for them.
     */
    public final void parseOpenVpnConfig(JSONObject connect) {
        if (connect.has(RequestParams.ERROR)) {
            broadcastConfigError(connect.optString(RequestParams.ERROR));
            return;
        }
        if (connect.toString().isEmpty()) {
            broadcastConfigError("EMPTY_RESPONSE");
            return;
        }

        Preferences.setString("ovpn_config", new ApiOpenVpnConfig(connect).toString());
        Preferences.setString("wg_config", "");
        Preferences.setString("sstp_config", "");
        if (connect.has("ca")) {
            Preferences.setString("ovp_certificate_ca", connect.optString(RequestParams.CA));
        }
        if (connect.has("crt")) {
            Preferences.setString("ovp_certificate_crt", connect.optString(RequestParams.CRT));
        }
        if (connect.has("key")) {
            Preferences.setString("ovp_certificate_key", connect.optString(RequestParams.KEY));
        }
        broadcastConfigSuccess();
    }

    /**
     * The reply id is read as a hexadecimal long and is valid only when even. For example "1a" is
     * 26 and passes, "1b" is 27 and fails. An empty string, a non-hex value or a value too large
     * for a long throws inside the try and counts as invalid.
     */
    public final boolean isReplyValid(String replyId) {
        try {
            long replyIdLong = Long.parseLong(replyId, 16);
            return replyIdLong % 2 == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same pattern as the OpenVPN parser: stores the SSTP config, blanks the other two, and caches
     * the CA certificate when the reply includes one.
     */
    public final void parseSstpConfigResponse(JSONObject connect) {
        if (connect.has(RequestParams.ERROR)) {
            broadcastConfigError(connect.optString(RequestParams.ERROR));
            return;
        }
        if (connect.toString().isEmpty()) {
            broadcastConfigError("EMPTY_RESPONSE");
            return;
        }

        Preferences.setString("sstp_config", new ApiSstpConfig(connect).toString());
        Preferences.setString("ovpn_config", "");
        Preferences.setString("wg_config", "");
        if (connect.has("ca")) {
            Preferences.setString("sstp_certificate_ca", connect.optString(RequestParams.CA));
        }
        broadcastConfigSuccess();
    }

    /**
     * Builds the WireGuard config from the CONNECT object and the key pair left in preferences by
     * getConfigFromServer, then blanks those keys and the other protocol configs.
     */
    public final void parseWireguardConfigResponse(JSONObject connect) {
        if (connect.has(RequestParams.ERROR)) {
            broadcastConfigError(connect.optString(RequestParams.ERROR));
            return;
        }
        if (connect.toString().isEmpty()) {
            broadcastConfigError("EMPTY_RESPONSE");
            return;
        }

        // When the server supplies a client private key, a pair is derived from it and overwrites
        // the locally generated keys. If the key cannot be parsed, the trace is printed and the
        // local pair stays in use.
        if (!connect.optString(RequestParams.CLIENT_KEY).isEmpty()) {
            AppLogger.log("Wireguard preconfig");
            try {
                com.cylenia.vpn.items.wireguard.KeyPair preConfigKeyPair = new com.cylenia.vpn.items.wireguard.KeyPair(Key.fromBase64(connect.optString(RequestParams.CLIENT_KEY)));
                String strPrivateKey = preConfigKeyPair.getPrivateKey().toBase64();
                String strPublicKey = preConfigKeyPair.getPublicKey().toBase64();
                Preferences.setString("app_public_key", strPublicKey);
                Preferences.setString("app_private_key", strPrivateKey);
            } catch (KeyFormatException e) {
                e.printStackTrace();
            }
        }

        // Before the config is built, the characters at index 6 and 7 of the peer public key are
        // swapped, provided the string is longer than 7 bytes. For example "ABCDEFGHIJ" becomes
        // "ABCDEFHGIJ". The changed string is written back into the CONNECT object that
        // ApiWireguardConfig reads.
        byte[] peerByte = connect.optString(RequestParams.PUBLIC_KEY).getBytes(StandardCharsets.UTF_8);
        if (peerByte.length > 7) {
            byte c = peerByte[6];
            peerByte[6] = peerByte[7];
            peerByte[7] = c;
            try {
                connect.put(RequestParams.PUBLIC_KEY, new String(peerByte));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Once the config string is stored, the key preferences are blanked, so the private key is
        // kept only inside the saved config.
        Preferences.setString("wg_config", new ApiWireguardConfig(connect, Preferences.getString("app_public_key"), Preferences.getString("app_private_key")).toString());
        Preferences.setString("app_public_key", "");
        Preferences.setString("app_private_key", "");
        Preferences.setString("ovpn_config", "");
        Preferences.setString("sstp_config", "");
        broadcastConfigSuccess();
    }

    /**
     * Sends the action with no error and no extras.
     */
    public final void broadcastResult(String action) {
        broadcastResult(action, "", null);
    }

    /**
     * The "error" extra is added only when error is non-empty, so receivers can treat a missing
     * extra as success. Any bundle entries are merged into the intent's extras.
     */
    public final void broadcastResult(String action, String error, Bundle bundle) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (!error.isEmpty()) intent.putExtra("error", error);
        if (bundle != null) intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Sends LOGIN_RESULT with an "error" extra only when error is non-empty.
     */
    public final void broadcastLoginResult(String error) {
        Intent intent = new Intent(ApiActions.LOGIN_RESULT);
        intent.setPackage(context.getPackageName());
        if (!error.isEmpty()) {
            intent.putExtra("error", error);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Sends a bare action restricted to this package.
     */
    public final void broadcastUpdate(String action) {
        context.sendBroadcast(new Intent(action)
                .setPackage(context.getPackageName()));
    }

    /**
     * Asks the API for the device's current public IP while the VPN network is up, and stores it
     * as external_ip only when it differs from the IP recorded before connecting.
     */
    public void getExternalIp() {
        // When a check is already running for the current VPN network IP, the call returns. If the
        // network IP has changed, the marker is moved to the new IP, which makes any older reply
        // stale.
        if (!EXTERNAL_IP_CHECK_IN_PROGRESS.isEmpty()) {
            if (EXTERNAL_IP_CHECK_IN_PROGRESS.equals(Preferences.getString("vpn_network_ip"))) {
                return;
            } else {
                EXTERNAL_IP_CHECK_IN_PROGRESS = Preferences.getString("vpn_network_ip");
            }
        }
        // An external_ip longer than 3 characters means a real address is already known. The
        // placeholder "-" is short enough to allow a new check.
        if (Preferences.getString("external_ip").length() > 3) {
            return;
        }
        // With no VPN network IP there is nothing to check. The marker is then empty, which also
        // means no check is running.
        EXTERNAL_IP_CHECK_IN_PROGRESS = Preferences.getString("vpn_network_ip");
        if (EXTERNAL_IP_CHECK_IN_PROGRESS.isEmpty()) {
            return;
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put(RequestParams.ACTION, RequestParams.PUBLICIP);
        // The request tag combines a value derived from PUBLICIP with the VPN network IP, so each
        // network address gets its own tag.
        new NetRequests(context).customRequest(Preferences.getApiLink(), data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply is used only if the VPN network IP is still the one the check
                        // started for. Otherwise it is dropped and the marker stays on the newer
                        // IP.
                        if (EXTERNAL_IP_CHECK_IN_PROGRESS.equals(Preferences.getString("vpn_network_ip"))) {
                            EXTERNAL_IP_CHECK_IN_PROGRESS = "";
                            JSONObject responseObject = NetRequests.responseToJson(response);
                            // A MAINTENANCE error triggers the maintenance handler, but the public
                            // IP part of the reply is still read afterwards.
                            if (responseObject.has(RequestParams.ERROR) && responseObject.optString(RequestParams.ERROR).equals("MAINTENANCE")) {
                                alertAboutMaintenanceMode();
                            }
                            if (responseObject.has(RequestParams.PUBLICIP) && responseObject.opt(RequestParams.PUBLICIP) instanceof JSONObject) {
                                String ip = responseObject.optJSONObject(RequestParams.PUBLICIP).optString(RequestParams.IP);
                                // An IP equal to the one seen before connecting, or an invalid
                                // one, is stored as "-". That placeholder lets a later call check
                                // again.
                                if (Statics.isValidIP(ip) && !ip.equals(Preferences.getString("external_ip_before_connect"))) {
                                    Preferences.setString("external_ip", ip);
                                } else {
                                    Preferences.setString("external_ip", "-");
                                }
                            }
                            // EXTERNAL_IP_UPDATED is sent for every accepted reply, even when the
                            // PUBLICIP object is missing and external_ip was left unchanged.
                            broadcastUpdate(ApiActions.EXTERNAL_IP_UPDATED);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLogger.log(networkError(error, RequestParams.PUBLICIP));
                    }
                }, Statics.dc(RequestParams.PUBLICIP) + Preferences.getString("vpn_network_ip"), 1);
    }

    /**
     * Sends a code-redeem request. It authenticates with the session id when there is one, and
     * otherwise with the stored license data and signature. The outcome is reported as
     * REDEEM_TOKEN_FINISHED with details in a bundle. A redeem already in progress makes this call
     * return, leaving its queue action in place.
     */
    public void redeemToken(String uuid, Map<String, String> data) {
        if (CODE_REDEEM_IN_PROGRESS) {
            AppLogger.log("gift redeem in progress");
            return;
        }
        // Null data removes the queue action without sending anything.
        if (data == null) {
            AppLogger.log("redeem data is null");
            AppClass.instance.apiQueue.removeAction(uuid);
            return;
        }
        Map<String, String> finalData = new LinkedHashMap<>();
        finalData.put(RequestParams.ACTION, RequestParams.REDEEM);
        finalData.put(RequestParams.ID, new DeviceIdProvider().getDeviceId(context));
        if (!Preferences.getString("sid").isEmpty()) {
            finalData.put(RequestParams.AUTH, Preferences.getString("sid"));
        } else {
            finalData.put(RequestParams.LOGIN_DATA, Preferences.getString("license_data"));
            finalData.put(RequestParams.LOGIN_SIGNATURE, Preferences.getString("license_signature"));
        }
        // The request id and timestamp are added before the caller's data, so caller keys with the
        // same names replace them.
        finalData.putAll(getRequestIdParams());
        finalData.putAll(data);
        CODE_REDEEM_IN_PROGRESS = true;
        // Receivers are told the redeem has started before the request is sent.
        broadcastUpdate(ApiActions.REDEEM_TOKEN_IN_PROGRESS);
        new NetRequests(context).customRequest(Preferences.getApiLink(), finalData,
                response -> {
                    String error = "";
                    JSONObject responseObject = NetRequests.responseToJson(response);
                    // A top-level error is kept as the error code. MAINTENANCE ends processing
                    // without a REDEEM_TOKEN_FINISHED broadcast.
                    if (responseObject.has(RequestParams.ERROR)) {
                        error = responseObject.optString(RequestParams.ERROR);
                        if (responseObject.optString(RequestParams.ERROR).equals("MAINTENANCE")) {
                            alertAboutMaintenanceMode();
                            AppClass.instance.apiQueue.removeAction(uuid);
                            return;
                        }
                    }
                    // A REDEEM object whose own error is set replaces the top-level error.
                    JSONObject redeemObject = new JSONObject();
                    if (responseObject.has(RequestParams.REDEEM)) {
                        redeemObject = responseObject.optJSONObject(RequestParams.REDEEM);
                    }
                    if (redeemObject.has(RequestParams.ERROR)) {
                        error = redeemObject.optString(RequestParams.ERROR);
                    }

                    // The session check and reply-id check run only when no error has been found
                    // yet. An invalid reply id becomes BAD_REPLY_ID.
                    if (error.isEmpty()) {
                        checkIfAuthenticated(redeemObject);
                        if (!isReplyValid(redeemObject.optString(RequestParams.REPLYID))) {
                            error = "BAD_REPLY_ID";
                        }
                    }

                    if (!error.isEmpty()) {
                        AppLogger.log("Redeem error: " + error);
                    }
                    CODE_REDEEM_IN_PROGRESS = false;
                    AppClass.instance.apiQueue.removeAction(uuid);
                    // A successful redeem while not authorised queues a license fetch and then a
                    // login, in that order.
                    if (error.isEmpty() && !Preferences.isAuthorised()) {
                        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_GET_LICENSE);
                        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_LOGIN);
                    }
                    // Setting the app info timestamp to 0 makes the update queued next refetch app
                    // info, whether or not the redeem succeeded.
                    Preferences.setLong("last_app_info_update", 0); // update to get sub end and vip message
                    AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
                    // The bundle carries preview (0 if missing), type, subscription end and the
                    // token that was sent, read from finalData, so receivers can match the result
                    // to the code the user entered.
                    Bundle bundle = new Bundle();
                    bundle.putInt(RequestParams.PREVIEW, redeemObject.optInt(RequestParams.PREVIEW, 0));
                    bundle.putString(RequestParams.TYPE, redeemObject.optString(RequestParams.TYPE));
                    bundle.putLong(RequestParams.SUBSCRIPTION_END, redeemObject.optLong(RequestParams.SUBSCRIPTION_END));
                    bundle.putString(RequestParams.TOKEN, finalData.get(RequestParams.TOKEN));
                    broadcastResult(ApiActions.REDEEM_TOKEN_FINISHED, error, bundle);
                }, e -> {
            AppLogger.log("redeem token network error: " + networkError(e, RequestParams.REDEEM));
            CODE_REDEEM_IN_PROGRESS = false;
            AppClass.instance.apiQueue.removeAction(uuid);
            broadcastResult(ApiActions.REDEEM_TOKEN_FINISHED, context.getString(R.string.network_error), null);
        }, RequestParams.REDEEM, 1);
    }

    /**
     * Logs in either with credentials given by the caller or, when login_data is null, with the
     * stored license data and signature. A successful login stores the session id and profile id.
     * The result is reported through broadcastLoginResult.
     */
    public void sendLoginData(final String uuid, Map<String, String> login_data) {
        if (LOGIN_IN_PROGRESS) {
            return;
        }
        if (login_data == null) {
            // License check error codes 291, 4 and 9955 postpone the login by 300000 ms (five
            // minutes) through login_retry_time instead of sending it.
            if (Preferences.getInt("license_check_error") == 291
                    || Preferences.getInt("license_check_error") == 4
                    || Preferences.getInt("license_check_error") == 9955) {
                Preferences.setLong("login_retry_time", System.currentTimeMillis() + 300000);
                AppLogger.log("licensig error, retry login. " + Preferences.getInt("license_check_error"));
                AppClass.instance.apiQueue.removeAction(uuid);
                return;
            }

            // Without both license fields there is nothing to log in with, so the action is
            // dropped.
            if (Preferences.getString("license_data").isEmpty() || Preferences.getString("license_signature").isEmpty()) {
                AppLogger.log("Login data is null");
                AppClass.instance.apiQueue.removeAction(uuid);
                return;
            }

            login_data = new LinkedHashMap<>();
            login_data.put(RequestParams.LOGIN_DATA, Preferences.getString("license_data"));
            login_data.put(RequestParams.LOGIN_SIGNATURE, Preferences.getString("license_signature"));
        }
        Map<String, String> finalData = new LinkedHashMap<>();
        finalData.put(RequestParams.ACTION, RequestParams.LOGIN);
        long requestTimestamp = getUnixTimeStamp();
        finalData.put(RequestParams.REQUESTID, createRequestIdString(requestTimestamp));
        finalData.put(RequestParams.TIMESTAMP, String.valueOf(requestTimestamp));

        // The caller's credential fields are added last and can replace any field set before them.
        Map<String, String> sendData = addUserInfoInfo(finalData);
        sendData.putAll(login_data);

        LOGIN_IN_PROGRESS = true;
        // A request without a literal "username" key counts as a license login; the flag is stored
        // on success as license_login.
        boolean isLicenseLogin = !sendData.containsKey("username");
        // login_retry_time is cleared as soon as an attempt is sent.
        Preferences.setLong("login_retry_time", 0);
        new NetRequests(context).customRequest(Preferences.getApiLink(), sendData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LOGIN_IN_PROGRESS = false;
                        AppLogger.log(uuid + " Login Success");
                        String error = "";
                        JSONObject responseObject = NetRequests.responseToJson(response);
                        if (responseObject.has(RequestParams.ERROR)) {
                            error = responseObject.optString(RequestParams.ERROR);
                            if (responseObject.optString(RequestParams.ERROR).equals("MAINTENANCE")) {
                                alertAboutMaintenanceMode();
                                // During maintenance the next login attempt is postponed by five
                                // minutes and no login result is broadcast.
                                Preferences.setLong("login_retry_time", System.currentTimeMillis() + 300000);
                                AppClass.instance.apiQueue.removeAction(uuid);
                                return;
                            }
                        }
                        JSONObject loginObject = new JSONObject();
                        if (responseObject.has(RequestParams.LOGIN)) {
                            loginObject = responseObject.optJSONObject(RequestParams.LOGIN);
                        }

                        if (loginObject.has(RequestParams.ERROR)) {
                            error = loginObject.optString(RequestParams.ERROR);
                        }
                        // Success requires both a valid reply id and authenticated = 1. It resets
                        // the retry counter, stores sid and profile id, and sets the last-update
                        // times of services, regions and app info to 0, so the next update fetches
                        // them with the new session.
                        if (error.isEmpty()) {
                            if (isReplyValid(loginObject.optString(RequestParams.REPLYID))
                                    && loginObject.optInt(RequestParams.AUTHENTICATED) == 1) {
                                Preferences.setInt("login_retry_count", 0);
                                Preferences.setString("sid", loginObject.optString(RequestParams.SID));
                                Preferences.setInt("info_profile_id", loginObject.optInt(RequestParams.PROFILE_ID));
                                Preferences.setLong("last_services_update", 0);
                                Preferences.setLong("last_region_update", 0);
                                Preferences.setLong("last_app_info_update", 0);
                                Preferences.setBoolean("license_login", isLicenseLogin);
                            } else {
                                error = "BAD_REPLY_ID";
                            }
                        }

                        if (!error.isEmpty()) {
                            AppLogger.log("Login error: " + error);
                        }
                        AppClass.instance.apiQueue.removeAction(uuid);
                        broadcastLoginResult(!error.isEmpty() ? error : "");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LOGIN_IN_PROGRESS = false;
                        AppLogger.log(uuid + " login error");
                        AppLogger.log(networkError(error, RequestParams.LOGIN));
                        // Failed license logins back off by one minute per earlier failure. The
                        // first failure sets the retry time to now (count 0), the second to one
                        // minute later, the third to two minutes later. The count is reset only by
                        // a successful login.
                        if (!sendData.containsKey(RequestParams.USERNAME)) {
                            int retryCount = Preferences.getInt("login_retry_count");
                            Preferences.setLong("login_retry_time", System.currentTimeMillis() + (retryCount * 1000 * 60));
                            Preferences.setInt("login_retry_count", retryCount + 1);
                        }
                        AppClass.instance.apiQueue.removeAction(uuid);
                        broadcastLoginResult(context.getString(R.string.network_error));
                    }
                }, "login", 1);
    }

    /**
     * Sends a registration request with the session id, when there is one, plus device info and
     * the caller's fields. The result is reported as REGISTER_RESULT, with the server's CODE
     * (default 0) in the bundle.
     */
    public void sendRegisterData(String uuid, Map<String, String> register_data) {
        if (REGISTER_IN_PROGRESS) {
            return;
        }
        if (register_data == null) {
            AppLogger.log("Register data is null");
            AppClass.instance.apiQueue.removeAction(uuid);
            return;
        }
        Map<String, String> finalData = new LinkedHashMap<>();
        finalData.put(RequestParams.ACTION, RequestParams.REGISTER);
        long requestTimestamp = getUnixTimeStamp();
        finalData.put(RequestParams.REQUESTID, createRequestIdString(requestTimestamp));
        finalData.put(RequestParams.TIMESTAMP, String.valueOf(requestTimestamp));

        Map<String, String> sendData = addUserInfoInfo(addAuth(finalData));
        sendData.putAll(register_data);

        REGISTER_IN_PROGRESS = true;
        new NetRequests(context).customRequest(Preferences.getApiLink(), sendData,
                response -> {
                    REGISTER_IN_PROGRESS = false;
                    AppLogger.log(uuid + " Register Success");
                    // The queue action is removed before the reply is parsed, so a maintenance
                    // reply below still frees the queue.
                    AppClass.instance.apiQueue.removeAction(uuid);
                    String error = "";
                    JSONObject responseObject = NetRequests.responseToJson(response);
                    if (responseObject.has(RequestParams.ERROR)) {
                        error = responseObject.optString(RequestParams.ERROR);
                        if (responseObject.optString(RequestParams.ERROR).equals("MAINTENANCE")) {
                            alertAboutMaintenanceMode();
                            return;
                        }
                    }
                    JSONObject registerObject = new JSONObject();
                    if (responseObject.has(RequestParams.REGISTER)) {
                        registerObject = responseObject.optJSONObject(RequestParams.REGISTER);
                    }
                    if (registerObject.has(RequestParams.ERROR)) {
                        error = registerObject.optString(RequestParams.ERROR);
                    }
                    if (error.isEmpty() && !isReplyValid(registerObject.optString(RequestParams.REPLYID))
                            && registerObject.optInt(RequestParams.AUTHENTICATED) == 1) {
                        error = "BAD_REPLY_ID";
                    }
                    if (!error.isEmpty()) {
                        AppLogger.log("Register error: " + error);
                    }
                    // The bundle is sent even on error, with CODE defaulting to 0 when the
                    // REGISTER object is missing.
                    Bundle bundle = new Bundle();
                    bundle.putInt(RequestParams.CODE, registerObject.optInt(RequestParams.CODE, 0));
                    broadcastResult(ApiActions.REGISTER_RESULT, error, bundle);
                },
                e -> {
                    REGISTER_IN_PROGRESS = false;
                    AppLogger.log(uuid + " register error");
                    AppLogger.log(networkError(e, "register"));
                    AppClass.instance.apiQueue.removeAction(uuid);
                    broadcastResult(ApiActions.REGISTER_RESULT, context.getString(R.string.network_error), null);
                }, RequestParams.REGISTER, 1);
    }

    /**
     * Same request and reply flow as sendRegisterData for the SETLOGININFO action, reported as
     * SET_LOGIN_INFO_RESULT. The request is tagged with the REGISTER name.
     */
    public void setLoginInfo(String uuid, Map<String, String> login_data) {
        if (SET_LOGIN_DATA_IN_PROGRESS) {
            return;
        }
        if (login_data == null) {
            AppLogger.log("login info data is null");
            AppClass.instance.apiQueue.removeAction(uuid);
            return;
        }
        Map<String, String> finalData = new LinkedHashMap<>();
        finalData.put(RequestParams.ACTION, RequestParams.SETLOGININFO);
        long requestTimestamp = getUnixTimeStamp();
        finalData.put(RequestParams.REQUESTID, createRequestIdString(requestTimestamp));
        finalData.put(RequestParams.TIMESTAMP, String.valueOf(requestTimestamp));

        // Here device info is added before the session id; the resulting fields are the same as
        // addAuth(addUserInfoInfo(...)) in any order.
        Map<String, String> sendData = addAuth(addUserInfoInfo(finalData));
        sendData.putAll(login_data);

        SET_LOGIN_DATA_IN_PROGRESS = true;
        new NetRequests(context).customRequest(Preferences.getApiLink(), sendData,
                response -> {
                    SET_LOGIN_DATA_IN_PROGRESS = false;
                    AppLogger.log(uuid + " set login info Success");
                    AppClass.instance.apiQueue.removeAction(uuid);
                    String error = "";
                    JSONObject responseObject = NetRequests.responseToJson(response);
                    if (responseObject.has(RequestParams.ERROR)) {
                        error = responseObject.optString(RequestParams.ERROR);
                        if (responseObject.optString(RequestParams.ERROR).equals("MAINTENANCE")) {
                            alertAboutMaintenanceMode();
                            return;
                        }
                    }
                    JSONObject registerObject = new JSONObject();
                    if (responseObject.has(RequestParams.SETLOGININFO)) {
                        registerObject = responseObject.optJSONObject(RequestParams.SETLOGININFO);
                    }
                    if (registerObject.has(RequestParams.ERROR)) {
                        error = registerObject.optString(RequestParams.ERROR);
                    }
                    if (error.isEmpty() && !isReplyValid(registerObject.optString(RequestParams.REPLYID))
                            && registerObject.optInt(RequestParams.AUTHENTICATED) == 1) {
                        error = "BAD_REPLY_ID";
                    }
                    if (!error.isEmpty()) {
                        AppLogger.log("Set login info error: " + error);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt(RequestParams.CODE, registerObject.optInt(RequestParams.CODE, 0));
                    broadcastResult(ApiActions.SET_LOGIN_INFO_RESULT, !error.isEmpty() ? error : "", bundle);
                },
                e -> {
                    SET_LOGIN_DATA_IN_PROGRESS = false;
                    AppLogger.log(uuid + " register error");
                    AppLogger.log(networkError(e, "register"));
                    AppClass.instance.apiQueue.removeAction(uuid);
                    broadcastResult(ApiActions.SET_LOGIN_INFO_RESULT, context.getString(R.string.network_error), null);
                }, RequestParams.REGISTER, 1);
    }

    /**
     * Sends a profile delete request with the session id and device info.
     * DELETE_ACCOUNT_IN_PROGRESS is broadcast when the request starts and DELETE_ACCOUNT_FINISHED
     * when it ends.
     */
    public void deleteAccount(String uuid, Map<String, String> data) {
        // A repeated call while a delete is running only re-broadcasts the in-progress action, so
        // a freshly opened screen can show the state.
        if (DELETE_ACCOUNT_IN_PROGRESS) {
            broadcastUpdate(ApiActions.DELETE_ACCOUNT_IN_PROGRESS);
            return;
        }
        if (data == null) {
            AppLogger.log("deleteAccountData is null");
            AppClass.instance.apiQueue.removeAction(uuid);
            return;
        }
        Map<String, String> finalData = new LinkedHashMap<>();
        finalData.put(RequestParams.ACTION, RequestParams.DELETEPROFILE);
        long requestTimestamp = getUnixTimeStamp();
        finalData.put(RequestParams.REQUESTID, createRequestIdString(requestTimestamp));
        finalData.put(RequestParams.TIMESTAMP, String.valueOf(requestTimestamp));

        Map<String, String> sendData = addAuth(addUserInfoInfo(finalData));
        sendData.putAll(data);

        DELETE_ACCOUNT_IN_PROGRESS = true;
        broadcastUpdate(ApiActions.DELETE_ACCOUNT_IN_PROGRESS);
        new NetRequests(context).customRequest(Preferences.getApiLink(), sendData,
                response -> {
                    DELETE_ACCOUNT_IN_PROGRESS = false;
                    AppLogger.log(uuid + " delete account Success");
                    AppClass.instance.apiQueue.removeAction(uuid);
                    String error = "";
                    JSONObject responseObject = NetRequests.responseToJson(response);
                    if (responseObject.has(RequestParams.ERROR)) {
                        error = responseObject.optString(RequestParams.ERROR);
                        if (responseObject.optString(RequestParams.ERROR).equals("MAINTENANCE")) {
                            alertAboutMaintenanceMode();
                            return;
                        }
                    }
                    JSONObject registerObject = new JSONObject();
                    if (responseObject.has(RequestParams.DELETEPROFILE)) {
                        registerObject = responseObject.optJSONObject(RequestParams.DELETEPROFILE);
                    }
                    if (registerObject.has(RequestParams.ERROR)) {
                        error = registerObject.optString(RequestParams.ERROR);
                    }
                    // BAD_REPLY_ID is set only when there is no earlier error, the reply id is
                    // invalid and the reply reports authenticated = 1.
                    if (error.isEmpty()) {
                        if (!isReplyValid(registerObject.optString(RequestParams.REPLYID))) {
                            if (registerObject.optInt(RequestParams.AUTHENTICATED) == 1) {
                                error = "BAD_REPLY_ID";
                            }
                        }
                    }
                    if (!error.isEmpty()) {
                        AppLogger.log("delete account error: " + error);
                    }
                    broadcastResult(ApiActions.DELETE_ACCOUNT_FINISHED, error, null);
                },
                e -> {
                    DELETE_ACCOUNT_IN_PROGRESS = false;
                    AppLogger.log(uuid + " delete account error");
                    AppLogger.log(networkError(e, "delete account"));
                    AppClass.instance.apiQueue.removeAction(uuid);
                    broadcastResult(ApiActions.DELETE_ACCOUNT_FINISHED, context.getString(R.string.network_error), null);
                }, RequestParams.REGISTER, 1);
    }

    /**
     * Asks the server to score a password. No in-progress guard is used, so overlapping checks
     * each produce their own result broadcast. Null or empty data is dropped.
     */
    public void checkPasswordStrength(String uuid, Map<String, String> data) {
        if (data == null || data.isEmpty()) {
            AppLogger.log("password data is null");
            AppClass.instance.apiQueue.removeAction(uuid);
            return;
        }
        Map<String, String> finalData = new LinkedHashMap<>();
        finalData.put(RequestParams.ACTION, RequestParams.PASSWORDCHECK);
        finalData.put(RequestParams.ID, new DeviceIdProvider().getDeviceId(context));
        finalData.putAll(getRequestIdParams());
        finalData.putAll(data);

        NetRequests netRequests = new NetRequests(context);
        netRequests.customRequest(Preferences.getApiLink(), finalData,
                response -> {
                    JSONObject responseObject = NetRequests.responseToJson(response);

                    String error = "";
                    if (responseObject.has(RequestParams.ERROR)) {
                        error = responseObject.optString(RequestParams.ERROR);
                    }
                    JSONObject passwordCheckObject = new JSONObject();
                    if (responseObject.has(RequestParams.PASSWORDCHECK)) {
                        passwordCheckObject = responseObject.optJSONObject(RequestParams.PASSWORDCHECK);
                    }
                    // An invalid reply id turns into BAD_REPLY_ID only when the top-level reply
                    // had no error.
                    if (error.isEmpty() && !isReplyValid(passwordCheckObject.optString(RequestParams.REPLYID))) {
                        error = "BAD_REPLY_ID";
                    }
                    if (!error.isEmpty()) {
                        AppLogger.log("Password check error: " + error);
                    }

                    AppClass.instance.apiQueue.removeAction(uuid);
                    Bundle bundle = new Bundle();
                    // SCORE and CODE default to 0 when the check object is missing. A per-check
                    // error is turned into a user message through ErrorHelper and placed in the
                    // bundle, while the "error" extra holds the raw top-level code.
                    bundle.putInt(RequestParams.SCORE, passwordCheckObject.optInt(RequestParams.SCORE, 0));
                    if (passwordCheckObject.has(RequestParams.ERROR)) {
                        bundle.putString(RequestParams.ERROR, ErrorHelper.getErrorMessage(context, passwordCheckObject.optString(RequestParams.ERROR)));
                    }
                    bundle.putInt(RequestParams.CODE, passwordCheckObject.optInt(RequestParams.CODE, 0));
                    // The checked password is echoed in the bundle, so a receiver can discard
                    // results for text the user has since changed.
                    bundle.putString(RequestParams.PASSWORD, data.get(RequestParams.PASSWORD));
                    broadcastResult(ApiActions.PASSWORD_CHECK_RESULT, error, bundle);
                },
                e -> {
                    AppLogger.log("check password strength network error: " + networkError(e, RequestParams.PASSWORDCHECK));
                    AppClass.instance.apiQueue.removeAction(uuid);
                    broadcastResult(ApiActions.PASSWORD_CHECK_RESULT, context.getString(R.string.network_error), null);
                }, RequestParams.PASSWORDCHECK, 1);
    }


    /**
     * Fetches Play licensing data and stores the error code, data, signature and check time.
     * Unlike silentLicenseCheck, it does not store the unique id and queues no follow-up actions.
     * license_check_time is 0 while the check runs.
     */
    public void getAppLicenseData(String uuid) {
        if (LICENSE_CHECK_IN_PROGRESS) {
            return;
        }
        LICENSE_CHECK_IN_PROGRESS = true;
        Preferences.setLong("license_check_time", 0);
        AppClass.getLicensingUtil().checkLicense(new LicensingUtil.LicensingUtilCheckCallback() {
            @Override
            public void onLicenseResult(String unique, String data, String signature, final int licenseErrorCode) {
                // Only a result code other than 256 is logged as an error.
                if (licenseErrorCode != 256) {
                    AppLogger.log("getAppLicenseData error : " + ErrorHelper.getLicensingErrorCode(licenseErrorCode));
                }
                Preferences.setInt("license_check_error", licenseErrorCode);
                Preferences.setString("license_data", data);
                Preferences.setString("license_signature", signature);
                Preferences.setLong("license_check_time", System.currentTimeMillis());
                LICENSE_CHECK_IN_PROGRESS = false;
                AppClass.instance.apiQueue.removeAction(uuid);
            }
        });
    }


    /**
     * Clears the session id only when the object explicitly has authenticated = 0. A null object
     * or a missing field leaves the session as it is.
     */
    public final void checkIfAuthenticated(JSONObject responseObject) {
        if (responseObject != null && responseObject.has(RequestParams.AUTHENTICATED)) {
            if (responseObject.optInt(RequestParams.AUTHENTICATED) == 0) {
                Preferences.setString("sid", "");
            }
        }
    }

    /**
     * Sends a logout request with device info and request id but without addAuth. The reply body
     * is not read, and no local session state is changed here.
     */
    public void sendLogoutData(String uuid) {
        if (LOG_OUT_IN_PROGRESS) {
            return;
        }

        Map<String, String> sendData = new LinkedHashMap<>();
        sendData.put(RequestParams.ACTION, RequestParams.LOGOUT);
        long requestTimestamp = getUnixTimeStamp();
        sendData.put(RequestParams.REQUESTID, createRequestIdString(requestTimestamp));
        sendData.put(RequestParams.TIMESTAMP, String.valueOf(requestTimestamp));
        Map<String, String> finalData = addUserInfoInfo(sendData);

        LOG_OUT_IN_PROGRESS = true;
        new NetRequests(context).customRequest(Preferences.getApiLink(), finalData,
                response -> {
                    LOG_OUT_IN_PROGRESS = false;
                    AppClass.instance.apiQueue.removeAction(uuid);
                },
                e -> {
                    AppLogger.log(uuid + " login error");
                    AppLogger.log(networkError(e, RequestParams.LOGOUT));
                    AppClass.instance.apiQueue.removeAction(uuid);
                    LOG_OUT_IN_PROGRESS = false;
                }, RequestParams.LOGOUT, 1);
    }

    /**
     * Builds one batched update request. It can contain init, services, DNS, regions, app info and
     * purchase status, each under its own indexed action key and each only when due and not
     * already running. On reply every section is stored and its flag released. On network failure
     * the sections' timestamps are reset so they are requested again.
     */
    public void getUpdatesFromSever(String uuid) {

        StringBuilder finalRequestHeaders = new StringBuilder();

        Map<String, String> requestData = new LinkedHashMap<>();
        String suffix = "";
        int requestNumber = 0;
        // Before init has completed (tsv1 is 0) and once the privacy policy is accepted, a silent
        // license check runs. It runs when the last one is over an hour old (3600000 ms), which
        // includes never, or when there is no licensing data and the last error code was 201.
        if (Preferences.isPrivacyPolicyAccepted() && Preferences.getLong("tsv1") == 0) {
            if ((System.currentTimeMillis() - Preferences.getLong("license_check_time")) > 3600000L) {
                silentLicenseCheck();
            } else if (!Preferences.hasLicensingData() && Preferences.getInt("license_check_error") == 201) {
                silentLicenseCheck();
            }
        }

        // A due login retry while not signed in also starts a silent license check.
        if (Preferences.needRetryLogin() && !Preferences.isSignedIn()) {
            silentLicenseCheck();
        }

        if (Preferences.isPrivacyPolicyAccepted()) {
            // Init is added only when the policy is accepted, no init is running and tsv1 is still
            // 0. saveInitData sets tsv1 from the server's timestamp once the agreement is
            // confirmed, which stops init from repeating.
            if (!API_INIT_IN_PROGRESS && Preferences.getLong("tsv1") == 0) {
                suffix = "[" + requestNumber + "]";
                requestData.put(RequestParams.ACTION + suffix, RequestParams.INIT);
                requestData.put(RequestParams.AGREEMENT, RequestParams.YES);
                // Licensing data travels only with the init action.
                requestData = addLicensingData(requestData);
                requestNumber++;
                API_INIT_IN_PROGRESS = true;
            }
        }

        // The other sections are sent only together with init or after an earlier init has
        // succeeded, so they never go out on their own before the first init.
        if (requestNumber > 0 || Preferences.getLong("tsv1") > 0) {

            // Each section follows the same steps. It takes the next index, appends its name to
            // the request tag, records its last-update time before sending, sets its flag and
            // broadcasts that it is in progress. For example init plus services plus regions gives
            // action[0]=init, action[1]=services and action[2]=regions.
            if (Preferences.needUpdateServicesList() && !PROTOCOLS_UPDATE_IN_PROGRESS) {
                suffix = "[" + requestNumber + "]";
                finalRequestHeaders.append(RequestParams.SERVICES);
                requestData.put(RequestParams.ACTION + suffix, RequestParams.SERVICES);
                requestNumber++;
                Preferences.setLong("last_services_update", System.currentTimeMillis());
                PROTOCOLS_UPDATE_IN_PROGRESS = true;
                broadcastUpdate(ApiActions.SERVICES_LIST_UPDATE_IN_PROGRESS);
            }

            if (Preferences.needUpdateDnsList() && !DNS_UPDATE_IN_PROGRESS) {
                suffix = "[" + requestNumber + "]";
                finalRequestHeaders.append(RequestParams.DNS);
                requestData.put(RequestParams.ACTION + suffix, RequestParams.DNS);
                requestNumber++;
                Preferences.setLong("last_dns_update", System.currentTimeMillis());
                DNS_UPDATE_IN_PROGRESS = true;
                broadcastUpdate(ApiActions.DNS_LIST_UPDATE_IN_PROGRESS);
            }
            if (Preferences.needUpdateRegionsList() && !REGIONS_UPDATE_IN_PROGRESS) {
                suffix = "[" + requestNumber + "]";
                finalRequestHeaders.append(RequestParams.REGIONS);
                requestData.put(RequestParams.ACTION + suffix, RequestParams.REGIONS);
                requestNumber++;
                Preferences.setLong("last_region_update", System.currentTimeMillis());
                REGIONS_UPDATE_IN_PROGRESS = true;
                broadcastUpdate(ApiActions.REGIONS_LIST_UPDATE_IN_PROGRESS);
            }
            if (Preferences.needUpdateAppInfo() && !APP_INFO_UPDATE_IN_PROGRESS) {
                suffix = "[" + requestNumber + "]";
                finalRequestHeaders.append(RequestParams.INFO);
                requestData.put(RequestParams.ACTION + suffix, RequestParams.INFO);
                requestNumber++;
                Preferences.setLong("last_app_info_update", System.currentTimeMillis());
                APP_INFO_UPDATE_IN_PROGRESS = true;
                broadcastUpdate(ApiActions.APP_INFO_UPDATE_IN_PROGRESS);
            }
            if (Preferences.needUpdateGooglePurchaseState() && !GOOGLE_PURCHASE_STATE_CHECK_IN_PROGRESS) {
                suffix = "[" + requestNumber + "]";
                finalRequestHeaders.append(RequestParams.PURCHASESTATUS);
                requestData.put(RequestParams.ACTION + suffix, RequestParams.PURCHASESTATUS);
                // The stored Play subscription token is sent for the server to verify.
                requestData.put(RequestParams.PURCHASE_TOKEN, Preferences.getString("google_active_subscription_token"));
                requestNumber++;
                Preferences.setLong("last_google_purchase_check", System.currentTimeMillis());
                GOOGLE_PURCHASE_STATE_CHECK_IN_PROGRESS = true;
                broadcastUpdate(ApiActions.GOOGLE_PURCHASE_STATUS_CHECK_IN_PROGRESS);
            }

        }

        // Nothing was due, so the queue action is removed with no request sent.
        if (requestData.size() == 0) {
            AppClass.instance.apiQueue.removeAction(uuid);
            return;
        }
        // Store purchases are re-read only when an update request is actually going out.
        if (Preferences.needToCheckGooglePurchases()) {
            silentPurchasesCheck();
        }
        // Device info and OS fields are added first, then the request id and timestamp, and the
        // session id last.
        Map<String, String> finalData = addAppInfo(addUserInfoInfo(requestData));
        long requestTimestamp = getUnixTimeStamp();
        finalData.put(RequestParams.REQUESTID, createRequestIdString(requestTimestamp));
        finalData.put(RequestParams.TIMESTAMP, String.valueOf(requestTimestamp));
        finalData = addAuth(finalData);
        // The effectively final copy is what the callbacks inspect to learn which sections were
        // requested.
        final Map<String, String> finalLocalData = finalData;
        new NetRequests(context).customRequest(Preferences.getApiLink(), finalData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Sections are processed in a fixed order. Once error holds a value, later
                        // sections skip their own error and reply-id checks but still store or
                        // broadcast, as each block allows.
                        JSONObject responseObject = NetRequests.responseToJson(response);
                        String error = "";
                        if (responseObject.has(RequestParams.ERROR)) {
                            error = responseObject.optString(RequestParams.ERROR);
                            if (responseObject.optString(RequestParams.ERROR).equals("MAINTENANCE")) {
                                alertAboutMaintenanceMode();
                            }
                        }
                        // Init is stored only when its reply id is valid. Its own error field,
                        // possibly empty, then becomes the running error.
                        if (responseObject.has(RequestParams.INIT) && responseObject.opt(RequestParams.INIT) instanceof JSONObject) {
                            checkIfAuthenticated(responseObject.optJSONObject("init"));
                            if (error.isEmpty()) {
                                if (isReplyValid(responseObject.optJSONObject(RequestParams.INIT).optString(RequestParams.REPLYID))) {
                                    error = responseObject.optJSONObject(RequestParams.INIT).optString(RequestParams.ERROR);
                                    saveInitData(responseObject.optJSONObject(RequestParams.INIT));
                                } else {
                                    error = "BAD_REPLY_ID";
                                }
                            }
                        }
                        // Services, DNS and regions use checkApiError. That method compares the
                        // reply id with the one derived from the section's timestamp and stores
                        // tsv2 on success.
                        if (responseObject.has(RequestParams.SERVICES) && responseObject.opt(RequestParams.SERVICES) instanceof JSONObject) {
                            JSONObject servicesObject = responseObject.optJSONObject(RequestParams.SERVICES);
                            checkIfAuthenticated(servicesObject);
                            if (error.isEmpty()) {
                                error = checkApiError(servicesObject);
                            }
                            if (error.isEmpty()) {
                                if (servicesObject.has(RequestParams.LIST) && servicesObject.opt(RequestParams.LIST) instanceof JSONArray) {
                                    Preferences.setString("services_list", servicesObject.optJSONArray(RequestParams.LIST).toString());
                                }
                            }
                            broadcastUpdate(ApiActions.UPDATED_SERVICES_LIST);
                        }
                        // saveDnsList broadcasts UPDATED_DNS_LIST itself after its database write.
                        // The other branches broadcast directly, so receivers always get the
                        // action once.
                        if (responseObject.has(RequestParams.DNS) && responseObject.opt(RequestParams.DNS) instanceof JSONObject) {
                            JSONObject dnsObject = responseObject.optJSONObject(RequestParams.DNS);
                            checkIfAuthenticated(dnsObject);
                            if (error.isEmpty()) {
                                error = checkApiError(dnsObject);
                            }
                            if (error.isEmpty()) {
                                if (dnsObject.has(RequestParams.LIST) && dnsObject.opt(RequestParams.LIST) instanceof JSONArray) {
                                    saveDnsList(dnsObject.optJSONArray(RequestParams.LIST));
                                } else {
                                    broadcastUpdate(ApiActions.UPDATED_DNS_LIST);
                                }
                            } else {
                                broadcastUpdate(ApiActions.UPDATED_DNS_LIST);
                            }
                        }

                        // Same pattern as DNS: saveRegionsList broadcasts after its write, and
                        // every other branch broadcasts here.
                        if (responseObject.has(RequestParams.REGIONS) && responseObject.opt(RequestParams.REGIONS) instanceof JSONObject) {
                            JSONObject regionsObject = responseObject.optJSONObject(RequestParams.REGIONS);

                            checkIfAuthenticated(regionsObject);
                            if (error.isEmpty()) {
                                error = checkApiError(regionsObject);
                            }
                            if (error.isEmpty()) {
                                if (regionsObject.has(RequestParams.LIST) && regionsObject.opt(RequestParams.LIST) instanceof JSONArray) {
                                    saveRegionsList(regionsObject.optJSONArray(RequestParams.LIST));
                                } else {
                                    broadcastUpdate(ApiActions.UPDATED_REGIONS_LIST);
                                }
                            } else {
                                broadcastUpdate(ApiActions.UPDATED_REGIONS_LIST);
                            }
                        }

                        // App info is saved and broadcast without an error or reply-id check,
                        // whenever the reply contains the INFO key.
                        if (responseObject.has(RequestParams.INFO)) {
                            saveAppInfo(responseObject.optJSONObject(RequestParams.INFO));
                            checkIfAuthenticated(responseObject.optJSONObject(RequestParams.INFO));
                            APP_INFO_UPDATE_IN_PROGRESS = false;
                            broadcastUpdate(ApiActions.UPDATED_APP_INFO);
                        }

                        if (responseObject.has(RequestParams.PURCHASESTATUS) && responseObject.opt(RequestParams.PURCHASESTATUS) instanceof JSONObject) {
                            JSONObject purchaseObject = responseObject.optJSONObject(RequestParams.PURCHASESTATUS);
                            checkIfAuthenticated(purchaseObject);
                            // With no earlier error, the purchase error becomes the running error.
                            // TOKEN_INVALID also clears the stored subscription token, so it is
                            // not sent again.
                            if (error.isEmpty()) {
                                error = purchaseObject.optString(RequestParams.ERROR);
                                AppLogger.log("purchase check invalid token");
                                if (error.equals("TOKEN_INVALID")) {
                                    Preferences.setString("google_active_subscription_token", "");
                                }
                            }
                            // A valid reply with status 1 queues a license fetch followed by a
                            // login.
                            if (isReplyValid(purchaseObject.optString(RequestParams.REPLYID)) && purchaseObject.optInt(RequestParams.STATUS) == 1) {
                                AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_GET_LICENSE);
                                AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_LOGIN);
                            }
                            GOOGLE_PURCHASE_STATE_CHECK_IN_PROGRESS = false;
                            broadcastUpdate(ApiActions.GOOGLE_PURCHASE_STATUS_UPDATED);
                        }

                        // The flags are released by checking which action names appear as values
                        // in the sent map, whether or not the reply contained the matching
                        // section. INIT_INFO_UPDATED is sent only when no error was found.
                        if (finalLocalData.containsValue(RequestParams.INIT)) {
                            API_INIT_IN_PROGRESS = false;
                            if (error.isEmpty()) {
                                broadcastUpdate(ApiActions.INIT_INFO_UPDATED);
                            }
                        }
                        if (finalLocalData.containsValue(RequestParams.DNS)) {
                            DNS_UPDATE_IN_PROGRESS = false;
                        }
                        if (finalLocalData.containsValue(RequestParams.REGIONS)) {
                            REGIONS_UPDATE_IN_PROGRESS = false;
                        }
                        if (finalLocalData.containsValue(RequestParams.SERVICES)) {
                            PROTOCOLS_UPDATE_IN_PROGRESS = false;
                        }
                        if (finalLocalData.containsValue(RequestParams.INFO)) {
                            APP_INFO_UPDATE_IN_PROGRESS = false;
                        }
                        if (finalLocalData.containsValue(RequestParams.PURCHASESTATUS)) {
                            GOOGLE_PURCHASE_STATE_CHECK_IN_PROGRESS = false;
                        }

                        // A remaining non-maintenance error goes out through broadcastConfigError,
                        // so config listeners and ACTION_CONFIG_DOWNLOADED receivers also see
                        // update errors.
                        if (!error.isEmpty()) {
                            if (error.equals("MAINTENANCE")) {
                                alertAboutMaintenanceMode();
                            } else {
                                broadcastConfigError(error);
                            }
                        }

                        AppClass.instance.apiQueue.removeAction(uuid);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        networkError(error, finalLocalData.toString());
                        AppLogger.log("Start updates error.");
                        AppLogger.log(DeviceNetworkInfoUtil.getConnectionStatusInfo(context));
                        AppLogger.log(networkError(error, finalLocalData.toString()));
                        // The app info timestamp is always set to 0 so the next update asks for it
                        // again.
                        Preferences.setLong("last_app_info_update", 0); // to repeat on error
                        // The sent sections are released on a new thread. Each requested section
                        // gets its last-update time set to 0, so the next update asks for it
                        // again, plus a broadcast so waiting screens stop showing progress.
                        // Services gets no broadcast.
                        new Thread(() -> {
                            if (finalLocalData.containsValue(RequestParams.INIT)) {
                                API_INIT_IN_PROGRESS = false;
                                broadcastUpdate(ApiActions.INIT_INFO_UPDATE_ERROR);
                            }
                            if (finalLocalData.containsValue(RequestParams.DNS)) {
                                Preferences.setLong("last_dns_update", 0);
                                DNS_UPDATE_IN_PROGRESS = false;
                                broadcastUpdate(ApiActions.UPDATED_DNS_LIST);
                            }
                            if (finalLocalData.containsValue(RequestParams.REGIONS)) {
                                REGIONS_UPDATE_IN_PROGRESS = false;
                                Preferences.setLong("last_region_update", 0);
                                broadcastUpdate(ApiActions.UPDATED_REGIONS_LIST);
                            }
                            if (finalLocalData.containsValue(RequestParams.SERVICES)) {
                                PROTOCOLS_UPDATE_IN_PROGRESS = false;
                                Preferences.setLong("last_services_update", 0);
                            }
                            if (finalLocalData.containsValue(RequestParams.INFO)) {
                                APP_INFO_UPDATE_IN_PROGRESS = false;
                                Preferences.setLong("last_app_info_update", 0);
                                broadcastUpdate(ApiActions.UPDATED_APP_INFO);
                            }
                            if (finalLocalData.containsValue(RequestParams.PURCHASESTATUS)) {
                                GOOGLE_PURCHASE_STATE_CHECK_IN_PROGRESS = false;
                                Preferences.setLong("last_purchase_status_check", 0);
                                broadcastUpdate(ApiActions.GOOGLE_PURCHASE_STATUS_UPDATED);
                            }
                            AppClass.instance.apiQueue.removeAction(uuid);
                        }).start();

                    }
                }, finalRequestHeaders.toString(), 1);
    }

    /**
     * Adds the stored license data and signature only when Preferences.hasLicensingData is true,
     * mutating and returning the same map.
     */
    public final Map<String, String> addLicensingData(Map<String, String> data) {
        if (Preferences.hasLicensingData()) {
            data.put(RequestParams.LOGIN_DATA, Preferences.getString("license_data"));
            data.put(RequestParams.LOGIN_SIGNATURE, Preferences.getString("license_signature"));
        }
        return data;
    }

    /**
     * Adds OS name, OS version and device model unless app_data_enabled is turned off; it defaults
     * to on. The same map is mutated and returned.
     */
    public final Map<String, String> addAppInfo(Map<String, String> data) {
        if (Preferences.getBoolean("app_data_enabled", true)) {
            data.put(RequestParams.OS, "Android");
            data.put(RequestParams.OS_VERSION, Build.VERSION.RELEASE);
            data.put(RequestParams.DEVICE_MODEL, Build.MODEL);
        }
        return data;
    }

    /**
     * Adds the stored session id only when there is one, so requests made before login simply lack
     * the field.
     */
    public final Map<String, String> addAuth(Map<String, String> data) {
        if (!Preferences.getString("sid").isEmpty()) {
            data.put(RequestParams.AUTH, Preferences.getString("sid"));
        }
        return data;
    }

    /**
     * Tells the server the VPN was disconnected. Earlier disconnect requests still queued under
     * the "disconnect" tag are cancelled first. The request goes through ActionRequestWithRetry,
     * which receives the parsed JSON.
     */
    public void notifyAboutDisconnect(final String uuid) {
        Map<String, String> requestData = getDisconnectParameters();
        AppClass.instance.getRequestQueue().cancelAll("disconnect");
        DISCONNECT_IN_PROGRESS = true;
        // session id stays out of the log
        Map<String, String> logData = new LinkedHashMap<>(requestData);
        logData.remove(RequestParams.AUTH);
        AppLogger.log(Preferences.getApiLink() + " " + logData.toString());
        new ActionRequestWithRetry(netRequests, requestData, new ActionResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                AppLogger.log(Preferences.getApiLink() + " " + response);
                DISCONNECT_IN_PROGRESS = false;
                AppClass.instance.apiQueue.removeAction(uuid);
                checkIfAuthenticated(response.optJSONObject(RequestParams.DISCONNECT));
                if (response.has(RequestParams.ERROR)) {
                    if (response.optString(RequestParams.ERROR).equals("MAINTENANCE")) {
                        alertAboutMaintenanceMode();
                    }
                }
                // After the server answers, a "free" ad is preloaded, but only while MainActivity
                // exists and is running.
                if (MainActivity.instance != null && MainActivity.IS_RUNNING) {
                    MainActivity.instance.getActivityCompositionRoot().getAdsLoader().loadAd("free");
                }
            }

            @Override
            public void onError(VolleyError error) {
                DISCONNECT_IN_PROGRESS = false;
                AppClass.instance.apiQueue.removeAction(uuid);
                AppLogger.log(DeviceNetworkInfoUtil.getConnectionStatusInfo(context));
                AppLogger.log(networkError(error, RequestParams.DISCONNECT));
            }
        }, RequestParams.DISCONNECT).sendRequest();

    }

    /**
     * Disconnect parameters use the same connect-style request id (mode 4) as connect requests,
     * plus the platform and config ids and the locale.
     */
    public final Map<String, String> getDisconnectParameters() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(RequestParams.ACTION, RequestParams.DISCONNECT);
        Map<String, String> requestData = addAuth(addUserInfoInfo(data));
        long requestTimestamp = getUnixTimeStamp();
        requestData.put(RequestParams.TIMESTAMP, String.valueOf(requestTimestamp));
        requestData.put(RequestParams.REQUESTID, createConnectRequestId(requestTimestamp));
        requestData.put(RequestParams.PLATFORMID, createPlatformIdString());
        requestData.put(RequestParams.CONFIGID, createConfigIdString());
        requestData.put(RequestParams.LOCALE, AppSupportedLanguagesUtil.getApplicationLocale());
        return requestData;
    }

    /**
     * Requests ad settings from the API. The listener gets an AdRequestResponse built from the
     * AD_REQUEST object, which may be null if the reply lacks it, or null itself on network error.
     * A null listener is allowed.
     */
    public void getLocalAdsInfo(AdResponseListener adResponseListener) {
        new ActionRequestWithRetry(netRequests, getLocalAdsParameters(), new ActionResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (adResponseListener != null) {
                    adResponseListener.onAdResponse(
                            new AdRequestResponse(response.optJSONObject(RequestParams.AD_REQUEST))
                    );
                }
            }

            @Override
            public void onError(VolleyError error) {
                networkError(error, "getLocalAdsInfo");
                AppLogger.log("getLocalAdsInfo error.");
                AppLogger.log(DeviceNetworkInfoUtil.getConnectionStatusInfo(context));
                if (adResponseListener != null) {
                    adResponseListener.onAdResponse(null);
                }
            }
        }, RequestParams.AD_REQUEST).sendRequest();
    }

    /**
     * Ad request parameters are device info, session, a request id with timestamp and the current
     * screen orientation.
     */
    public final Map<String, String> getLocalAdsParameters() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(RequestParams.ACTION, RequestParams.AD_REQUEST);
        Map<String, String> requestData = addAuth(addUserInfoInfo(data));
        requestData.putAll(getRequestIdParams());
        requestData.put(RequestParams.SCREEN_ORIENTATION, deviceInfo.getScreenOrientation());
        return requestData;
    }

    /**
     * Reports connection status for the current session. It returns early while another report is
     * running. A null map drops the action after logging the stored VPN info.
     */
    public void sendConnectionStatusReport(String uuid, Map<String, String> map) {
        if (STATUS_REPORT_IN_PROGRESS) {
            return;
        }
        if (map == null) {
            String connectionInfo = Preferences.getVpnInfo();
            AppLogger.log("Connection status report data is null. " + connectionInfo);
            AppClass.instance.apiQueue.removeAction(uuid);
            return;
        }
        Map<String, String> request_data = getStatusReportData(map);
        // A LID of "0" means there is no server-side connection id to report against, so nothing
        // is sent.
        if (request_data.containsKey(RequestParams.LID) && request_data.get(RequestParams.LID).equals("0")) {
            AppClass.instance.apiQueue.removeAction(uuid);
            return;
        }
        STATUS_REPORT_IN_PROGRESS = true;
        new ActionRequestWithRetry(netRequests, getStatusReportData(map), new ActionResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                STATUS_REPORT_IN_PROGRESS = false;
                AppClass.instance.apiQueue.removeAction(uuid);
                checkIfAuthenticated(response.optJSONObject("status"));

                if (response.has("error")) {
                    if (response.optString("error").equals("MAINTENANCE")) {
                        alertAboutMaintenanceMode();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                AppLogger.log(networkError(error, RequestParams.STATUS));
                STATUS_REPORT_IN_PROGRESS = false;
                AppClass.instance.apiQueue.removeAction(uuid);
            }
        }, RequestParams.STATUS).sendRequest();
    }

    /**
     * Builds status parameters. The caller's connection data is added last and can replace any
     * field set before it, including the timestamp and request id.
     */
    public final Map<String, String> getStatusReportData(Map<String, String> connectionData) {
        Map<String, String> requestData = new LinkedHashMap<>();
        requestData.put(RequestParams.ACTION, RequestParams.STATUS);
        long requestTimestamp = getUnixTimeStamp();
        requestData.put(RequestParams.TIMESTAMP, String.valueOf(requestTimestamp));

        requestData.put(RequestParams.REQUESTID, createConnectRequestId(requestTimestamp));
        Map<String, String> finalData = addAuth(addUserInfoInfo(requestData));
        finalData.putAll(connectionData);

        return finalData;
    }

    /**
     * Default for UPDATE_RECOMMENDED, so a reply without the field stores update_recommended as
     * false.
     */
    private static final int DEFAUL_APP_INFO_HASH = 0;

    /**
     * Stores the results of the init action. tsv1 is set from the server's timestamp only when the
     * agreement is "ok", ignoring case, and a non-zero tsv1 is what later update calls treat as an
     * initialised app. A profile with no stored session queues license, login and update in that
     * order. Otherwise the stored license data and signature are cleared.
     */
    public final void saveInitData(JSONObject initObject) {
        if (initObject.optString(RequestParams.AGREEMENT).equalsIgnoreCase(RequestParams.OK)) {
            Preferences.setLong("tsv1", initObject.optLong(RequestParams.TIMESTAMP));
        }
        Preferences.setBoolean("have_profile", initObject.optInt(RequestParams.PROFILE) == 1);
        if (Preferences.getBoolean("have_profile") && Preferences.getString("sid").isEmpty()) {
            // login required
            Map<String, String> loginData = addLicensingData(new LinkedHashMap<>());
            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_GET_LICENSE);
            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_LOGIN, loginData);
            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
        } else {
            Preferences.setString("license_signature", "");
            Preferences.setString("license_data", "");
        }
    }

    /**
     * Runs a Play Integrity request with the nonce the connect reply supplied. Success, failure
     * and cancellation each store the token or an error name and queue ACTION_CONNECT, so the
     * connect request is always sent again and carries the outcome. A failure with a message also
     * broadcasts INTEGRITY_CHECK_ERROR.
     */
    public void getGoogleIntegrityToken(final String uuid) {
        if (GOOGLE_INTEGRITY_IN_PROGRESS) {
            return; // prevent double call
        }
        GOOGLE_INTEGRITY_IN_PROGRESS = true;
        new GoogleIntegrityUtil(context, Preferences.getGoogleIntegrityNonce(),
                new GoogleIntegrityUtil.IntegrityCheckListener() {
                    @Override
                    public void onToken(String token) {
                        GOOGLE_INTEGRITY_IN_PROGRESS = false;
                        AppClass.instance.apiQueue.removeAction(uuid);
                        Preferences.setString("google_integrity_token", token);
                        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_CONNECT);

                    }

                    @Override
                    public void onFailure(int errorCode, String errorName, String errorMessage) {
                        GOOGLE_INTEGRITY_IN_PROGRESS = false;
                        AppClass.instance.apiQueue.removeAction(uuid);
                        if (!errorMessage.isEmpty()) {
                            context.sendBroadcast(new Intent(ApiActions.INTEGRITY_CHECK_ERROR)
                                    .putExtra("error", errorMessage)
                                    .setPackage(context.getPackageName()));
                        }
                        Preferences.setString("google_integrity_token", "");
                        Preferences.setString("google_integrity_error", errorName);
                        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_CONNECT);
                    }

                    @Override
                    public void onCancelled() {
                        GOOGLE_INTEGRITY_IN_PROGRESS = false;
                        AppClass.instance.apiQueue.removeAction(uuid);
                        Preferences.setString("google_integrity_token", "");
                        Preferences.setString("google_integrity_error", "CANCELLED_CHECK");
                        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_CONNECT);
                    }
                }
        );
    }

    /**
     * Merges the server DNS list into the database on a new thread. Entries with serverId 0 are
     * skipped. Existing rows keep their local id and active flag, so the user's choice survives
     * the refresh. Rows whose server ids are not in this list are then deleted, and
     * UPDATED_DNS_LIST is broadcast from this worker thread.
     */
    public final void saveDnsList(JSONArray list) {
        new Thread(() -> {
            ArrayList<Integer> listOfServerIds = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                DnsEntry dns = new DnsEntry(list.optJSONObject(i));
                if (dns.serverId != 0) {
                    DnsEntry saved = AppClass.getDatabase().data().getDnsByServerId(dns.serverId);
                    if (saved != null) {
                        dns.id = saved.id;
                        dns.active = saved.active;
                    }
                    listOfServerIds.add(dns.serverId);
                    AppClass.getDatabase().data().insertDnsEntry(dns);
                }
            }

            AppClass.getDatabase().data().deleteDnsNotFromServer(listOfServerIds);
            broadcastUpdate(ApiActions.UPDATED_DNS_LIST);
        }).start();
    }

    /**
     * Merges regions the same way as DNS. Existing rows keep their local id plus the selected,
     * favourite and prefer_vip flags. Regions absent from the update are deleted. A null array
     * skips the database work, but the broadcast is always posted, on the main thread.
     */
    public final void saveRegionsList(final JSONArray regionsArray) {
        new Thread(() -> {
            if (regionsArray != null) {
                ArrayList<Integer> listOfIds = new ArrayList<>();
                int limit = regionsArray.length();
                for (int i = 0; i < limit; i++) {
                    JSONObject region_object = regionsArray.optJSONObject(i);
                    VpnRegion region = new VpnRegion(region_object);

                    VpnRegion savedRegion = AppClass.getDatabase().data().getRegionByServerId(region.serverId);
                    if (savedRegion != null) {
                        region.id = savedRegion.id;
                        region.selected = savedRegion.selected;
                        region.favourite = savedRegion.favourite;
                        region.prefer_vip = savedRegion.prefer_vip;
                    }
                    listOfIds.add(region.serverId);
                    AppClass.getDatabase().data().insertVpnRegion(region);
                }
                AppClass.getDatabase().data().deleteRegionsNotInUpdate(listOfIds);
            }
            Statics.mainThread(() -> broadcastUpdate(ApiActions.UPDATED_REGIONS_LIST));
        }).start();
    }

    /**
     * Stores VIP ad settings, treating a missing object as empty so every value falls back to
     * false or 0. Server values are in seconds. LEFT and NEXT_IN become absolute times (now + n ×
     * 1000), while VALUE becomes a duration in milliseconds. For example LEFT 600 sets the balance
     * to ten minutes from now, and NEXT_IN 0 stores 0 instead of the current time.
     */
    public final void saveAdsInfo(final JSONObject adsObject) {
        JSONObject aObject = adsObject;
        if (aObject == null) {
            aObject = new JSONObject();
        }
        Preferences.setBoolean("vip_connection_ads_enabled", aObject.optBoolean(RequestParams.ENABLED, false));
        Preferences.setLong("vip_connection_balance", System.currentTimeMillis() + aObject.optLong(RequestParams.LEFT, 0) * 1000);

        Preferences.setBoolean("vip_connection_ad_limit_reached", aObject.optBoolean(RequestParams.LIMIT_REACHED, false));
        long nextIn = aObject.optLong(RequestParams.NEXT_IN, 0);
        if (nextIn > 0) {
            Preferences.setLong("vip_connection_time_till_next_ad", System.currentTimeMillis() + nextIn * 1000);
        } else {
            Preferences.setLong("vip_connection_time_till_next_ad", 0);
        }
        Preferences.setLong("vip_connection_ad_reward_amount", aObject.optLong(RequestParams.VALUE, 0) * 1000);
    }

    /**
     * Copies the app info fields into preferences, using empty, false or 0 for any that are
     * missing, then stores the nested ads settings through saveAdsInfo.
     */
    public final void saveAppInfo(final JSONObject infoObject) {
        Preferences.setString("vip_title", infoObject.optString(RequestParams.VIPTITLE));
        Preferences.setString("vip_message", infoObject.optString(RequestParams.VIPMESSAGE));
        Preferences.setBoolean("vip_message_enabled", infoObject.optBoolean(RequestParams.VIPMSGENABLED));
        Preferences.setString("vip_url", infoObject.optString(RequestParams.VIPURL));
        Preferences.setBoolean("is_vip_profile", infoObject.optBoolean(RequestParams.VIP));
        Preferences.setLong("info_subscription_end", infoObject.optLong(RequestParams.SUBSCRIPTION_END));
        Preferences.setInt("info_profile_id", infoObject.optInt(RequestParams.PROFILE_ID));
        Preferences.setString("username", infoObject.optString(RequestParams.USERNAME));
        Preferences.setBoolean("update_recommended", infoObject.optInt(RequestParams.UPDATE_RECOMMENDED, DEFAUL_APP_INFO_HASH) == 1);
        Preferences.setString("network_order", infoObject.optString(RequestParams.NETWORK_ORDER));

        saveAdsInfo(infoObject.optJSONObject(RequestParams.ADS));
    }

    /**
     * Looks up acknowledged Play subscriptions for a user who is neither authorised nor VIP and
     * has Play services. It runs as a queue action and removes that action in every outcome. The
     * stored subscription token is blanked first, then set to each acknowledged purchase's token
     * in turn, so the last one in the list wins. An update is queued for each acknowledged
     * purchase.
     */
    public void getActiveGoogleSubscription(final String uuid) {
        if (Preferences.isAuthorised() || Preferences.isUserVip() || !AppProvidersUtil.isGoogleServicesAvailable()) {
            AppLogger.log(TAG + String.format(" getActiveGoogleSubscription: user is signed: %b, vip: %b, google services available: %b",
                    Preferences.isAuthorised(), Preferences.isUserVip(), AppProvidersUtil.isGoogleServicesAvailable()));
            AppClass.instance.apiQueue.removeAction(uuid);
            return;
        }

        if (GOOGLE_SUBSCRIPTION_CHECK_IN_PROGRESS) {
            AppLogger.log("getActiveGoogleSubscription: in progress");
            AppClass.instance.apiQueue.removeAction(uuid);
            return;
        }
        GOOGLE_SUBSCRIPTION_CHECK_IN_PROGRESS = true;
        Preferences.setString("google_active_subscription_token", "");
        BillingController billingController = BillingController.getInstance(context);
        billingController.getPurchasedSubscriptionsWeak(new WeakReference<>(new BillingController.PurchaseListListener() {
            @Override
            public void onPurchasesReceived(List<Purchase> list) {
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isAcknowledged()) {
                            Preferences.setString("google_active_subscription_token", list.get(i).getPurchaseToken());
                            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
                        }
                    }
                } else {
                    AppLogger.log("onPurchasesReceived: no active purchases");
                }
                // The check time is written after the result and on error alike, so a failing
                // billing client is not queried again right away.
                Preferences.setLong("last_google_purchase_check", System.currentTimeMillis());
                GOOGLE_SUBSCRIPTION_CHECK_IN_PROGRESS = false;

                AppClass.instance.apiQueue.removeAction(uuid);
            }

            @Override
            public void onError(int errorCode) {
                AppLogger.log(ErrorHelper.getBillingErrorCode(errorCode));
                Preferences.setLong("last_google_purchase_check", System.currentTimeMillis());
                GOOGLE_SUBSCRIPTION_CHECK_IN_PROGRESS = false;
                AppClass.instance.apiQueue.removeAction(uuid);
            }
        }));
    }

    /**
     * Queue-free version of the subscription lookup, run from getUpdatesFromSever. It uses the
     * per-instance guard and never touches the queue. Besides the update queued per acknowledged
     * purchase, one more update is queued when a token ended up stored.
     */
    public final void silentPurchasesCheck() {
        if (silentPurchasesCheckInProgress) {
            AppLogger.log("Purchases check in progress");
            return;
        }
        if (Preferences.isAuthorised() || Preferences.isUserVip() || !AppProvidersUtil.isGoogleServicesAvailable()) {
            AppLogger.log(TAG + String.format(" getActiveGoogleSubscription: user is signed: %b, vip: %b, google services available: %b",
                    Preferences.isAuthorised(), Preferences.isUserVip(), AppProvidersUtil.isGoogleServicesAvailable()));
            return;
        }

        if (silentPurchasesCheckInProgress) {
            AppLogger.log("silentPurchasesCheck: in progress");
            return;
        }
        silentPurchasesCheckInProgress = true;
        Preferences.setString("google_active_subscription_token", "");
        BillingController billingController = BillingController.getInstance(context);
        billingController.getPurchasedSubscriptionsWeak(new WeakReference<>(new BillingController.PurchaseListListener() {
            @Override
            public void onPurchasesReceived(List<Purchase> list) {
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isAcknowledged()) {
                            Preferences.setString("google_active_subscription_token", list.get(i).getPurchaseToken());
                            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
                        }
                    }
                } else {
                    AppLogger.log("onPurchasesReceived: no active purchases");
                }
                Preferences.setLong("last_google_purchase_check", System.currentTimeMillis());
                silentPurchasesCheckInProgress = false;
                if (!Preferences.getString("google_active_subscription_token").isEmpty()) {
                    AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
                }
            }

            @Override
            public void onError(int errorCode) {
                AppLogger.log(ErrorHelper.getBillingErrorCode(errorCode));
                Preferences.setLong("last_google_purchase_check", System.currentTimeMillis());
                silentPurchasesCheckInProgress = false;
            }
        }));
    }

    /**
     * License check started from getUpdatesFromSever without a queue action, and only when Play
     * services are available. It stores the same fields as getAppLicenseData plus the unique id. A
     * 256 result, the code this class does not log as an error, queues a login followed by an
     * update.
     */
    public void silentLicenseCheck() {
        if (!AppProvidersUtil.isGoogleServicesAvailable()) {
            AppLogger.log("Google services not available. License check");
            return;
        }
        if (silentLicenseCheckInProgress) {
            AppLogger.log("License check in progress");
            return;
        }
        silentLicenseCheckInProgress = true;
        // license_check_time is 0 while the check runs, so the hourly check in getUpdatesFromSever
        // also counts a pending check as stale.
        Preferences.setLong("license_check_time", 0);
        AppLogger.log("license check");
        AppClass.getLicensingUtil().checkLicense(new LicensingUtil.LicensingUtilCheckCallback() {
            @Override
            public void onLicenseResult(String unique, String data, String signature, final int licenseErrorCode) {
                if (licenseErrorCode != 256) {
                    AppLogger.log("getAppLicenseData error : " + ErrorHelper.getLicensingErrorCode(licenseErrorCode));
                }
                Preferences.setInt("license_check_error", licenseErrorCode);
                Preferences.setString("license_data", data);
                Preferences.setString("license_signature", signature);
                Preferences.setString("license_data_id", unique);
                Preferences.setLong("license_check_time", System.currentTimeMillis());
                silentLicenseCheckInProgress = false;

                if (licenseErrorCode == 256) {
                    AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_LOGIN);
                    AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
                }
            }
        });
    }

    /**
     * Current Unix time in whole seconds, the unit used for TIMESTAMP and for the timestamp-based
     * id modes.
     */
    public final long getUnixTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Builds a log string from the action label and the Volley error. Without a network response
     * it reports the elapsed network time. With one, it reports status code, time and body, with
     * the body decoded in the platform default charset. A null error is reported instead of
     * failing.
     */
    public final String networkError(VolleyError error, String responseString) {
        StringBuilder e_string = new StringBuilder();
        e_string.append("Action: " + responseString);
        if (error == null) {
            e_string.append("VolleyError is null");
        } else {
            e_string.append("\n");
            if (error.networkResponse == null) {
                e_string.append("Response null");
                e_string.append("; ");
                e_string.append("Time: " + error.getNetworkTimeMs());
            } else {
                String debug = String.format("Response (status: %d, time: %d) %s", error.networkResponse.statusCode, error.networkResponse.networkTimeMs, new String(error.networkResponse.data));
                e_string.append(debug);
            }
        }
        return e_string.toString();
    }

    /**
     * Returns the section's own error code when set. Otherwise the section is valid only if its
     * reply id equals the id derived from its timestamp in mode 1. On a match tsv2 is committed
     * with that timestamp and "" is returned. On a mismatch tsv2 is set to 0 and BAD_REPLY_ID is
     * returned.
     */
    public final String checkApiError(JSONObject action) {
        if (!action.optString(RequestParams.ERROR).isEmpty()) {
            return action.optString(RequestParams.ERROR);
        } else {
            if (action.optString(RequestParams.REPLYID).equals(createReplyIdString(action.optLong(RequestParams.TIMESTAMP)))) {
                Preferences.setLongCommit("tsv2", action.optLong(RequestParams.TIMESTAMP));
                return "";
            }
            Preferences.setLong("tsv2", 0);
            return "BAD_REPLY_ID";
        }
    }

    /**
     * Reply ids use mode 1 with the server's timestamp, so they can only be checked against a
     * timestamp taken from the same reply.
     */
    public final String createReplyIdString(long timestamp) {
        return Statics.byteArrayToString(genParamsErrorWithErrorCheck(context, 1, timestamp));
    }

    /**
     * Platform id uses mode 2 and no timestamp.
     */
    public final String createPlatformIdString() {
        return Statics.byteArrayToString(genParamsErrorWithErrorCheck(context, 2, 0));
    }

    /**
     * Config id uses mode 3 and no timestamp.
     */
    public final String createConfigIdString() {
        return Statics.byteArrayToString(genParamsErrorWithErrorCheck(context, 3, 0));
    }

    /**
     * Adds device id, app version name, install source, locale and device type, mutating and
     * returning the same map. If the package lookup fails, the version field is left out and the
     * rest are still added.
     */
    public final Map<String, String> addUserInfoInfo(Map<String, String> finalData) {
        String deviceId = new DeviceIdProvider().getDeviceId(context);
        finalData.put(RequestParams.ID, deviceId);
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            finalData.put(RequestParams.CLIENT_VERSION, pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        finalData.put(RequestParams.INSTALL_SOURCE, Statics.getInstallSource(context));
        finalData.put(RequestParams.LOCALE, AppSupportedLanguagesUtil.getApplicationLocale());
        finalData.put(RequestParams.DEVICE_TYPE, deviceInfo.getDeviceTypeString());
        return finalData;
    }

    /**
     * General request ids use mode 0 with the request's own timestamp; callers must send the same
     * timestamp in TIMESTAMP.
     */
    public final String createRequestIdString(long timestamp) {
        return Statics.byteArrayToString(genParamsErrorWithErrorCheck(context, 0, timestamp));
    }

    /**
     * Returns a fresh map with a mode-0 request id and its matching timestamp, for callers that
     * merge it into their own parameters.
     */
    public final Map<String, String> getRequestIdParams() {
        long requestTimestamp = getUnixTimeStamp();
        Map<String, String> requestIdHeaders = new LinkedHashMap<>();
        requestIdHeaders.put(RequestParams.REQUESTID, createRequestIdString(requestTimestamp));
        requestIdHeaders.put(RequestParams.TIMESTAMP, String.valueOf(requestTimestamp));
        return requestIdHeaders;
    }

    /**
     * Connect, disconnect and status requests use mode 4 with the request timestamp.
     */
    public final String createConnectRequestId(long timestamp) {
        return Statics.byteArrayToString(genParamsErrorWithErrorCheck(context, 4, timestamp));
    }

}
