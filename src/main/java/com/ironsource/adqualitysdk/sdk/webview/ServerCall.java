/*
 * Contract for a server exchange whose Response exposes an integer status code and a message.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface ServerCall {
    Response getResponse();

    interface Response {
        int getCode();

        String getMessage();
    }
}
