/*
 * Exposes SDK state and per-ad data to a web bridge through small accessors. Static helpers read
 * singletons (SdkConfig, ActivityHolder, ViewWatcher, ConfigManager) or a passed AdEventTracker,
 * and the list-taking methods pull positional arguments through the inherited getArgument.
 * registerCallback routes a tracker's incoming messages to a FieldInfo handler, while sendEvent
 * and dispatchEvent push events outward. Most methods also update the two shared static counters,
 * and decodeText builds the log tag used by logMessage under a lock shared with other callers.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends ArgumentBase for its positional argument readers; registerCallback and dispatchEvent are
 * instance methods, the rest are static.
 */
public final class BridgeApi extends ArgumentBase {
    // Control-flow counters.
    public static int flowParity = 1;
    /**
     * With cipherKey and cipherSalt, XORed into every character decodeText emits, so changing any
     * of them changes every decoded tag.
     */
    public static char cipherMask = '\uc490';
    public static long cipherKey;
    public static int cipherSalt;
    public static int flowIndex;

    /**
     * Returns a new AdStoreA on each call; nothing is cached or shared between callers.
     */
    public static AdStoreA createDd() {
        AdStoreA adStoreA = new AdStoreA();
        int i = flowParity + 23;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            int i1 = 37 / 0;
        }
        return adStoreA;
    }

    public static AdStoreC createDe2() {
        AdStoreC adStoreC = new AdStoreC();
        int i = flowIndex + 27;
        flowParity = i % 128;
        if (i % 2 == 0) {
            int i1 = 66 / 0;
        }
        return adStoreC;
    }

    public static BridgeRecord createDf() {
        BridgeRecord bridgeRecord = new BridgeRecord();
        int i = flowParity + 77;
        flowIndex = i % 128;
        int i2 = i % 2;
        return bridgeRecord;
    }

    public static SessionPayload createCw() {
        SessionPayload sessionPayload = new SessionPayload();
        int i = flowIndex + 31;
        flowParity = i % 128;
        if (i % 2 != 0) {
            return sessionPayload;
        }
        int i1 = 70 / 0;
        return sessionPayload;
    }

    public static String getSdkVersion() {
        int i = flowIndex + 93;
        flowParity = i % 128;
        int i2 = i % 2;
        String sdkVersion = IronSourceAdQuality.getSDKVersion();
        int i3 = flowIndex + 59;
        flowParity = i3 % 128;
        int i4 = i3 % 2;
        return sdkVersion;
    }

    /**
     * Reads readiness from the SdkConfig singleton on every call instead of holding a copy.
     */
    public static boolean isReady() {
        int i = flowIndex + 7;
        flowParity = i % 128;
        if (i % 2 == 0) {
            SdkConfig.getInstance().isReady();
            throw null;
        }
        return SdkConfig.getInstance().isReady();
    }

    public static boolean isActive() {
        int i = flowIndex + 73;
        flowParity = i % 128;
        if (i % 2 == 0) {
            SdkConfig.getInstance().isActive();
            throw null;
        }
        return SdkConfig.getInstance().isActive();
    }

    public static JSONObject getInfo() {
        int i = flowIndex + 17;
        flowParity = i % 128;
        JSONObject info;
        if (i % 2 != 0) {
            info = SdkConfig.getInstance().getInfo();
        } else {
            info = SdkConfig.getInstance().getInfo();
            int i1 = 93 / 0;
        }
        return info;
    }

    public static double getRate() {
        int i = flowParity + 85;
        flowIndex = i % 128;
        int i2 = i % 2;
        double rate = SdkConfig.getInstance().getRate();
        int i3 = flowParity + 91;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
        return rate;
    }

    public static Activity getActivity() {
        int i = flowParity + 1;
        flowIndex = i % 128;
        int i1 = i % 2 == 0 ? 0 : 1;
        ActivityHolder holder = ActivityHolder.getInstance();
        if (i1 != 0) {
            holder.getActivity();
            throw null;
        }
        return holder.getActivity();
    }

    /**
     * Most recent touch from the ViewWatcher singleton; getLastTouchTime and buildPayload
     * dereference this result without a null check.
     */
    public static TouchPoint getLastTouch() {
        int i = flowIndex + 53;
        flowParity = i % 128;
        if (i % 2 == 0) {
            ViewWatcher.getInstance().getLastTouch();
            throw null;
        }
        return ViewWatcher.getInstance().getLastTouch();
    }

    /**
     * Returns the whole ad-details object; getName, getPlacement, getToken and getAppId each read
     * one field of it.
     */
    public static Object getData(AdEventTracker adEventTracker) {
        int i = flowIndex + 49;
        flowParity = i % 128;
        if (i % 2 == 0) {
            adEventTracker.getAdDetails();
            throw null;
        }
        return adEventTracker.getAdDetails();
    }

    public static Object getContext(AdEventTracker adEventTracker) {
        int i = flowParity + 33;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            adEventTracker.getContext();
            throw null;
        }
        Context context = adEventTracker.getContext();
        int i2 = flowIndex + 31;
        flowParity = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return context;
    }

    /**
     * Calls getLastTouch, which updates the counters itself, then takes its timestamp; a null
     * touch point ends in a NullPointerException.
     */
    public static long getLastTouchTime() {
        int i = flowParity + 3;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            getLastTouch().getTime();
            throw null;
        }
        long time = getLastTouch().getTime();
        int i2 = flowIndex + 47;
        flowParity = i2 % 128;
        int i3 = i2 % 2;
        return time;
    }

    /**
     * Argument 0 must be an Integer ad-type code; it is mapped through ISAdQualityAdType.fromInt
     * and the constant's name is lowercased with the default locale, so a constant named ABC_DEF
     * would give abc_def.
     */
    public static String getAdTypeName(List<Object> list) {
        int i = flowParity + 93;
        flowIndex = i % 128;
        int i2 = i % 2;
        return ISAdQualityAdType.fromInt(getArgument(list, 0, Integer.class).intValue()).name().toLowerCase();
    }

    public static String getName(AdEventTracker adEventTracker) {
        int i = flowParity + 93;
        flowIndex = i % 128;
        int i1 = i % 2 != 0 ? 15 : 67;
        String name = adEventTracker.getAdDetails().getName();
        if (i1 != 67) {
            int i2 = 41 / 0;
        }
        int i3 = flowParity + 45;
        flowIndex = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return name;
    }

    public static String getPlacement(AdEventTracker adEventTracker) {
        int i = flowIndex + 115;
        flowParity = i % 128;
        int i1 = i % 2 == 0 ? 21 : 5;
        String placement = adEventTracker.getAdDetails().getPlacement();
        if (i1 == 21) {
            int i2 = 95 / 0;
        }
        return placement;
    }

    public static long getTime() {
        int i = flowIndex + 51;
        flowParity = i % 128;
        int i2 = i % 2;
        long time = TimeUtils.now();
        int i3 = flowParity + 21;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
        return time;
    }

    /**
     * Token of the tracker's session, distinct from getToken, which reads the ad-details token.
     */
    public static String getSessionToken(AdEventTracker adEventTracker) {
        int i = flowIndex + 45;
        flowParity = i % 128;
        int i2 = i % 2;
        String token = adEventTracker.getSession().getToken();
        int i3 = flowParity + 37;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
        return token;
    }

    public static String getToken(AdEventTracker adEventTracker) {
        int i = flowIndex + 89;
        flowParity = i % 128;
        int i2 = i % 2;
        String token = adEventTracker.getAdDetails().getToken();
        int i3 = flowIndex + 49;
        flowParity = i3 % 128;
        int i4 = i3 % 2;
        return token;
    }

    public static String getAppId(AdEventTracker adEventTracker) {
        int i = flowParity + 23;
        flowIndex = i % 128;
        int i1 = i % 2 != 0 ? 96 : 12;
        AdDetails adDetails = adEventTracker.getAdDetails();
        if (i1 == 96) {
            adDetails.getAppId();
            throw null;
        }
        return adDetails.getAppId();
    }

    public static JSONObject getJson(AdEventTracker adEventTracker) {
        int i = flowParity + 61;
        flowIndex = i % 128;
        int i2 = i % 2;
        if (i2 != 0) {
            adEventTracker.getJson();
            throw null;
        }
        JSONObject json = adEventTracker.getJson();
        int i3 = flowIndex + 81;
        flowParity = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return json;
    }

    /**
     * Argument 0 is a FieldInfo handler; when it is null no listener is installed. Otherwise the
     * installed listener hands eventSource, the tracker and a two-item list [message, payload] to
     * FieldInfo.invoke for each incoming message. The method itself returns null.
     */
    public final Object registerCallback(final AdEventTracker adEventTracker, List<Object> list, final EventSource eventSource) {
        int i = flowIndex + 105;
        flowParity = i % 128;
        int i2 = i % 2;
        final FieldInfo fieldInfo = getArgument(list, 0, FieldInfo.class);
        if (fieldInfo != null) {
            adEventTracker.setMessageListener(new JsMessageListener() {
                @Override
                public final JSONObject onMessage(String message, JSONObject payload) {
                    // The invoke result's value is cast to JSONObject to become the reply, so a
                    // non-JSON value raises ClassCastException here.
                    return (JSONObject) fieldInfo.invoke(eventSource, adEventTracker, Arrays.asList(new Object[]{message, payload})).getValue();
                }
            });
        }
        int i3 = flowParity + 117;
        flowIndex = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Argument 0 is the event name and argument 1 its JSON payload; both branches read them
     * identically before the tracker sends them. Returns null.
     */
    public static Object sendEvent(AdEventTracker adEventTracker, List<Object> list) {
        String eventName;
        JSONObject payload;
        int i = flowIndex + 83;
        flowParity = i % 128;
        if (i % 2 != 0) {
            eventName = getArgument(list, 0, String.class);
            payload = getArgument(list, 1, JSONObject.class);
        } else {
            eventName = getArgument(list, 0, String.class);
            payload = getArgument(list, 1, JSONObject.class);
        }
        adEventTracker.sendEvent(eventName, payload);
        return null;
    }

    /**
     * Argument 0 names the event and argument 1 is a nested list of its arguments. The dispatcher
     * is looked up from ConfigManager at call time; with none configured the event is dropped
     * without error.
     */
    public final Object dispatchEvent(List<Object> list) {
        String eventName = getArgument(list, 0, String.class);
        List<Object> args = getListArgument(list, 1);
        EventDispatcher dispatcher = ConfigManager.getInstance().getEventDispatcher();
        if (dispatcher != null) {
            dispatcher.dispatch(eventName, args);
            int i = flowIndex + 67;
            flowParity = i % 128;
            int i2 = i % 2;
        }
        int i = flowParity + 69;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Logs argument 0 through Logger3 under a tag built by decodeText; intern() keeps one shared
     * String instance for that tag.
     */
    public static Object logMessage(List<Object> list) {
        int i = flowIndex + 3;
        flowParity = i % 128;
        int i2 = i % 2;
        Logger3.log(decodeText("\0\0\0\0", Color.alpha(0), "", (char) View.combineMeasuredStates(0, 0), "").intern(),
                getArgument(list, 0, String.class));
        int i3 = flowIndex + 125;
        flowParity = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 87 / 0;
        }
        return null;
    }

    /**
     * Packs the last touch's x, y, wall time and uptime into a JSONObject via
     * JsonArrayUtils.toJson; like getLastTouchTime it needs a non-null touch point.
     */
    public static JSONObject buildPayload() {
        int i = flowParity + 109;
        flowIndex = i % 128;
        int i2 = i % 2;
        TouchPoint lastTouch = getLastTouch();
        JSONObject payload = JsonArrayUtils.toJson(lastTouch.getX(), lastTouch.getY(), lastTouch.getTime(), lastTouch.getUptime());
        int i3 = flowParity + 11;
        flowIndex = i3 % 128;
        if (i3 % 2 == 0) {
            return payload;
        }
        int i4 = 27 / 0;
        return payload;
    }

    // Decodes an obfuscated string with a rolling four-character key.
    public static String decodeText(String state, int offset, String encoded, char mask, String key) {
        // All three strings must be non-null, and key and state need at least four characters
        // because slots 0 to 3 are indexed below.
        char[] keySource = key != null ? key.toCharArray() : null;
        char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
        char[] stateSource = state != null ? state.toCharArray() : null;
        // The lock guards StringCipher2.position and lastKey, static fields that
        // WebBridgeUtils.decodeText also writes.
        synchronized (StringCipher2.lock) {
            // Working copies leave the caller's strings untouched; mask then alters key slot 0 and
            // offset is added to state slot 2.
            char[] keyChars = keySource.clone();
            char[] stateChars = stateSource.clone();
            keyChars[0] = (char) (mask ^ keyChars[0]);
            stateChars[2] += (char) offset;
            int length = encodedChars.length;
            char[] result = new char[length];
            StringCipher2.position = 0;
            while (true) {
                int index = StringCipher2.position;
                if (index >= length) {
                    return new String(result);
                }
                // For position p, key slot p mod 4 times 32718 plus state slot (p+2) mod 4, modulo
                // 65535, is the next key char; example: key 3, state 5 gives 98159, so key char
                // 32624. A carry, key slot (p+3) mod 4 times 32718 plus that state char divided by
                // 65535, goes to state slot (p+3) mod 4, and the new key char overwrites key slot
                // (p+3) mod 4.
                int i = (index + 2) % 4;
                int i2 = (index + 3) % 4;
                int scaled = keyChars[index % 4] * 32718;
                char stateChar = stateChars[i];
                char keyChar = (char) ((scaled + stateChar) % 65535);
                StringCipher2.lastKey = keyChar;
                stateChars[i2] = (char) ((keyChars[i2] * 32718 + stateChar) / 65535);
                keyChars[i2] = keyChar;
                int pos = StringCipher2.position;
                // The new key char is XORed with the encoded char and the three cipher fields; the
                // char cast keeps only the low 16 bits of the long cipherKey.
                result[pos] = (char) (int) (keyChar ^ encodedChars[pos] ^ cipherKey ^ cipherSalt ^ cipherMask);
                StringCipher2.position = pos + 1;
            }
        }
    }
}
