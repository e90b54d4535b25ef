/*
 * Builds a JSON object describing the app package and session: it reads the first-install and
 * last-update times through PackageTimes, adds optional flags and the files source under keys
 * produced by dBuilder, then merges two field sets taken from EventDispatcher. dBuilder runs its
 * transform while holding StringCipher.lock, because it works through the static
 * StringCipher.index and value fields that other callers share.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONException;
import org.json.JSONObject;

public final class InfoJsonBuilder {

    public static JSONObject buildInfoJson(
            String filesSource, EventDispatcher eventDispatcher, PackageTimes packageTimes,
            Context context, boolean isPreload, DeviceSessionState sessionState) {
        JSONObject jsonObject = new JSONObject();

        long appFirstInstallTime = packageTimes.getFirstInstallTime(context.getPackageName());
        long appLastUpdateTime = packageTimes.getLastUpdateTime(context.getPackageName());

        try {
            // Times of zero or below are left out rather than written.
            if (appFirstInstallTime > 0) {
                jsonObject.put(dBuilder("", (ViewConfiguration.getWindowTouchSlop() >> 8) + 1).intern(), appFirstInstallTime);
            }
            if (appLastUpdateTime > 0) {
                jsonObject.put(dBuilder("", 1 - (ViewConfiguration.getTouchSlop() >> 8)).intern(), appLastUpdateTime);
            }
            // Flags are put only when true, so an absent key stands for false.
            if (isPreload) {
                jsonObject.put(dBuilder("", (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1).intern(), true);
            }
            if (sessionState.isInitialized()) {
                jsonObject.put(dBuilder("", 1 - Color.alpha(0)).intern(), true);
            }
            jsonObject.put(dBuilder("", View.MeasureSpec.makeMeasureSpec(0, 0) + 1).intern(), filesSource);
        } catch (JSONException e) {
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            Logger.logError(
                    dBuilder("", 1 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)).intern(),
                    dBuilder("", Color.green(0) + 1).intern(), e);
        }

        // Both field sets are merged after the local entries, first then second; how clashing keys
        // resolve is up to JsonUtils.mergeInto.
        JsonUtils.mergeInto(jsonObject, eventDispatcher.getFirstFields());
        JsonUtils.mergeInto(jsonObject, eventDispatcher.getSecondFields());

        return jsonObject;
    }

    public static long decodeKey = -1847592326879982375L;

    // Decodes an obfuscated string constant
    public static String dBuilder(String str, int seed) {
        char[] charArray = (char[]) (str != null ? str.toCharArray() : str);
        // The lock is needed because index and value are static fields that sBuilder in
        // WebViewHolder also writes.
        synchronized (StringCipher.lock) {
            char[] transformed = StringCipher.transform(decodeKey, charArray, seed);
            // The first four chars of the transformed array act as a repeating mask: each later
            // char at position i is XORed with the low 16 bits of (i - 4) * decodeKey, then with
            // the mask char at i % 4, so position 6 uses mask char 2. The returned string leaves
            // out those four mask chars.
            StringCipher.index = 4;
            while (StringCipher.index < transformed.length) {
                StringCipher.value = StringCipher.index - 4;
                int i2 = (char) (transformed[StringCipher.index] ^ (StringCipher.value * decodeKey));
                int i = StringCipher.index;
                transformed[i] = (char) (i2 ^ transformed[StringCipher.index % 4]);
                StringCipher.index++;
            }
            return new String(transformed, 4, transformed.length - 4);
        }
    }

}
