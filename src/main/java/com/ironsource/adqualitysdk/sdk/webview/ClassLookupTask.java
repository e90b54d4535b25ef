/*
 * Background task that resolves a class by name for a ClassLookupHost. run decodes the host's
 * stored class name, loads it with Class.forName and stores the result on the host. It then
 * schedules a ResumeCallback through TaskExecutor, which calls host.resume() as a separate task.
 * If the class cannot be found, run logs the decoded name with the exception message and returns
 * without scheduling the resume.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ClassLookupTask extends Task3 {

    public static int flagCounter = 1;
    public static int tempIndex;
    /**
     * The four 16-bit keys used in every round of decryptString.
     */
    public static char key0 = '\u56e5';
    public static char key2 = '\u52a9';
    public static char key1 = '\u777e';
    public static char key3 = '\ue070';
    public final ClassLookupHost host;

    public ClassLookupTask(ClassLookupHost host) {
        this.host = host;
    }

    /**
     * Decodes an obfuscated string stored as pairs of characters.
     */
    public static String decryptString(String cipherText, int length) {
        char[] s2 = cipherText != null ? cipherText.toCharArray() : null;
        // PairCipherState.index is a static scratch field, so the lock keeps concurrent decodes
        // apart.
        synchronized (PairCipherState.lock) {
            // The output is as long as the input and only the first length chars are returned; the
            // input must have an even length because each pass reads two chars.
            char[] toReturn = new char[s2.length];
            PairCipherState.index = 0;
            char[] s4 = new char[2];
            while (true) {
                int index = PairCipherState.index;
                if (index >= s2.length) {
                    return new String(toReturn, 0, length);
                }
                s4[0] = s2[index];
                index++;
                s4[1] = s2[index];
                // sum starts at 58224 and drops by 40503 each round, so the second round uses
                // 17721; the char casts wrap all results to 16 bits.
                int sum = 58224;
                for (int i2 = 0; i2 < 16; i2++) {
                    char second = s4[1];
                    char first = s4[0];
                    // Each round first undoes the second char using the first, then undoes the
                    // first using the new second char.
                    char decodedSecond = (char) (second - (first + sum ^ (first << 4) + key2 ^ (first >>> 5) + key3));
                    s4[1] = decodedSecond;
                    int mixed = decodedSecond + sum ^ (decodedSecond << 4) + key0;
                    s4[0] = (char) (first - ((decodedSecond >>> 5) + key1 ^ mixed));
                    sum -= 40503;
                }
                int position = PairCipherState.index;
                toReturn[position] = s4[0];
                toReturn[position + 1] = s4[1];
                PairCipherState.index = position + 2;
            }
        }
    }

    @Override
    public final void run() {
        try {
            ClassLookupHost lookupHost = this.host;
            ClassLookupHost.setResolvedClass(lookupHost, Class.forName(ClassLookupHost.NameDecoder.decode(ClassLookupHost.getClassName(lookupHost))));
            TaskExecutor.execute(new ResumeCallback(this));
        } catch (ClassNotFoundException e) {
            Logger3.log(decryptString("", 17 - View.combineMeasuredStates(0, 0)).intern(),
                    decryptString("", Drawable.resolveOpacity(0, 0) + 29).intern()
                    + ClassLookupHost.NameDecoder.decode(ClassLookupHost.getClassName(this.host))
                    + decryptString("", (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2).intern()
                    + e.getLocalizedMessage());
            return;
        }
        int counter = tempIndex + 115;
        flagCounter = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }
}
