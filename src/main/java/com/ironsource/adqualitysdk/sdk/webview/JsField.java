/*
 * Describes a field with an id, name, SDK version, validation flag and start and release steps.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface JsField {
    boolean requiresValidation();

    String getId();

    String getSdkVersion();

    String getName();

    void release();

    void start();
}
