/*
 * Turns error codes into text for the app: getErrorMessage maps a string code, as named in the
 * nested Errors class, to a localized message from the app's resources. getLicensingErrorCode and
 * getBillingErrorCode map raw integer codes to the decimal value of a nested ErrorCodes constant.
 * Integers they do not know keep their raw value behind a fallback prefix, so the original number
 * survives in the returned text. One string code, INVALID_REPLY_ID, also has a side effect: it
 * clears a stored update time and queues an update action on the application's ApiQueue.
 */
package com.cylenia.vpn.utils;

import android.content.Context;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.network.ApiQueue;

/**
 * Its methods are static and keep no state of their own between calls.
 */
public class ErrorHelper {
    public static final String TAG = "ErrorHelper";

    /**
     * Looks up display text for a string code. A null code throws NullPointerException, because a
     * switch on a String calls hashCode on it.
     */
    public static String getErrorMessage(Context context, String code) {
        // Default result: the case-less codes and MAINTENANCE, BAD_REPLY_ID, APP_VERSION_TOO_OLD,
        // NO_V1_TIMESTAMP, CAN_NOT_CALCULATE, LIB_VPN_ERROR and VIP_ONLY_SERVICE never reassign
        // it, so "FOO" comes back as "FOO".
        String message = code;

        new StringBuilder().append("getErrorMessage: ").append(code);

        // Labels compare with String equals, so matching is exact and case-sensitive: "token_used"
        // matches nothing and is returned unchanged.
        switch (code) {
            // A case that only breaks behaves exactly like having no case, leaving message equal
            // to the code.
            case Errors.MAINTENANCE:
                break;
            // The only case with a side effect: every call with this code writes the preference
            // and calls addAction again, so mapping it twice queues twice.
            case Errors.INVALID_REPLY_ID: {
                // Force a fresh service list download
                Preferences.setLong("last_services_update", 0L);
                AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
                // Empty string rather than the code itself, unlike the other cases that set no
                // resource text.
                message = "";
                break;
            }
            case Errors.BAD_REPLY_ID:
                break;
            case Errors.APP_VERSION_TOO_OLD:
                break;
            case Errors.NO_V1_TIMESTAMP:
                break;
            case Errors.CAN_NOT_CALCULATE:
                break;
            case Errors.APP_NO_NETWORK:
                message = context.getString(R.string.network_error);
                break;
            // Twelve internal codes collapse to the same system_error text, so the message alone
            // cannot tell them apart; the caller still holds the code string for that.
            case Errors.MANAGER_DATA_MISSING:
            case Errors.INVALID_ID_FORMAT:
            case Errors.INVALID_REQUEST:
            case Errors.INVALID_PUBLIC_KEY_FORMAT:
            case Errors.CONNECTION_ERROR:
            case Errors.CREATE_ERROR:
            case Errors.SYSTEM_ERROR:
            case Errors.FAILED_TO_CREATE:
            case Errors.IP_SEARCH_FAILED:
            case Errors.SERVICE_UNAVAILABLE:
            case Errors.CLIENT_NOT_FOUND:
            case Errors.CLIENT_CERTIFICATE_ERROR:
                message = context.getString(R.string.system_error);
                break;
            case Errors.NOPUBLICIP:
                message = context.getString(R.string.no_public_ip);
                break;
            case Errors.SERVER_ERROR:
                message = context.getString(R.string.server_error);
                break;
            case Errors.NOT_REGISTERED:
                message = context.getString(R.string.api_error_not_registered);
                break;
            case Errors.ALREADY_REGISTERED:
                message = context.getString(R.string.acount_already_registered);
                break;
            // Three credential-related codes share the bad_username_password text.
            case Errors.UNAUTHORIZED:
            case Errors.INVALID_CREDENTIALS_FORMAT:
            case Errors.INVALID_CREDENTIALS:
                message = context.getString(R.string.bad_username_password);
                break;
            case Errors.TOKEN_UNKNOWN:
                message = context.getString(R.string.api_error_token_unknown);
                break;
            case Errors.TOKEN_EXPIRED:
                message = context.getString(R.string.api_error_token_expired);
                break;
            case Errors.TOKEN_USED:
                message = context.getString(R.string.api_error_token_used);
                break;
            case Errors.TOKEN_INVALID:
                message = context.getString(R.string.api_error_token_invalid);
                break;
            case Errors.TOKEN_LIMIT:
                message = context.getString(R.string.api_token_limit);
                break;
            case Errors.LIB_VPN_ERROR:
                break;
            case Errors.USERNAME_TOO_LONG:
                message = context.getString(R.string.api_error_username_too_long);
                break;
            case Errors.PASSWORD_TOO_SHORT:
                message = context.getString(R.string.api_error_password_too_short);
                break;
            case Errors.PASSWORD_TOO_WEAK:
                message = context.getString(R.string.apie_error_password_too_weak);
                break;
            case Errors.PASSWORD_TOO_SIMPLE:
                message = context.getString(R.string.api_error_password_too_simple);
                break;
            // Both username format codes ask for an email address.
            case Errors.USERNAME_NOT_EMAIL:
            case Errors.INVALID_USERNAME_FORMAT:
                message = context.getString(R.string.enter_email_address);
                break;
            case Errors.GIFT_USED:
                message = context.getString(R.string.api_error_gift_used);
                break;
            case Errors.GIFT_UNAVAILABLE:
                message = context.getString(R.string.api_error_gift_unavailable);
                break;
            case Errors.UNKNOWN_REDEEM_TYPE:
                message = context.getString(R.string.api_error_invalid_redeem_type);
                break;
            // Both gift failure codes share api_error_gift_error.
            case Errors.GIFT_FAILED:
            case Errors.GIFT_FAILED_TO_CREATE:
                message = context.getString(R.string.api_error_gift_error);
                break;
            case Errors.LOGIN_LIMIT:
                message = context.getString(R.string.api_error_login_limit_reached);
                break;
            case Errors.UNKNOWN_ACTION:
                message = context.getString(R.string.unknown_action);
                break;
            case Errors.BAD_ACTION:
                message = context.getString(R.string.bad_action);
                break;
            case Errors.MISSING_ACTION:
                message = context.getString(R.string.missing_action);
                break;
            // A missing service and an invalid one get the same text.
            case Errors.SERVICE_NOT_FOUND:
            case Errors.INVALID_SERVICE:
                message = context.getString(R.string.service_not_found);
                break;
            case Errors.NO_SERVERS:
                message = context.getString(R.string.all_servers_are_busy);
                break;
            // Returns the raw code "VIP_ONLY_SERVICE", while VIP_SUBSCRIPTION_REQUIRED below gets
            // resource text.
            case Errors.VIP_ONLY_SERVICE:
                break;
            case Errors.TOKEN_UNLIMITED_SUBSCRIPTION:
                message = context.getString(R.string.api_error_unlimited_subscription);
                break;
            case Errors.VIP_SUBSCRIPTION_REQUIRED:
                message = context.getString(R.string.vip_subscription_required);
                break;
            case Errors.EMPTY_RESPONSE:
                message = context.getString(R.string.empty_response);
                break;
            case Errors.VPN_START_ERROR:
                message = context.getString(R.string.error_starting_vpn);
                break;
            case Errors.NO_AGREEMENT:
                message = context.getString(R.string.no_agreement);
                break;
            case Errors.ERROR_VPN_CONNECTION_LOST:
                message = context.getString(R.string.vpn_connection_lost);
                break;

        }

        // A resource string, the empty string for INVALID_REPLY_ID, or the original code; for a
        // non-null code it is never null.
        return message;
    }

