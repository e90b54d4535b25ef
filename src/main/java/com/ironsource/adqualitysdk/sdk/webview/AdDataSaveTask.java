/*
 * Logs which ad is being saved, then passes the ad name, its lowercase key, the request and the
 * parent's context and task to the dispatcher to store. If saving throws, the ad is reported as
 * failed to load through the task manager. The error description is stored in the dispatcher's ad
 * data under the original name, and the error is then reported. decodeBlock turns the string
 * constants into log text.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

public final class AdDataSaveTask extends Task3 {
    /**
     * The four key chars, A to D, are mixed into every round of decodeBlock, so changing any of
     * them changes every decoded constant.
     */
    public static char keyCharA = '\u0e04';
    public static int sequenceValue = 1;
    public static int sequenceIndex;
    public static char keyCharB = '\u2ffd';
    public static char keyCharC = '\u595d';
    public static char keyCharD = '\ua455';
    public AdInfoTask parent;
    public String name;
    public String lowerName;
    public AdRequest request;

    public AdDataSaveTask(AdInfoTask this$0, String lowerName, String name, AdRequest request) {
        super();
        this.parent = this$0;
        this.lowerName = lowerName;
        this.name = name;
        this.request = request;
    }

    @Override
    public final void execute() {
        int zero = 0;
        // The log line uses the lowercase key, which is the same key AdInfoTask tracked.
        Logger.info(decodeBlock("", View.resolveSizeAndState(0, 0, 0) + 16).intern(),
                new StringBuilder().append(decodeBlock("", 23 - TextUtils.indexOf("", "", 0, 0)).intern()).append(this.lowerName).toString());
        try {
            EventDispatcher eventDispatcher = this.parent.dispatcher;
            EventDispatcher.saveAdData(eventDispatcher, this.parent.context, this.name, this.lowerName, this.request, this.parent.task);
        } catch (Throwable ex) {
            // On this failure path the failed state is posted under the lowercase key, while the
            // error text is stored under the original-case name, so the two lookups use different
            // keys.
            TaskManager taskManager = EventDispatcher.getTaskManager(this.parent.dispatcher);
            String adUnitId = this.lowerName;
            TaskStatus.CompleteListener reason = TaskStatus.CompleteListener.LOAD_FAILED;
            TaskRunner.post(new NetworkFailedTask(taskManager, adUnitId, reason));
            EventDispatcher.getAdData(this.parent.dispatcher).put(this.name, ErrorReporter.describe(ex).toString());
            ErrorReporter.report(decodeBlock("", (android.os.Process.myPid() >> 22) + 16).intern(),
                    new StringBuilder().append(decodeBlock("", 25 - ExpandableListView.getPackedPositionGroup(0L)).intern()).append(this.lowerName).toString(), ex, true, true, true);
            return;
        }
        // Advances the shared sequence counter and keeps the stored index within 0 to 127.
        int next = sequenceValue + 63;
        sequenceIndex = next % 128;
        if ((next % 2 != 0 ? 1 : zero) == 1) {
            throw null;
        }
    }

    // Decodes an obfuscated string constant, two chars per 16-round block.
    public static String decodeBlock(String salt, int maskedKey) {
        char[] s = (char[]) (salt != null ? salt.toCharArray() : salt);
        // All decoding shares DecodeState.index, so the lock keeps concurrent callers from moving
        // each other's position.
        synchronized (DecodeState.lock) {
            char[] dst = new char[s.length];
            DecodeState.index = 0;
            char[] block = new char[2];
            while (true) {
                int position = DecodeState.index;
                // The second argument sets how many decoded chars are returned; it is not the
                // input length.
                if (position >= s.length) {
                    return new String(dst, 0, maskedKey);
                }
                // Input is read two chars at a time, so the salt must have an even length.
                block[0] = s[position];
                position++;
                block[1] = s[position];
                int delta = 58224;
                // Each of the 16 rounds updates the second char from the first, then the first
                // from the updated second. Delta starts at 58224 and drops by 40503 after every
                // round.
                for (int round = 0; round < 16; round++) {
                    char high = block[1];
                    char low = block[0];
                    char updated = (char) (high - (low + delta ^ (low << 4) + keyCharB ^ (low >>> 5) + keyCharA));
                    block[1] = updated;
                    int mixed = updated + delta ^ (updated << 4) + keyCharD;
                    block[0] = (char) (low - ((updated >>> 5) + keyCharC ^ mixed));
                    delta -= 40503;
                }
                int current = DecodeState.index;
                dst[current] = block[0];
                dst[current + 1] = block[1];
                DecodeState.index = current + 2;
            }
        }
    }
}
