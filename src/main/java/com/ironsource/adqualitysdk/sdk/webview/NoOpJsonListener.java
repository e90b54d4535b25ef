/*
 * Implements every JsonEventHandler method with an empty body, so events passed to it are dropped.
 * BaseJsonListener keeps one as emptyDelegate and getDelegate returns it when no delegate has been
 * set, which lets the listener forward events without checking for null.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public final class NoOpJsonListener<K, T> implements JsonEventHandler<K, T> {

    @Override
    public final void onShow(JSONObject eventData, K triggerName, T webViewKey) {
    }

    @Override
    public final void onLoad(JSONObject eventData, K triggerName, T webViewKey) {
        // DO NOTHING
    }

    @Override
    public final void onError(JSONObject eventData, K triggerName, T webViewKey) {
        // DO NOTHING
    }

    @Override
    public final void onErrorWithData(JSONObject eventData, K triggerName, Object dataForErrorEvent, T webViewKey) {
        // DO NOTHING
    }

    @Override
    public final void onClose(JSONObject eventData, K triggerName, T webViewKey) {
        // DO NOTHING
    }

    @Override
    public final void onCloseWithData(JSONObject eventData, K triggerName, Object dataForErrorEvent, T webViewKey) {
        // DO NOTHING
    }

    @Override
    public final void onHide(JSONObject eventData, K triggerName, T webViewKey) {
        // DO NOTHING
    }

    @Override
    public final void onHideWithData(JSONObject eventData, K triggerName, Object dataForErrorEvent, T webViewKey) {
        // DO NOTHING
    }
}
