/*
 * Failure reasons passed to adQualitySdkInitFailed. initialize reports EXCEPTION_ON_INIT when its
 * task throws.
 */
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityInitError {
    AD_NETWORK_VERSION_NOT_SUPPORTED_YET, CONFIG_LOAD_TIMEOUT, NO_NETWORK_CONNECTION, EXCEPTION_ON_INIT
}
