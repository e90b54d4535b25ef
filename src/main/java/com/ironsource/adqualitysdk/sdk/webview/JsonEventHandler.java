/*
 * Receives show, load, error, close, hide, update and data add or remove events, each with its
 * JSON data, a trigger name of type K and a webview key of type T. The WithData variants add an
 * untyped data argument.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

// Every event is optional to handle.
public interface JsonEventHandler<K, T> {
    default void onShow(JSONObject eventData, K triggerName, T webViewKey) {
    }

    default void onLoad(JSONObject eventData, K triggerName, T webViewKey) {
    }

    default void onError(JSONObject eventData, K triggerName, T webViewKey) {
    }

    default void onErrorWithData(JSONObject eventData, K triggerName, Object data, T webViewKey) {
    }

    default void onClose(JSONObject eventData, K triggerName, T webViewKey) {
    }

    default void onCloseWithData(JSONObject eventData, K triggerName, Object data, T webViewKey) {
    }

    default void onHide(JSONObject eventData, K triggerName, T webViewKey) {
    }

    default void onHideWithData(JSONObject eventData, K triggerName, Object data, T webViewKey) {
    }

    default void onUpdate(JSONObject eventData, K triggerName, T webViewKey) {
    }

    default void addData(JSONObject eventData, K triggerName, T webViewKey) {
    }

    default void removeData(JSONObject eventData, K triggerName, T webViewKey) {
    }

    /**
     * Returns null by default, so callers must allow for no label.
     */
    default String getLabel(Object view) {
        return null;
    }
}
