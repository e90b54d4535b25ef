/*
 * Final class with no members, so it holds no state.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class AdStoreC {
}