    /**
     * Maps an integer result to the decimal text of an ErrorCodes constant: 256 becomes "201", 2
     * becomes "206", 9955 becomes "211". Any other value becomes LICENSING_UNKNOWN_ERROR, a dot
     * and the raw value, so 7 gives "204.7" and -1 gives "204.-1".
     */
    public static String getLicensingErrorCode(int error){
        switch (error) {
            case 256:
                // Appending "" turns the int constant into its decimal string; the other returns
                // use the same trick.
                return ErrorCodes.POLICY_LICENSED + "";
            case 561:
                return ErrorCodes.POLICY_NOT_LICENSED + "";
            case 291:
                return ErrorCodes.POLICY_RETRY + "";
            case 1:
                return ErrorCodes.LICENSECHECKERCALLBACK_ERROR_INVALID_PACKAGE_NAME + "";
            case 2:
                return ErrorCodes.LICENSECHECKERCALLBACK_ERROR_NON_MATCHING_UID + "";
            case 3:
                return ErrorCodes.LICENSECHECKERCALLBACK_ERROR_NOT_MARKET_MANAGED + "";
            case 4:
                return ErrorCodes.LICENSECHECKERCALLBACK_ERROR_CHECK_IN_PROGRESS + "";
            case 5:
                return ErrorCodes.LICENSECHECKERCALLBACK_ERROR_INVALID_PUBLIC_KEY + "";
            case 6:
                return ErrorCodes.LICENSECHECKERCALLBACK_ERROR_MISSING_PERMISSION + "";
            case 9955:
                return ErrorCodes.LICENSECHECKERCALLBACK_WAIT_TIMEOUT +"";
        }

        // Known values return a bare code with no dot, so a dot in the result marks an
        // unrecognised input.
        return ErrorCodes.LICENSING_UNKNOWN_ERROR + "." + error;
    }

