/*
 * Requests a Play Integrity token for a given nonce and reports the outcome to an
 * IntegrityCheckListener. The constructor stores the context, nonce and listener, then calls
 * checkIntegrity, which attaches three listener fields for success, failure and cancellation. Each
 * of these passes its result through Statics.mainThread to the listener. The failure path turns
 * the exception message into a numeric code, a type name and, for some codes, localized text.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.cylenia.vpn.R;

import java.nio.charset.StandardCharsets;

public class GoogleIntegrityUtil {

    public final String TAG = this.getClass().getName();

    public Context context;
    public String nonce;

    public IntegrityCheckListener integrityCheckListener;

    /**
     * Starting the request here works because the listener fields are instance initializers, which
     * run before the constructor body, so they are set when checkIntegrity attaches them.
     */
    public GoogleIntegrityUtil(Context context, String nonce, IntegrityCheckListener listener) {
        this.context = context;
        this.nonce = nonce;
        this.integrityCheckListener = listener;

        checkIntegrity();
    }

    /**
     * Each call builds a new manager and request from the current nonce field, so calling it again
     * starts a second request with the same listeners.
     */
    public final void checkIntegrity() {
        // Create an instance of a manager.
        IntegrityManager integrityManager = IntegrityManagerFactory.create(context);

        // Request the integrity token by providing a nonce.
        Task<IntegrityTokenResponse> integrityTokenResponse = integrityManager.requestIntegrityToken(
                IntegrityTokenRequest.builder()
                        .setNonce(nonce)
                        .build());

        integrityTokenResponse.addOnSuccessListener(onSuccessListener);
        integrityTokenResponse.addOnFailureListener(onFailureListener);
        integrityTokenResponse.addOnCanceledListener(onCanceledListener);
    }

    /**
     * checkIntegrity sends the nonce field as given and does not call this. It encodes UTF-8 bytes
     * as URL-safe Base64 with no line breaks but with padding: "ab" becomes "YWI=".
     */
    public final String setupNonce(String requestHash) {
        return Base64.encodeToString(requestHash.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * integrityCheckListener is read when the task completes, not when the listener is attached,
     * so setting it to null before then drops the callback.
     */
    public OnSuccessListener<IntegrityTokenResponse> onSuccessListener = (integrityTokenResponse) -> {
        if(integrityCheckListener != null)
            Statics.mainThread(() -> integrityCheckListener.onToken(integrityTokenResponse.token()));
    };

    public OnCanceledListener onCanceledListener = () -> {
        if(integrityCheckListener != null)
            Statics.mainThread(() -> integrityCheckListener.onCancelled());
    };

    public OnFailureListener onFailureListener = (e) -> {
        e.printStackTrace();
        // The error code is the number before the first ':' in the message
        int errorCode = Integer.MIN_VALUE;
        // "-12: ..." yields "-12", then -12 and GOOGLE_SERVER_UNAVAILABLE. A null message, a
        // missing ':' or a non-number before it throws inside the try, leaving Integer.MIN_VALUE
        // for the default case.
        try {
            errorCode = Integer.parseInt(e.getMessage()
                    .substring(0, e.getMessage().indexOf(":")));
        } catch (Exception ignore) {
        }

        // Stays empty unless one of the eight codes with a resource string sets it, so onFailure
        // can receive "".
        String errorMessage = "";
        String errorType = "";
        switch (errorCode) {
            case -10:
                errorType = "NONCE_TOO_SHORT";
                break;
            case -11:
                errorType = "NONCE_TOO_LONG";
                break;
            case -12:
                errorType = "GOOGLE_SERVER_UNAVAILABLE";
                break;
            case -13:
                errorType = "NONCE_IS_NOT_BASE64";
                break;
            case -15:
                errorType = "PLAY_SERVICES_VERSION_OUTDATED";
                errorMessage = context.getString(R.string.integrity_play_services_version_outdated);
                break;
            case -5:
                errorType = "APP_NOT_INSTALLED";
                break;
            case -14:
                errorType = "PLAY_STORE_VERSION_OUTDATED";
                errorMessage = context.getString(R.string.integrity_play_store_version_outdated);
                break;
            case -16:
                errorType = "CLOUD_PROJECT_NUMBER_IS_INVALID";
                break;
            case -8:
                errorType = "TOO_MANY_REQUESTS";
                break;
            case -9:
                errorType = "CANNOT_BIND_TO_SERVICE";
                errorMessage = context.getString(R.string.integrity_cannot_bind_to_service);
                break;
            case -3:
                errorType = "NETWORK_ERROR";
                errorMessage = context.getString(R.string.integrity_network_error);
                break;
            // A parsed 0 is still reported through onFailure, with type NO_ERROR.
            case 0:
                errorType = "NO_ERROR";
                break;
            case -100:
                errorType = "INTERNAL_ERROR";
                break;
            case -1:
                errorType = "API_NOT_AVAILABLE";
                errorMessage = context.getString(R.string.integrity_api_not_available);
                break;
            case -2:
                errorType = "PLAY_STORE_NOT_FOUND";
                errorMessage = context.getString(R.string.integrity_play_store_not_found);
                break;
            case -4:
                errorType = "PLAY_STORE_ACCOUNT_NOT_FOUND";
                errorMessage = context.getString(R.string.integrity_play_store_account_not_found);
                break;
            case -6:
                errorType = "PLAY_SERVICES_NOT_FOUND";
                errorMessage = context.getString(R.string.integrity_play_services_not_found);
                break;
            case -7:
                errorType = "APP_UID_MISMATCH";
                break;
            // Keeps the whole message in the type; a null message gives "E_null".
            default:
                errorType = "E_" + e.getMessage();
                break;
        }

        new StringBuilder().append("on failed integrity check: ").append(errorCode).append(" ").append(errorType);


        // Effectively final copies, because the lambda below cannot capture locals that were
        // reassigned above.
        int finalErrorCode = errorCode;
        String finalErrorType = errorType;
        String finalErrorMessage = errorMessage;
        if(integrityCheckListener != null)
            Statics.mainThread(() -> integrityCheckListener.onFailure(finalErrorCode, finalErrorType, finalErrorMessage));
    };

    /**
     * onFailure receives the parsed code, its type name and display text that may be empty.
     */
    public interface IntegrityCheckListener {
        void onToken(String token);
        void onFailure(int errorCode, String errorType, String errorMessage);
        void onCancelled();
    }
}
