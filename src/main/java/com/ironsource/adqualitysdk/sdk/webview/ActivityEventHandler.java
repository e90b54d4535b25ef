/*
 * Turns activity enter and leave callbacks into tracked events. Each callback decodes an event
 * name and passes it to handleActivityEvent. That method checks AdEventTracker.hasPermissions for
 * the activity and the permissions list, then prefixes a decoded constant to the name. It posts
 * the event at once and queues an ActivityEventTask that posts it again with the first flag false.
 * decryptString holds CharCipher.lock because it writes CharCipher's shared static index and
 * offset fields.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

public final class ActivityEventHandler implements ActivityCallback {

    public final AdEventTracker tracker;
    /**
     * Permission names checked against the activity on every event before anything is posted.
     */
    public List permissions;

    public ActivityEventHandler(AdEventTracker tracker, List permissions) {
        this.tracker = tracker;
        this.permissions = permissions;
    }

    @Override
    public final void onActivityEnter(Activity activity) {
        int step = sequenceHead + 107;
        sequenceTail = step % 128;
        int parity = step % 2;
        handleActivityEvent(decryptString("", View.MeasureSpec.makeMeasureSpec(0, 0)).intern(), activity, permissions);
        int nextStep = sequenceTail + 77;
        sequenceHead = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    public final void onActivityLeave(Activity activity) {
        int step = sequenceTail + 19;
        sequenceHead = step % 128;
        int parity = step % 2;
        float complexToFloat = TypedValue.complexToFloat(0);
        handleActivityEvent(decryptString("",
                complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1).intern(), activity, permissions);
        int nextStep = sequenceHead + 7;
        sequenceTail = nextStep % 128;
        if (nextStep % 2 == 0) {
            return;
        }
        int trap = 74 / 0;
    }

    public final void handleActivityEvent(String eventName, Activity activity, List<String> permissions) {
        int step = sequenceHead + 33;
        sequenceTail = step % 128;
        boolean trapped = step % 2 != 0;
        // When the activity lacks the permissions, nothing is posted or queued, and no name is
        // built.
        boolean allowed = AdEventTracker.hasPermissions(activity, permissions);
        if (trapped) {
            int trap = 42 / 0;
            if (!allowed) {
                return;
            }
        } else if (!allowed) {
            return;
        }

        String fullName = decryptString("", -1 - (byte) KeyEvent.getModifierMetaStateMask()).intern() + eventName;
        // The immediate post passes true as the first flag, and ActivityEventTask repeats the same
        // name and activity with false, so postEvent is called twice for each permitted event.
        AdEventTracker.postEvent(tracker, fullName, true, false, Collections.singletonList(activity));

        TaskExecutor.execute(new ActivityEventTask(this, fullName, activity));
        int nextStep = sequenceHead + 115;
        sequenceTail = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    public static long cipherKey = 4126395653445716968L;

    // Decodes an obfuscated string constant.
    public static String decryptString(String str, int len) {
        char[] chars = (str != null) ? str.toCharArray() : null;
        synchronized (CharCipher.lock) {
            char[] decryptedChars = CharCipher.transformChars(cipherKey, chars, len);
            // Positions 0 to 3 of the transformed array serve as the XOR key for the rest and are
            // left out of the returned string.
            CharCipher.index = 4;

            while (CharCipher.index < decryptedChars.length) {
                CharCipher.offset = CharCipher.index - 4;

                // The long result is cast to char, so only its low 16 bits count. For index 6,
                // offset is 2, and the char is XORed with decryptedChars[2] and the low 16 bits of
                // cipherKey * 2.
                decryptedChars[CharCipher.index] = (char) (decryptedChars[CharCipher.index] ^ decryptedChars[CharCipher.index % 4] ^ cipherKey * (long)CharCipher.offset);
                CharCipher.index++;
            }

            // An array shorter than four chars makes the count negative, and the String
            // constructor then throws.
            return new String(decryptedChars, 4, decryptedChars.length - 4);
        }
    }

    // Rolling counters; their parity keeps the trap branches unreachable.
    public static int sequenceHead = 1;
    public static int sequenceTail;
}