    /**
     * Same scheme for billing results: -3 becomes "212", 1 becomes "215", 10400 becomes "223".
     * Input 229 returns "229", because BILLING_ERROR_EMPTY_USER_CREDENTIALS has that same number.
     */
    public static String getBillingErrorCode(int error){
        switch (error){
            case -3:
                return ErrorCodes.BILLING_SERVICE_TIMEOUT + "";

            case -2:
                return ErrorCodes.BILLING_FEATURE_NOT_SUPPORTED + "";

            case -1:
                return ErrorCodes.SERVICE_DISCONNECTED + "";

            case 1:
                return ErrorCodes.BILLING_USER_CANCELED + "";

            case 2:
                return ErrorCodes.BILLING_SERVICE_UNAVAILABLE + "";

            case 3:
                return ErrorCodes.BILLING_BILLING_UNAVAILABLE + "";

            case 4:
                return ErrorCodes.BILLING_ITEM_UNAVAILABLE + "";

            case 5:
                return ErrorCodes.BILLING_DEVELOPER_ERROR + "";

            case 6:
                return ErrorCodes.BILLING_ERROR + "";

            case 7:
                return ErrorCodes.BILLING_ITEM_ALREADY_OWNED + "";

            case 8:
                return ErrorCodes.BILLING_ITEM_NOT_OWNED + "";

            case 10400:
                return ErrorCodes.BILLING_ERROR_CONNECTION_RETRY_MAX_REACHED + "";

            case 10401:
                return ErrorCodes.BILLING_ERROR_CONNECTION_WAIT_TIMEOUT + "";

            // 1001 maps to CONNECTING (226) and 1000 to DISCONNECTED (225); each value appears
            // once, so the order of the cases does not matter.
            case 1001:
                return ErrorCodes.BILLING_CONNECTING + "";

            case 1000:
                return ErrorCodes.BILLING_DISCONNECTED + "";

            case 1003:
                return ErrorCodes.BILLING_CLOSED + "";

            case 229:
                return ErrorCodes.BILLING_ERROR_EMPTY_USER_CREDENTIALS + "";
        }

        // The literal 224 equals ErrorCodes.BILLING_UNKNOWN_ERROR, so an unknown value such as 9
        // gives "224.9". Changing that constant would not change this prefix.
        return 224 + "." + error;
    }

