/*
 * Reports activity lifecycle callbacks as tracked events. Every callback except onActivityEnter
 * and onActivityExit checks AdEventTracker.hasPermissions for the activity and the permissions
 * list, and sends nothing when the check fails. A decoded event name goes to sendActivityEvent
 * (activity only) or sendBundleEvent (activity and bundle), and both call sendEvent. sendEvent
 * posts the prefixed name at once with isImportant true and queues a DeferredSendTask that later
 * calls sendEventInternal with false. decodeString and decodeArray rebuild the name constants from
 * static tables, each under its own lock, because their loop counters live in shared static
 * fields.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class LifecycleCallbacks extends ActivityCallbacksAdapter {

    /**
     * Receives every post this class makes; it is passed unchanged to AdEventTracker.postEvent.
     */
    public AdEventTracker tracker;
    /**
     * Permission names checked against the activity before the lifecycle callbacks, other than
     * enter and exit, send an event.
     */
    public List permissions;

    public LifecycleCallbacks(AdEventTracker tracker, List permissions) {
        this.tracker = tracker;
        this.permissions = permissions;
    }

    /**
     * Static entry point used by DeferredSendTask.run. It posts through sendEventInternal with
     * isImportant false, completing the pair that sendEvent starts.
     */
    public static void sendDeferredEvent(LifecycleCallbacks callbacks, String eventName, List args) {
        int step = sequenceHead + 65;
        sequenceTail = step % 128;
        int parity = step % 2;
        callbacks.sendEventInternal(eventName, false, args);
        int nextStep = sequenceHead + 69;
        sequenceTail = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Uses sendBundleEvent so the saved-state bundle travels with the activity in the posted
     * argument list.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        int step = sequenceHead + 41;
        sequenceTail = step % 128;
        if (step % 2 != 0) {
            boolean allowed = AdEventTracker.hasPermissions(activity, permissions);
            int trap = 2 / 0;
            if (!allowed) {
                return;
            }
        } else if (!AdEventTracker.hasPermissions(activity, permissions)) {
            return;
        }
        sendBundleEvent(decodeArray(true, "", new int[]{}).intern(), activity, bundle);
        int nextStep = sequenceHead + 117;
        sequenceTail = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        int step = sequenceTail + 43;
        sequenceHead = step % 128;
        if (step % 2 == 0) {
            AdEventTracker.hasPermissions(activity, permissions);
            throw null;
        }
        if (AdEventTracker.hasPermissions(activity, permissions)) {
            int nextStep = sequenceTail + 119;
            sequenceHead = nextStep % 128;
            int nextParity = nextStep % 2;
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            sendActivityEvent(decodeString(127 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), null, null,
                    "").intern(), activity);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // The permission check comes first here, and a failed check still falls through to the
        // counter update below.
        if (AdEventTracker.hasPermissions(activity, permissions)) {
            int step = sequenceHead + 67;
            sequenceTail = step % 128;
            sendActivityEvent((step % 2 == 0
                    ? decodeArray(false, "", new int[]{})
                    : decodeArray(false, "", new int[]{})).intern(), activity);
        }
        int nextStep = sequenceTail + 105;
        sequenceHead = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        int step = sequenceTail + 29;
        sequenceHead = step % 128;
        int parity = step % 2;
        if (AdEventTracker.hasPermissions(activity, permissions)) {
            sendActivityEvent(decodeString((ViewConfiguration.getFadingEdgeLength() >> 16) + 127, null, null,
                    "").intern(), activity);
            int nextStep = sequenceHead + 63;
            sequenceTail = nextStep % 128;
            int nextParity = nextStep % 2;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        int step = sequenceHead + 125;
        sequenceTail = step % 128;
        if (step % 2 != 0) {
            AdEventTracker.hasPermissions(activity, permissions);
            throw null;
        }
        if (AdEventTracker.hasPermissions(activity, permissions)) {
            int nextStep = sequenceTail + 115;
            sequenceHead = nextStep % 128;
            sendBundleEvent((nextStep % 2 != 0
                    ? decodeArray(false, "", new int[]{})
                    : decodeArray(true, "", new int[]{})).intern(), activity, bundle);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        int step = sequenceTail + 87;
        sequenceHead = step % 128;
        int parity = step % 2;
        if (AdEventTracker.hasPermissions(activity, permissions)) {
            int nextStep = sequenceHead + 101;
            sequenceTail = nextStep % 128;
            sendActivityEvent(decodeString(nextStep % 2 != 0 ? Color.argb(0, 0, 1, 1) * 8 : Color.argb(0, 0, 0, 0) + 127,
                    null, null, "").intern(), activity);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        int step = sequenceTail + 1;
        sequenceHead = step % 128;
        int parity = step % 2;
        if (AdEventTracker.hasPermissions(activity, permissions)) {
            int nextStep = sequenceHead + 3;
            sequenceTail = nextStep % 128;
            sendActivityEvent((nextStep % 2 != 0
                    ? decodeArray(false, "", new int[]{})
                    : decodeArray(true, "", new int[]{})).intern(), activity);
        }
    }

    /**
     * Enter and exit send their events with no permission check, unlike the lifecycle callbacks
     * above.
     */
    @Override
    public final void onActivityEnter(Activity activity) {
        int step = sequenceHead + 77;
        sequenceTail = step % 128;
        int parity = step % 2;
        sendActivityEvent(decodeString(127 - (ViewConfiguration.getLongPressTimeout() >> 16), null, null,
                "").intern(), activity);
        int nextStep = sequenceHead + 117;
        sequenceTail = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void onActivityExit(Activity activity) {
        int step = sequenceHead + 117;
        sequenceTail = step % 128;
        sendActivityEvent((step % 2 != 0
                ? decodeArray(true, "", new int[]{})
                : decodeArray(true, "", new int[]{})).intern(), activity);
    }

    /**
     * Wraps the activity alone in an immutable singleton list as the event arguments.
     */
    public final void sendActivityEvent(String eventName, Activity activity) {
        int step = sequenceTail + 35;
        sequenceHead = step % 128;
        int parity = step % 2;
        sendEvent(eventName, Collections.singletonList(activity));
        int nextStep = sequenceHead + 109;
        sequenceTail = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
    }

    /**
     * Passes a fixed-size two-element list, activity then bundle. Arrays.asList keeps a null
     * bundle as a null second element.
     */
    public final void sendBundleEvent(String eventName, Activity activity, Bundle bundle) {
        int step = sequenceTail + 81;
        sequenceHead = step % 128;
        int parity = step % 2;
        sendEvent(eventName, Arrays.asList(activity, bundle));
        int nextStep = sequenceTail + 15;
        sequenceHead = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Posts at once with isImportant true, then gives TaskExecutor a DeferredSendTask that posts
     * again with false through sendDeferredEvent. The same args list object goes to both posts.
     */
    public final void sendEvent(String eventName, List<Object> args) {
        sendEventInternal(eventName, true, args);
        TaskExecutor.execute(new DeferredSendTask(this, eventName, args));
        int step = sequenceHead + 53;
        sequenceTail = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Prefixes a decoded constant to eventName, so callers pass only the suffix and the tracker
     * sees the full name.
     */
    public final void sendEventInternal(String eventName, boolean isImportant, List<Object> args) {
        String fullName = decodeString((ViewConfiguration.getKeyRepeatDelay() >> 16) + 127, null, null,
                "").intern() + eventName;
        AdEventTracker.postEvent(tracker, fullName, isImportant, false, args);
        int step = sequenceTail + 117;
        sequenceHead = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    // Decodes an obfuscated string constant through the lookup table.
    public static String decodeString(int offset, int[] codes, String utf8, String decodeKey) {
        // Picks its input by flag: the bytes of decodeKey when useChars is set, otherwise utf8's
        // chars when useBytes is set, otherwise codes. Only the chosen input needs to be non-null.
        // Each loop reads its input from last to first, so buffer[0] comes from the final element.
        // Each element is mapped through charTable at the element plus or minus offset, and
        // decodeSalt is then subtracted.
        try {
            byte[] bytes = (decodeKey != null) ? decodeKey.getBytes("") : null;
            char[] chars = (utf8 != null) ? utf8.toCharArray() : null;
            // CharDecoder.index and CharDecoder.length are shared statics, so the lock stops two
            // decodes from overwriting each other's loop counters.
            synchronized (CharDecoder.lock) {
                char[] table = charTable;
                int decodeSalt = LifecycleCallbacks.decodeSalt;
                String encodedDecoder;
                if (useChars) {
                    char[] buffer = new char[CharDecoder.length = bytes.length];
                    for (CharDecoder.index = 0; CharDecoder.index < CharDecoder.length; CharDecoder.index ++) {
                        // Bytes are signed, so offset is added here. An index outside charTable
                        // throws ArrayIndexOutOfBoundsException, which the catch passes on
                        // unchanged. Example: if the table entry is 300, the output char is 300 -
                        // 213 = 87.
                        int ch = table[bytes[CharDecoder.length - 1 - CharDecoder.index] + offset] - decodeSalt;
                        buffer[CharDecoder.index] = (char) ch;
                    }
                    encodedDecoder = new String(buffer);
                } else if (useBytes) {
                    char[] buffer = new char[CharDecoder.length = chars.length];
                    for (CharDecoder.index = 0; CharDecoder.index < CharDecoder.length; CharDecoder.index ++) {
                        // Char and int inputs subtract offset instead of adding it.
                        int ch = table[chars[CharDecoder.length - 1 - CharDecoder.index] - offset] - decodeSalt;
                        buffer[CharDecoder.index] = (char) ch;
                    }
                    encodedDecoder = new String(buffer);
                } else {
                    char[] buffer = new char[CharDecoder.length = codes.length];
                    for (CharDecoder.index = 0; CharDecoder.index < CharDecoder.length; CharDecoder.index ++) {
                        int ch = table[codes[CharDecoder.length - 1 - CharDecoder.index] - offset] - decodeSalt;
                        buffer[CharDecoder.index] = (char) ch;
                    }
                    encodedDecoder = new String(buffer);
                }
                return encodedDecoder;
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions, such as UnsupportedEncodingException from getBytes,
            // escape without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Pool of encoded chars that decodeArray slices by offset and length.
     */
    public static char[] encodedChars = {};
    /**
     * Lookup table indexed by decodeString.
     */
    public static char[] charTable = {};
    /**
     * useBytes is read only when useChars is false, so with both set, the decodeKey byte branch is
     * taken.
     */
    public static boolean useBytes = true;
    public static boolean useChars = true;
    /**
     * Subtracted from every charTable entry that decodeString reads.
     */
    public static int decodeSalt = 213;

    // Decodes an obfuscated string constant from the encoded character pool.
    public static String decodeArray(boolean reverse, String key, int[] decodeKey) {
        // decodeKey must hold at least four ints: a start offset into encodedChars, a length, a
        // value subtracted from each char when it is positive, and a left-rotation count. The
        // steps run in a fixed order (slice, optional unfold by key bits, rotate, optional
        // reverse, subtract), and changing that order changes the output.
        try {
            byte[] bytes = (key != null) ? key.getBytes("") : null;
            synchronized (DecodeLock.lock) {
                int offset = decodeKey[0];
                int length = decodeKey[1];
                int state = decodeKey[2];
                int encoding = decodeKey[3];
                char[] source = encodedChars;
                char[] chars = new char[length];
                // Throws when offset plus length goes past the end of encodedChars.
                System.arraycopy(source, offset, chars, 0, length);
                if (bytes != null) {
                    char[] decodedChars = new char[length];
                    DecodeLock.index = 0;
                    char prev = 0;
                    while (DecodeLock.index < length) {
                        // key must supply at least length bytes. Each char is doubled, plus one
                        // where the key byte is 1, minus the previous output char. Example: 0x30
                        // with bit 1 and previous 0x10 gives 0x60 + 1 - 0x10 = 0x51.
                        if (bytes[DecodeLock.index] == 1) {
                            decodedChars[DecodeLock.index] = (char) ((chars[DecodeLock.index] << 1) + 1 - prev);
                        } else {
                            decodedChars[DecodeLock.index] = (char) ((chars[DecodeLock.index] << 1) - prev);
                        }
                        prev = decodedChars[DecodeLock.index];
                        DecodeLock.index++;
                    }
                    chars = decodedChars;
                }
                // Rotates left by encoding positions: with length 5 and encoding 2, abcde becomes
                // cdeab.
                if (encoding > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    System.arraycopy(copy, 0, chars, length - encoding, encoding);
                    System.arraycopy(copy, encoding, chars, 0, length - encoding);
                }
                // The full reversal runs after the rotation, not before it.
                if (reverse) {
                    char[] result = new char[length];
                    DecodeLock.index = 0;
                    while (DecodeLock.index < length) {
                        result[DecodeLock.index] = chars[length - DecodeLock.index - 1];
                        DecodeLock.index ++;
                    }
                    chars = result;
                }
                if (state > 0) {
                    DecodeLock.index = 0;
                    while (DecodeLock.index < length) {
                        // Subtracts decodeKey[2], the same value as state. The compound assignment
                        // casts back to char, so results wrap modulo 65536.
                        chars[DecodeLock.index] -= decodeKey[2];
                        DecodeLock.index++;
                    }
                }
                return new String(chars);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rolling counters; their parity keeps the trap branches unreachable.
    public static int sequenceHead = 1;
    public static int sequenceTail;

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // The declared RuntimeException return type lets callers write throw rethrow(...) even
        // though the method never returns.
        throw (T) thrown;
    }
}
