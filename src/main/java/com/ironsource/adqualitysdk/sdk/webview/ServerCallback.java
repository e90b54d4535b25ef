/*
 * Server callback with two abstract methods. The default onSuccess and onError only forward to
 * onResponse and onFailure, so implementers need write just those two.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.io.UnsupportedEncodingException;

public interface ServerCallback {
    void onResponse(ServerCall call) throws UnsupportedEncodingException;

    void onFailure(ServerCall call, String message);

    default void onSuccess(ServerCall call) throws UnsupportedEncodingException {
        onResponse(call);
    }

    default void onError(ServerCall call, String message) {
        onFailure(call, message);
    }
}