    /**
     * Integer codes that the two methods above return as text. Values 201 to 229 are each used
     * once: 201–211 come from getLicensingErrorCode and 212–229 from getBillingErrorCode.
     */
    public class ErrorCodes {
        /**
         * getLicensingErrorCode uses this value only as the prefix before a dot and the raw value.
         */
        public static final int LICENSING_UNKNOWN_ERROR = 204;
        public static final int POLICY_LICENSED = 201;
        public static final int POLICY_NOT_LICENSED = 202;
        public static final int POLICY_RETRY = 203;
        public static final int LICENSECHECKERCALLBACK_ERROR_INVALID_PACKAGE_NAME = 205;
        public static final int LICENSECHECKERCALLBACK_ERROR_NON_MATCHING_UID = 206;
        public static final int LICENSECHECKERCALLBACK_ERROR_NOT_MARKET_MANAGED = 207;
        public static final int LICENSECHECKERCALLBACK_ERROR_CHECK_IN_PROGRESS = 208;
        public static final int LICENSECHECKERCALLBACK_ERROR_INVALID_PUBLIC_KEY = 209;
        public static final int LICENSECHECKERCALLBACK_ERROR_MISSING_PERMISSION = 210;

        public static final int LICENSECHECKERCALLBACK_WAIT_TIMEOUT = 211;

        public static final int BILLING_SERVICE_TIMEOUT = 212;
        public static final int BILLING_FEATURE_NOT_SUPPORTED = 213;
        public static final int SERVICE_DISCONNECTED = 214;
        public static final int BILLING_USER_CANCELED = 215;
        public static final int BILLING_SERVICE_UNAVAILABLE = 216;
        public static final int BILLING_BILLING_UNAVAILABLE = 217;
        public static final int BILLING_ITEM_UNAVAILABLE = 218;
        public static final int BILLING_DEVELOPER_ERROR = 219;
        public static final int BILLING_ERROR= 220;
        public static final int BILLING_ITEM_ALREADY_OWNED= 221;
        public static final int BILLING_ITEM_NOT_OWNED= 222;
        public static final int BILLING_ERROR_CONNECTION_RETRY_MAX_REACHED= 223;
        public static final int BILLING_UNKNOWN_ERROR= 224;
        public static final int BILLING_DISCONNECTED = 225;
        public static final int BILLING_CONNECTING = 226;
        public static final int BILLING_CLOSED = 227;
        public static final int BILLING_ERROR_CONNECTION_WAIT_TIMEOUT = 228;
        public static final int BILLING_ERROR_EMPTY_USER_CREDENTIALS = 229;

    }


    /**
     * String codes recognised by getErrorMessage. Each value is spelled exactly as its constant
     * name, and matching is case-sensitive.
     */
    public class Errors {

        public static final String MAINTENANCE = "MAINTENANCE";

        public static final String APP_VERSION_TOO_OLD = "APP_VERSION_TOO_OLD";
        public static final String NO_V1_TIMESTAMP = "NO_V1_TIMESTAMP";
        public static final String CAN_NOT_CALCULATE = "CAN_NOT_CALCULATE";

        public static final String APP_NO_NETWORK = "APP_NO_NETWORK";
        public static final String MANAGER_DATA_MISSING = "MANAGER_DATA_MISSING";
        public static final String INVALID_REQUEST = "INVALID_REQUEST";
        public static final String INVALID_ID_FORMAT = "INVALID_ID_FORMAT";
        /**
         * Only INVALID_REPLY_ID triggers the service refresh; BAD_REPLY_ID, despite the similar
         * name, returns its code unchanged.
         */
        public static final String INVALID_REPLY_ID = "INVALID_REPLY_ID";
        public static final String BAD_REPLY_ID = "BAD_REPLY_ID";
        public static final String INVALID_PUBLIC_KEY_FORMAT = "INVALID_PUBLIC_KEY_FORMAT";
        public static final String CREATE_ERROR = "CREATE_ERROR";
        public static final String FAILED_TO_CREATE = "FAILED_TO_CREATE";
        public static final String IP_SEARCH_FAILED = "IP_SEARCH_FAILED";
        public static final String NOPUBLICIP = "NOPUBLICIP";
        public static final String LIB_VPN_ERROR = "LIB_VPN_ERROR";
        public static final String VPN_START_ERROR = "VPN_START_ERROR";

