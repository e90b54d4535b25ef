/*
 * Runs after an activity is destroyed. If the owning LifecycleMonitor is still tracking, it passes
 * a decrypted string to the monitor's session through update and then turns tracking off. decrypt
 * builds that string by XORing chars with a key stream from cipherKey.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.text.TextUtils;

public final class DestroyTask extends BackgroundTask {
    // Counters driving the obfuscated control flow.
    public static int flowCounter = 1;
    public static long cipherKey = -442132197922085680L;
    public static int flowState;
    public DestroyListener outer;

    public DestroyTask(DestroyListener outer) {
        this.outer = outer;
    }

    // Decrypts with a key stream derived from cipherKey; the first four chars are a header and are dropped.
    public static String decrypt(String encoded, int length) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        // StringCipher's position and offset are shared static fields, so every decrypt call must
        // hold this lock for its whole loop.
        synchronized (StringCipher.lock) {
            char[] output = StringCipher.prepare(cipherKey, input, length);
            // Starting at 4 leaves the four header chars unchanged, and output[position % 4] reads
            // them as a rotating key. For position 9, offset is 5, so the char is XORed with
            // output[1] and the low 16 bits of 5 * cipherKey.
            StringCipher.position = 4;
            while (true) {
                int position = StringCipher.position;
                if (position >= output.length) {
                    return new String(output, 4, output.length - 4);
                }
                position -= 4;
                StringCipher.offset = position;
                int current = StringCipher.position;
                output[current] = (char) (int) (output[current] ^ output[current % 4] ^ StringCipher.offset * cipherKey);
                StringCipher.position++;
            }
        }
    }

    @Override
    public final void run() throws Exception {
        int step = flowState + 115;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            LifecycleMonitor.isTracking(outer.owner);
            throw null;
        }
        if ((LifecycleMonitor.isTracking(outer.owner) ? 1 : 0) != 0) {
            LifecycleMonitor.getSession(outer.owner)
                    .update(decrypt("",
                    -1 - TextUtils.lastIndexOf("", '0', 0)).intern());
            // Tracking is cleared only after the update, so later destroy events see a
            // non-tracking monitor and send nothing until tracking is set again.
            LifecycleMonitor.setTracking(outer.owner, false);
            int nextStep = flowState + 23;
            flowCounter = nextStep % 128;
            int parity = nextStep % 2;
        }
    }
}
