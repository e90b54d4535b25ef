/*
 * Exposes a small set of ad-mediation SDK operations through a named bridge object, and resolves
 * certain class names to SDK classes. createCallbacks registers five callbacks that cast their
 * first argument and pass it to static helpers: two placement-name lookups, an
 * impression-data-to-JSON conversion, and impression-listener registration and removal.
 * findClassByName maps a name string to a Class object, and getSdkVersion reports the SDK version.
 * Callback keys and class names are built at runtime by two string decoders that hold static locks
 * while they run. Nearly all methods read and rewrite the two shared static counters without
 * synchronization.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.amazon.device.ads.DTBAdView;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoAutomaticListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.ironsource.sdk.controller.ControllerActivity;
import com.ironsource.sdk.controller.InterstitialActivity;
import com.ironsource.sdk.controller.OpenUrlActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The BaseBridge subclass supplies the callbacks, the class lookup and the SDK version string that
 * its parent consumes.
 */
public final class IronSourceBridge extends BaseBridge {

    // Counters stepped on every call; their parity drives the guard branches.
    public static int stateCounter = 1;
    /**
     * Every assignment takes a non-negative sum modulo 128, so once written this stays in 0..127;
     * it starts at the int default and is rewritten by almost every method below.
     */
    public static int stateIndex;
    // Keys mixed into the string decoders.
    public static long keyPosition = -8906056810131635497L;
    /**
     * Applied by decryptString to every output char, after the rolling state and the data char.
     */
    public static char keyChar = '\uFDE9';
    /**
     * XORed into every decryptString output char; only its low 16 bits reach the result.
     */
    public static int keyInt;
    /**
     * Like keyInt, a long used in the decryptString XOR chain and truncated to 16 bits by the char
     * cast.
     */
    public static long keyLong;

    /**
     * The bridge name is handed to BaseBridge unchanged; this class keeps no instance state of its
     * own.
     */
    public IronSourceBridge(String aJsObjectName) {
        super(aJsObjectName);
    }

    @Override
    public final Map<String, BaseBridge.Callback> createCallbacks() {
        Map<String, BaseBridge.Callback> callbacks = new HashMap<>();

        // The sign of the maximum volume is added to the seed: a positive value gives 47269, zero
        // gives 47268, a negative value gives 47267.
        float maxVolume = AudioTrack.getMaxVolume();
        callbacks.put(decodeString("", (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 47268).intern(), new BaseBridge.Callback() {
            @Override
            public final Object invoke(List<Object> args, BridgeArgs aBridgeArgs) {
                // A null Placement is passed through, and getPlacementName answers it with null
                // before touching the counters.
                return getPlacementNameSafe((Placement) args.get(0));
            }
        });

        float minVolume = AudioTrack.getMinVolume();
        // The seed is 23099 minus the sign of the minimum volume, so a minimum of 0.0 gives
        // exactly 23099.
        callbacks.put(decodeString("", 23099 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)).intern(), new BaseBridge.Callback() {
            @Override
            public final Object invoke(List<Object> args, BridgeArgs aBridgeArgs) {
                // There is no null check on this path, so a null layout reaches
                // layout.getPlacementName and throws NullPointerException.
                return getBannerPlacementName((IronSourceBannerLayout) args.get(0));
            }
        });

        // getPackedPositionForGroup(0) feeds its sign into the offset: a zero result gives
        // -1698847737, a positive one gives -1698847738.
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        callbacks.put(decryptString("\0\0\0\0", -1698847737 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                "",
                (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), "").intern(), new BaseBridge.Callback() {
            @Override
            public final Object invoke(List<Object> args, BridgeArgs aBridgeArgs) {
                // The returned JSONObject is whatever ImpressionData.getAllData yields; the bridge
                // does not wrap or copy it here.
                return toJsonSafe((ImpressionData) args.get(0));
            }
        });

        // TextUtils.lastIndexOf finds nothing in an empty range and returns -1, so the seed works
        // out to 32602 + 1 = 32603.
        callbacks.put(decodeString("", 32602 - TextUtils.lastIndexOf("", '0', 0, 0)).intern(), new BaseBridge.Callback() {
            @Override
            public final Object invoke(List<Object> args, BridgeArgs aBridgeArgs) {
                addImpressionListener((ImpressionDataListener) args.get(0));

                // The listener helpers return void, so the callback reports null to the bridge.
                return null;
            }
        });

        // The offset is -1 - (-1) = 0, and resolveSizeAndState(0, 0, 0) yields size 0, so the mask
        // char is 32126.
        callbacks.put(decryptString("\0\0\0\0", -1 - TextUtils.lastIndexOf("", '0', 0),
                "",
                (char) (View.resolveSizeAndState(0, 0, 0) + 32126), "").intern(), new BaseBridge.Callback() {
            @Override
            public final Object invoke(List<Object> args, BridgeArgs aBridgeArgs) {
                removeImpressionListener((ImpressionDataListener) args.get(0));

                return null;
            }
        });

        // Sets stateIndex to (stateCounter + 99) mod 128; for example, a stateCounter of 1 gives
        // 100. Both branches return the same map.
        int next = stateCounter + 99;
        stateIndex = next % 128;
        if (next % 2 == 0) {
            return callbacks;
        }
        int crash = 29 / 0;
        return callbacks;
    }