        public static final String CONNECTION_ERROR = "CONNECTION_ERROR";
        public static final String SYSTEM_ERROR = "SYSTEM_ERROR";
        public static final String SERVER_ERROR = "SERVER_ERROR";
        public static final String SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE";

        public static final String NOT_REGISTERED = "NOT_REGISTERED";
        public static final String ALREADY_REGISTERED = "ALREADY_REGISTERED";
        public static final String INVALID_CREDENTIALS = "INVALID_CREDENTIALS";
        public static final String INVALID_CREDENTIALS_FORMAT = "INVALID_CREDENTIALS_FORMAT";
        public static final String UNAUTHORIZED = "UNAUTHORIZED";
        public static final String USERNAME_TOO_LONG = "USERNAME_TOO_LONG";
        public static final String PASSWORD_TOO_SHORT = "PASSWORD_TOO_SHORT";
        public static final String PASSWORD_TOO_SIMPLE = "PASSWORD_TOO_SIMPLE";
        public static final String PASSWORD_TOO_WEAK = "PASSWORD_TOO_WEAK";
        public static final String USERNAME_NOT_EMAIL = "USERNAME_NOT_EMAIL";
        public static final String INVALID_USERNAME_FORMAT = "INVALID_USERNAME_FORMAT";
        public static final String LOGIN_LIMIT = "LOGIN_LIMIT";

        public static final String TOKEN_UNKNOWN = "TOKEN_UNKNOWN";
        public static final String TOKEN_USED = "TOKEN_USED";
        public static final String TOKEN_EXPIRED = "TOKEN_EXPIRED";
        public static final String TOKEN_INVALID = "TOKEN_INVALID";
        public static final String TOKEN_LIMIT = "TOKEN_LIMIT";

        public static final String GIFT_FAILED = "GIFT_FAILED";
        public static final String GIFT_FAILED_TO_CREATE = "GIFT_FAILED_TO_CREATE";
        public static final String GIFT_UNAVAILABLE = "GIFT_UNAVAILABLE";
        public static final String GIFT_USED = "GIFT_USED";

        public static final String UNKNOWN_REDEEM_TYPE = "UNKNOWN_REDEEM_TYPE";
        public static final String UNKNOWN_ACTION = "UNKNOWN_ACTION";
        public static final String BAD_ACTION = "BAD_ACTION";
        public static final String MISSING_ACTION = "MISSING_ACTION";

        public static final String SERVICE_NOT_FOUND = "SERVICE_NOT_FOUND";
        public static final String INVALID_SERVICE = "INVALID_SERVICE";
        public static final String NO_SERVERS = "NO_SERVERS";
        public static final String VIP_ONLY_SERVICE = "VIP_ONLY_SERVICE";
        public static final String TOKEN_UNLIMITED_SUBSCRIPTION = "TOKEN_UNLIMITED_SUBSCRIPTION";
        public static final String CLIENT_CERTIFICATE_ERROR = "CLIENT_CERTIFICATE_ERROR";

        public static final String VIP_SUBSCRIPTION_REQUIRED = "VIP_SUBSCRIPTION_REQUIRED";
        public static final String EMPTY_RESPONSE = "EMPTY_RESPONSE";
        public static final String CLIENT_NOT_FOUND = "CLIENT_NOT_FOUND";
        public static final String NO_AGREEMENT = "NO_AGREEMENT";
        public static final String ERROR_VPN_CONNECTION_LOST = "ERROR_VPN_CONNECTION_LOST";
    }
}
