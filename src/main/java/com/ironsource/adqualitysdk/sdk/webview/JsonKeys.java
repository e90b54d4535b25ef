/*
 * Static, public and non-final key-name fields shared across the package, so any class may
 * reassign them at runtime.
 */
package com.ironsource.adqualitysdk.sdk.webview;

// JSON key names; they are hidden strings, so none is held here.
public final class JsonKeys {
    /**
     * No field here is final, so none can serve as a compile-time constant or a switch case label.
     */
    public static String identifierKey = "";
    public static String timestampKey = "";
    public static String LANGUAGE = "";
    public static String PATH = "";
    public static String HOST = "";
    public static String VERSION = "";
    public static String NAME = "";
    public static String TYPE = "";
    public static String LABEL = "";
    public static String BODY = "";
    public static String AUTHOR = "";
    public static String EVENT_RECEIVED = "";
    public static String TOKEN_KEY = "";
    public static String AD_CONFIG_KEY = "";
    public static String APP_NAME_KEY = "";
    public static String PAGE_URL_KEY = "";
    public static String TAGS_KEY = "";
    public static String EXTRAS_KEY = "";
    public static String IS_ATTACHED = "";
    public static String ADD_ONLY = "";
}