    /**
     * Delegates to getPlacementName between two counter steps. When (stateIndex + 99) is even, the
     * lookup still runs but the method ends with throw null, a NullPointerException. After that,
     * the name is returned only when (stateCounter + 117) is even.
     */
    public static String getPlacementNameSafe(Placement placement) {
        int next = stateIndex + 99;
        stateCounter = next % 128;
        int parity = next % 2;
        if (parity == 0) {
            getPlacementName(placement);
            throw null;
        }
        String name = getPlacementName(placement);
        int after = stateCounter + 117;
        stateIndex = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return name;
    }

    /**
     * A null placement returns null before any counter changes. Otherwise the name comes straight
     * from Placement.getPlacementName.
     */
    public static String getPlacementName(Placement placement) {
        if (placement == null) {
            return null;
        }
        int next = stateIndex + 5;
        stateCounter = next % 128;
        // Records the parity of (stateIndex + 5): 59 for even and 53 for odd. For example,
        // stateIndex 0 gives 5, which is odd, so the marker is 53.
        int marker = next % 2 == 0 ? 59 : 53;
        String name = placement.getPlacementName();
        if (marker != 53) {
            int crash = 54 / 0;
        }
        // Reads stateIndex again rather than the value just written to stateCounter; an even
        // (stateIndex + 37) ends in throw null instead of returning the name.
        int after = stateIndex + 37;
        stateCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return name;
    }

    /**
     * Nothing throws on parity along this path. The parity values are computed and discarded, and
     * the counters are only stepped around the delegate call.
     */
    public static String getBannerPlacementName(IronSourceBannerLayout layout) {
        int next = stateCounter + 39;
        stateIndex = next % 128;
        int parity = next % 2;
        // The layout is forwarded unchecked, so any null handling is left to
        // getLayoutPlacementName, which has none.
        String name = getLayoutPlacementName(layout);
        int after = stateCounter + 117;
        stateIndex = after % 128;
        int afterParity = after % 2;
        return name;
    }

    public static String getLayoutPlacementName(IronSourceBannerLayout layout) {
        int next = stateIndex + 19;
        stateCounter = next % 128;
        int parity = next % 2;
        // This is the only real work here; the counter steps on either side do not affect the
        // returned name.
        String name = layout.getPlacementName();
        int after = stateCounter + 101;
        stateIndex = after % 128;
        int afterParity = after % 2;
        return name;
    }

    /**
     * Chooses its path from the parity of (stateIndex + 61). When it is even, toJson runs and its
     * result is dropped before throw null; when it is odd, toJson runs again and its result is
     * returned.
     */
    public static JSONObject toJsonSafe(ImpressionData impressionData) {
        int next = stateIndex + 61;
        stateCounter = next % 128;
        if (next % 2 == 0) {
            toJson(impressionData);
            throw null;
        }
        return toJson(impressionData);
    }

    /**
     * A null impressionData throws NullPointerException at getAllData, before the second counter
     * step.
     */
    public static JSONObject toJson(ImpressionData impressionData) {
        int next = stateIndex + 79;
        stateCounter = next % 128;
        int parity = next % 2;
        // The JSON comes from getAllData; parity decides only whether it is returned, never what
        // it contains.
        JSONObject data = impressionData.getAllData();
        int after = stateIndex + 5;
        stateCounter = after % 128;
        if (after % 2 == 0) {
            int crash = 90 / 0;
        }
        return data;
    }

