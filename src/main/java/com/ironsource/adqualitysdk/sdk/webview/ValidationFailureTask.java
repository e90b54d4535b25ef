/*
 * Starts a JsField that AdValidationTask chose to retry, and reports it as started. If that fails,
 * onError sets a false flag on the field's stored event data, posts a START_FAILED state, reports
 * the error and logs a warning naming the field. decryptString builds the keys and messages by
 * looking chars up in cryptoTable.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValidationFailureTask extends Task3 {
    /**
     * Shared sequence counters; each one stays within 0 to 127 when written.
     */
    public static int sequenceIndex = 1;
    public static int sequenceValue;
    /**
     * useBytes is checked first, so while it is true decryptString reads the bytes of saltString
     * and never consults useCharArray.
     */
    public static boolean useCharArray = true;
    public static boolean useBytes = true;
    /**
     * Subtracted from every table entry that decryptString reads.
     */
    public static int cryptoLength = 267;
    public static char[] cryptoTable = {};
    public AdValidationTask outerTask;

    public ValidationFailureTask(AdValidationTask this$0) {
        super();
        this.outerTask = this$0;
    }

    @Override
    public final void onError(Throwable ex) {
        int next = sequenceIndex + 75;
        sequenceValue = next % 128;
        int parity = next % 2;
        try {
            // Reads back the event data that AdValidationTask stored under the field ID and sets
            // one flag on it to false. A failing put is only logged, and START_FAILED is still
            // posted below.
            JSONObject eventData = (JSONObject) EventDispatcher.getDataStore(this.outerTask.dispatcher).get(this.outerTask.jsField.getId());
            eventData.put(decryptString(View.combineMeasuredStates(0, 0) + 127, null, null, "").intern(), false);
            int nextAfterPut = sequenceIndex + 31;
            sequenceValue = nextAfterPut % 128;
            int parityAfterPut = nextAfterPut % 2;
        } catch (JSONException e) {
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            Logger.error(decryptString((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 127, null, null, "").intern(),
                    decryptString(127 - ExpandableListView.getPackedPositionType(0L), null, null, "").intern(), e);
        }
        TaskManager taskManager = EventDispatcher.getTaskManager(this.outerTask.dispatcher);
        String adUnitId = this.outerTask.adUnitId;
        TaskStatus.CompleteListener reason = TaskStatus.CompleteListener.START_FAILED;
        TaskRunner.post(new NetworkFailedTask(taskManager, adUnitId, reason));
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        // The error report and the warning both build their messages around the field's name.
        ErrorReporter.report(decryptString((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 128, null, null, "").intern(),
                new StringBuilder().append(decryptString(127 - (ViewConfiguration.getKeyRepeatDelay() >> 16), null, null, "").intern())
                        .append(this.outerTask.jsField.getName())
                        .append(decryptString(127 - Color.green(0), null, null, "").intern()).toString(), ex, true, true, true);
        Logger.warn(decryptString(126 - (byte) KeyEvent.getModifierMetaStateMask(), null, null, "").intern(),
                new StringBuilder().append(decryptString((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 127, null, null, "").intern())
                        .append(this.outerTask.jsField.getName())
                        .append(decryptString(View.resolveSize(0, 0) + 127, null, null, "").intern()).toString());
    }

    @Override
    public final void execute() {
        // start runs first, so STARTED is posted only if start returns without throwing.
        this.outerTask.jsField.start();
        TaskManager taskManager = EventDispatcher.getTaskManager(this.outerTask.dispatcher);
        String adUnitId = this.outerTask.adUnitId;
        TaskStatus.ProgressListener state = TaskStatus.ProgressListener.STARTED;
        TaskRunner.post(new NetworkStateTask(taskManager, adUnitId, state));
        Logger.info(decryptString(TextUtils.getOffsetBefore("", 0) + 127, null, null, "").intern(),
                new StringBuilder().append(this.outerTask.jsField.getName())
                        .append(decryptString(android.os.Process.getGidForName("") + 128, null, null, "").intern()).toString());
        // Advances the counter; only sequenceIndex is written.
        int next = sequenceValue + 101;
        sequenceIndex = next % 128;
        int parity = next % 2;
    }

    // Decodes an obfuscated string constant through the shared lookup table.
    public static String decryptString(int offset, int[] codes, String cryptoString, String saltString) {
        // Any throwable, including a checked encoding error from getBytes, is rethrown unchanged
        // through sneakyThrow.
        try {
            byte[] byteData = (byte[]) (saltString != null ? saltString.getBytes("") : saltString);
            char[] charData = (char[]) (cryptoString != null ? cryptoString.toCharArray() : cryptoString);
            String result;
            // The lock guards the shared CharDecoder length and index.
            synchronized (CharDecoder.lock) {
                char[] table = cryptoTable;
                int shift = cryptoLength;
                // On the byte path, chars come out in reverse input order, each one the table
                // entry at byte plus offset, minus cryptoLength. With three bytes, out[0] reads
                // byteData[2]; a byte of 5 with offset 127 reads table[132] and subtracts 267,
                // wrapping in char arithmetic.
                if (useBytes) {
                    char[] out = new char[CharDecoder.length = byteData.length];
                    CharDecoder.index = 0;
                    while (CharDecoder.index < CharDecoder.length) {
                        int position = CharDecoder.index;
                        int last = CharDecoder.length - 1;
                        int current = CharDecoder.index;
                        out[position] = (char) (table[byteData[last - current] + offset] - shift);
                        CharDecoder.index = current + 1;
                    }
                    return new String(out);
                }
                // The char and int paths also reverse the input, but they subtract offset from
                // each code instead of adding it.
                if (useCharArray) {
                    char[] out = new char[CharDecoder.length = charData.length];
                    CharDecoder.index = 0;
                    while (CharDecoder.index < CharDecoder.length) {
                        int position = CharDecoder.index;
                        int last = CharDecoder.length - 1;
                        int current = CharDecoder.index;
                        out[position] = (char) (table[charData[last - current] - offset] - shift);
                        CharDecoder.index = current + 1;
                    }
                    return new String(out);
                }
                // Reached only when both flags are false, in which case codes is the input.
                char[] out = new char[CharDecoder.length = codes.length];
                CharDecoder.index = 0;
                while (CharDecoder.index < CharDecoder.length) {
                    int position = CharDecoder.index;
                    int last = CharDecoder.length - 1;
                    int current = CharDecoder.index;
                    out[position] = (char) (table[codes[last - current] - offset] - shift);
                    CharDecoder.index = current + 1;
                }
                result = new String(out);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