    /**
     * Registration through addImpressionDataListener happens before either parity check. If the
     * method then exits by throw null, the listener still stays registered with the SDK.
     */
    public static void addImpressionListener(ImpressionDataListener listener) {
        int next = stateIndex + 113;
        stateCounter = next % 128;
        boolean even = next % 2 == 0;
        addImpressionDataListener(listener);
        if (even) {
            throw null;
        }
        // Continues only when the first sum was odd; an odd (stateCounter + 19) then ends in throw
        // null as well.
        int after = stateCounter + 19;
        stateIndex = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    /**
     * The listener reaches IronSource.addImpressionDataListener before the parity of (stateCounter
     * + 63) is acted on. An odd sum then divides by zero, which throws ArithmeticException after
     * the registration has already happened.
     */
    public static void addImpressionDataListener(ImpressionDataListener listener) {
        int next = stateCounter + 63;
        stateIndex = next % 128;
        boolean odd = next % 2 != 0;
        IronSource.addImpressionDataListener(listener);
        if (odd) {
            int crash = 10 / 0;
        }
        int after = stateIndex + 47;
        stateCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * This mirrors addImpressionListener but has no throwing branch: it steps the counters,
     * delegates, and returns.
     */
    public static void removeImpressionListener(ImpressionDataListener listener) {
        int next = stateIndex + 69;
        stateCounter = next % 128;
        int parity = next % 2;
        removeImpressionDataListener(listener);
        int after = stateCounter + 125;
        stateIndex = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Passes the listener straight to IronSource.removeImpressionDataListener; whatever that call
     * does with an unknown or null listener is left to the SDK.
     */
    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        int next = stateCounter + 55;
        stateIndex = next % 128;
        int parity = next % 2;
        IronSource.removeImpressionDataListener(listener);
        // Reads stateCounter, which this method has not changed, so stateIndex ends up as
        // (stateCounter + 91) mod 128 and the earlier write is overwritten.
        int after = stateCounter + 91;
        stateIndex = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final String getSdkVersion() {
        int next = stateIndex + 41;
        stateCounter = next % 128;
        int parity = next % 2;
        String sdkVersion = IronSourceUtils.getSDKVersion();
        int after = stateIndex + 25;
        stateCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return sdkVersion;
    }

    @Override
    public final Class findClassByName(String className) {
        int next = stateIndex + 79;
        stateCounter = next % 128;
        int parity = next % 2;
        int classIndex = -1;
        // The equals check inside each case is needed because different strings can share a hash
        // code; the hash alone only narrows the search to one candidate.
        switch (className.hashCode()) {
            case -1879025222: {
                // Color.blue(0) is 0, so the seed here is 19373.
                if (className.equals(decodeString("", 19373 - Color.blue(0)).intern())) {
                    classIndex = 19;
                }
                break;
            }
            case -1704786309: {
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                if (className.equals(decodeString("",
                        (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 34140).intern())) {
                    classIndex = 4;
                }
                break;
            }
            case -1678289205: {
                // lastIndexOf on an empty string returns -1, so both the offset and the mask char
                // come out as 0.
                if (className.equals(decryptString("\0\0\0\0", TextUtils.lastIndexOf("", '0', 0) + 1,
                        "",
                        (char) (TextUtils.lastIndexOf("", '0') + 1), "").intern())) {
                    classIndex = 3;
                }
                break;
            }
            case -1627944928: {
                float complexToFloat = TypedValue.complexToFloat(0);
                // complexToFloat(0) is 0.0, so the sign term and the offset are both 0; the mask
                // is -16723961 minus opaque black, cast to char.
                if (className.equals(decryptString("\0\0\0\0", complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1,
                        "",
                        (char) (-16723961 - Color.rgb(0, 0, 0)), "").intern())) {
                    classIndex = 11;
                }
                break;
            }
            case -1474736959: {
                if (className.equals(decryptString("\0\0\0\0", (byte) KeyEvent.getModifierMetaStateMask() + 1896843144,
                        "",
                        (char) View.MeasureSpec.getSize(0), "").intern())) {
                    // A match here only steps the counters before choosing index 15. The parities
                    // are computed but not used.
                    int counter = stateIndex + 51;
                    stateCounter = counter % 128;
                    int counterParity = counter % 2;
                    int afterCounter = stateCounter + 69;
                    stateIndex = afterCounter % 128;
                    int afterParity = afterCounter % 2;
                    classIndex = 15;
                }
                break;
            }
            case -1406023077: {
                // An unrecognised axis name makes axisFromString return -1, so the offset becomes
                // -1 - (-1) = 0.
                int axisFromString = MotionEvent.axisFromString("");
                if (className.equals(decryptString("\0\0\0\0", -1 - axisFromString,
                        "",
                        (char) Drawable.resolveOpacity(0, 0), "").intern())) {
                    classIndex = 5;
                }
                break;
            }
            case -1323215337: {
                // The seed is -1 + 57222 = 57221.
                if (className.equals(decodeString("", TextUtils.lastIndexOf("", '0') + 57222).intern())) {
                    classIndex = 10;
                }
                break;
            }
            case -1276273849: {
                // Both arguments are 0: indexOf of "" in "" at 0 gives 0, and the trimmed length
                // of "" is 0.
                if (className.equals(decryptString("\0\0\0\0", TextUtils.indexOf("", "", 0),
                        "",
                        (char) TextUtils.getTrimmedLength(""), "").intern())) {
                    classIndex = 18;
                }
                break;
            }
            case -1115843213: {
                int green = Color.green(0);
                float maxVolume = AudioTrack.getMaxVolume();
                // Color.green(0) is 0, which serves as the offset. A positive maximum volume makes
                // the mask char 5912.
                if (className.equals(decryptString("\0\0\0\0", green,
                        "",
                        (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 5911),
                        "").intern())) {
                    int counter = stateIndex + 49;
                    stateCounter = counter % 128;
                    // On this path the index depends on counter parity: an odd sum chooses 17
                    // (ImpressionData), and an even sum stores 58, which matches no case below and
                    // so returns null.
                    if (counter % 2 == 0) {
                        classIndex = 58;
                    } else {
                        classIndex = 17;
                    }
                }
                break;
            }
            case -755171110: {
                // makeMeasureSpec(0, 0) is 0, which leaves the seed at 61837.
                if (className.equals(decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0) + 61837).intern())) {
                    classIndex = 14;
                }
                break;
            }
            case -643050252: {
                // Color.red(0) is 0, so the seed is 40459.
                if (className.equals(decodeString("", Color.red(0) + 40459).intern())) {
                    classIndex = 7;
                }
                break;
            }
            case -559540471: {
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                // The comparison is against -1, not 0, so any non-negative thread time adds 1 and
                // gives 58147.
                if (className.equals(decodeString("",
                        (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 58146).intern())) {
                    classIndex = 24;
                }
                break;
            }
            case -498060603: {
                // getPackedPositionGroup(0L) is 0, so the seed stays 38321.
                if (className.equals(decodeString("", 38321 - ExpandableListView.getPackedPositionGroup(0L)).intern())) {
                    classIndex = 1;
                }
                break;
            }
            case 30304559: {
                // Only timeouts of at least 65536 ms change this seed, because the value is
                // shifted right by 16 bits; smaller ones leave 22937.
                if (className.equals(decodeString("", 22937 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern())) {
                    classIndex = 25;
                }
                break;
            }
            case 149942051: {
                int normalizeMetaState = KeyEvent.normalizeMetaState(0);
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                // With a non-negative thread time the sign term is 1, so the mask char becomes 1 -
                // 1 = 0 and the offset is normalizeMetaState(0).
                if (className.equals(decryptString("\0\0\0\0", normalizeMetaState,
                        "",
                        (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1),
                        "").intern())) {
                    classIndex = 16;
                }
                break;
            }
            case 334118616: {
                // The thread id is shifted right by 22 bits, so ids below 4194304 leave the offset
                // at 834549104.
                if (className.equals(decryptString("\0\0\0\0", (android.os.Process.myTid() >> 22) + 834549104,
                        "",
                        (char) (ViewConfiguration.getDoubleTapTimeout() >> 16), "").intern())) {
                    classIndex = 21;
                }
                break;
            }
            case 663296747: {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                // A positive scroll friction gives an offset of 1 - 1 = 0; a jump-tap timeout
                // under 65536 ms keeps the mask at 44760.
                if (className.equals(decryptString("\0\0\0\0", 1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                        "",
                        (char) (44760 - (ViewConfiguration.getJumpTapTimeout() >> 16)), "").intern())) {
                    classIndex = 2;
                }
                break;
            }
            case 779287609: {
                // indexOf of '0' in "" returns -1, so the seed is 10530 - (-1) = 10531.
                if (className.equals(decodeString("", 10530 - TextUtils.indexOf("", '0', 0)).intern())) {
                    classIndex = 8;
                }
                break;
            }
            case 1180349927: {
                // Any process id below 4194304 shifts down to an offset of 0, and the mask char is
                // 0.
                if (className.equals(decryptString("\0\0\0\0", android.os.Process.myPid() >> 22,
                        "",
                        (char) ExpandableListView.getPackedPositionGroup(0L), "").intern())) {
                    classIndex = 9;
                }
                break;
            }
            case 1297340448: {
                if (className.equals(decryptString("\0\0\0\0", ViewConfiguration.getScrollDefaultDelay() >> 16,
                        "",
                        (char) View.getDefaultSize(0, 0), "").intern())) {
                    classIndex = 13;
                }
                break;
            }
            case 1304950957: {
                // The seed is -1 + 46074 = 46073.
                if (className.equals(decodeString("", TextUtils.lastIndexOf("", '0') + 46074).intern())) {
                    classIndex = 0;
                }
                break;
            }
            case 1432059210: {
                // The trimmed length of "" is 0, so the seed stays 50423.
                if (className.equals(decodeString("", 50423 - TextUtils.getTrimmedLength("")).intern())) {
                    classIndex = 23;
                }
                break;
            }
            case 1517126868: {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                // A positive scroll friction gives -215076197, and MeasureSpec.getMode(0) adds 0
                // to the mask of 52816.
                if (className.equals(decryptString("\0\0\0\0",
                        (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 215076198,
                        "",
                        (char) (View.MeasureSpec.getMode(0) + 52816), "").intern())) {
                    int counter = stateCounter + 71;
                    stateIndex = counter % 128;
                    int counterParity = counter % 2;
                    classIndex = 6;
                }
                break;
            }
            case 1910219460: {
                // The cache size is shifted right by 24 bits, so only sizes of 16 MiB or more
                // change the seed from 49613.
                if (className.equals(decodeString("",
                        (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 49613).intern())) {
                    classIndex = 12;
                }
                break;
            }
            case 1955530641: {
                if (className.equals(decryptString("\0\0\0\0", TextUtils.lastIndexOf("", '0', 0) + 1,
                        "",
                        (char) (29597 - TextUtils.getOffsetBefore("", 0)), "").intern())) {
                    classIndex = 26;
                }
                break;
            }
            case 2019413793: {
                // A maximum fling velocity below 65536 leaves the offset at 429538404, and the
                // mask char is 2506.
                if (className.equals(decryptString("\0\0\0\0", 429538404 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                        "",
                        (char) (ExpandableListView.getPackedPositionGroup(0L) + 2506), "").intern())) {
                    int counter = stateIndex + 75;
                    stateCounter = counter % 128;
                    int counterParity = counter % 2;
                    classIndex = 20;
                }
                break;
            }
            case 2019599576: {
                // The thread id term is 0 for ids below 4194304, giving 1413021000. A zero packed
                // child position keeps the mask at 20715.
                int seedOffset = (android.os.Process.myTid() >> 22) + 1413021000;
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                if (className.equals(decryptString("\0\0\0\0", seedOffset,
                        "",
                        (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 20715),
                        "").intern())) {
                    classIndex = 22;
                }
                break;
            }
            default:
                break;
        }
        // Several indices share a target: 2 and 3, 4 and 5, 6 and 7, 8 and 9, and 19 and 20 each
        // return the same class. Every index outside 0..26 falls to default and returns null.
        switch (classIndex) {
            case 0:
                return AbstractAdapter.class;
            case 1:
                return Placement.class;
            case 2:
                return ControllerActivity.class;
            case 3:
                return ControllerActivity.class;
            case 4:
                return InterstitialActivity.class;
            case 5:
                return InterstitialActivity.class;
            case 6:
                return OpenUrlActivity.class;
            case 7:
                return OpenUrlActivity.class;
            case 8:
                return IronSourceBannerLayout.class;
            case 9:
                return IronSourceBannerLayout.class;
            case 10:
                return ISBannerSize.class;
            case 11:
                return BannerListener.class;
            case 12:
                return BannerSmashListener.class;
            case 13: {
                // Index 13 also steps the counters. When (stateIndex + 23) is even, it divides by
                // zero before it can return InterstitialListener.
                int counter = stateIndex + 23;
                stateCounter = counter % 128;
                if (counter % 2 == 0) {
                    int crash = 64 / 0;
                }
                return InterstitialListener.class;
            }
            case 14:
                return OfferwallListener.class;
            case 15:
                return RewardedVideoListener.class;
            case 16:
                return IronSource.class;
            case 17:
                return ImpressionData.class;
            case 18:
                return ImpressionDataListener.class;
            case 19:
                return DTBAdView.class;
            case 20:
                return DTBAdView.class;
            case 21:
                return LevelPlayBannerListener.class;
            case 22:
                return LevelPlayInterstitialListener.class;
            case 23:
                return LevelPlayRewardedVideoAutomaticListener.class;
            case 24:
                return LevelPlayRewardedVideoListener.class;
            case 25:
                return LevelPlayRewardedVideoManualListener.class;
            case 26:
                return AdInfo.class;
            default:
                return null;
        }
    }

    // Decodes an obfuscated string with a rolling four-char state seeded from seed and key.
    public static String decryptString(String seed, int offset, String data, char mask, String key) {
        // Null inputs become null arrays and throw NullPointerException at clone or length. The
        // key and seed are indexed modulo 4 up to index 3, so either one shorter than four chars
        // throws ArrayIndexOutOfBoundsException.
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] seedChars = seed != null ? seed.toCharArray() : null;

        // The lock serialises use of StringCipher2.index and StringCipher2.current, which are
        // shared static fields that concurrent calls would otherwise overwrite.
        synchronized (StringCipher2.lock) {
            // Clones keep keyChars and seedChars unchanged while state and carry are rewritten
            // each round.
            char[] state = keyChars.clone();
            char[] carry = seedChars.clone();
            // The mask touches only the first state char, and the offset touches only carry[2],
            // which position 0 reads first.
            state[0] = (char) (mask ^ state[0]);
            carry[2] += (char) offset;
            int length = dataChars.length;
            char[] result = new char[length];
            StringCipher2.index = 0;
            while (StringCipher2.index < length) {
                int position = StringCipher2.index;
                int carryIndex = (position + 2) % 4;
                int stateIndexInRound = (position + 3) % 4;
                char carried = carry[carryIndex];
                // The product stays below 2^31, since 65535 * 32718 + 65535 = 2144239665, so the
                // int arithmetic cannot overflow. For example, state 2 and carry 5 give (65436 +
                // 5) % 65535 = 65441.
                char current = (char) ((state[position % 4] * 32718 + carried) % 65535);
                StringCipher2.current = current;
                // The quotient is the carry that the slot three positions ahead receives, so each
                // round feeds into the next: at position 0 the slot updated is 3.
                carry[stateIndexInRound] = (char) ((state[stateIndexInRound] * 32718 + carried) / 65535);
                state[stateIndexInRound] = current;
                // Output length always equals the data length; the long and int keys survive only
                // in their low 16 bits after the char cast.
                result[position] = (char) (int) (current ^ dataChars[position] ^ keyLong ^ keyInt ^ keyChar);
                StringCipher2.index = position + 1;
            }
            return new String(result);
        }
    }

    // Decodes an obfuscated string by XOR with a position-scaled seed and a fixed key.
    public static String decodeString(String s, int iv) {
        // A null s leaves d null and throws NullPointerException at d.length inside the lock.
        char[] d = s != null ? s.toCharArray() : null;
        // The lock guards StringCipher3.multiplier and index, both of which are static and shared
        // across callers.
        synchronized (StringCipher3.lock) {
            StringCipher3.multiplier = iv;
            char[] oString = new char[d.length];
            StringCipher3.index = 0;
            while (StringCipher3.index < d.length) {
                int position = StringCipher3.index;
                // Multiplication binds tighter than XOR, so each char is d[p] ^ (iv * p) ^
                // keyPosition, truncated to 16 bits. At position 0 the product is 0, which means
                // the first char depends only on d[0] and keyPosition.
                oString[position] = (char) (int) (d[position] ^ StringCipher3.multiplier * position ^ keyPosition);
                StringCipher3.index++;
            }
            return new String(oString);
        }
    }
}
