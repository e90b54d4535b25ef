/*
 * Reports a prepared JsField to the task manager. When the field is compatible, it logs the
 * result, notifies the bridge, records the ad event and marks the request failed if the ad is not
 * loaded. Incompatible fields are handed to AdReportFallbackTask. The follow-up task runs early
 * for fields that need no validation, and only after the compatibility check for fields that do.
 * Requests already in the dispatcher's failed list are ignored.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class AdReportTask extends Task3 {
    public static int sequenceValue;
    public static int sequenceIndex = 1;
    /**
     * Key mixed into every char that decodeString decodes.
     */
    public static long keyA = -206250541566927778L;
    public String adUnitId;
    public BaseBridge bridge;
    public Context context;
    public final EventDispatcher dispatcher;
    public Task3 followUpTask;
    public final JsField jsField;
    public String placementName;
    public AdRequest request;
    /**
     * Forwarded to NetworkAddedTask, and also chooses the suffix of the log line.
     */
    public boolean retry;

    public AdReportTask(EventDispatcher dispatcher, JsField jsField, AdRequest request, String placementName, boolean retry, Task3 followUpTask, String adUnitId, BaseBridge bridge, Context context) {
        super();
        this.dispatcher = dispatcher;
        this.jsField = jsField;
        this.request = request;
        this.placementName = placementName;
        this.retry = retry;
        this.followUpTask = followUpTask;
        this.adUnitId = adUnitId;
        this.bridge = bridge;
        this.context = context;
    }

    @Override
    public final void execute() {
        // A null field or a request already marked failed ends the task before anything is posted
        // or run.
        if (this.jsField == null || EventDispatcher.getFailedList(this.dispatcher).contains(this.request)) {
            return;
        }
        TaskManager taskManager = EventDispatcher.getTaskManager(this.dispatcher);
        String name = this.placementName;
        JsField field = this.jsField;
        boolean retryFlag = this.retry;
        TaskRunner.post(new NetworkAddedTask(taskManager, name, field, retryFlag));
        // Fields that need no validation start their follow-up here, before compatibility is
        // known.
        if (!this.jsField.requiresValidation()) {
            int next = sequenceValue + 87;
            sequenceIndex = next % 128;
            int parity = next % 2;
            Task3 follow = this.followUpTask;
            if (follow != null) {
                TaskRunner.execute(follow);
            }
        }
        if (EventDispatcher.isCompatible(this.jsField)) {
            long threadTime = SystemClock.currentThreadTimeMillis();
            String tag = decodeString("", (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) - 1).intern();
            StringBuilder builder = new StringBuilder();
            int zero = 0;
            StringBuilder message = builder.append(decodeString("", Gravity.getAbsoluteGravity(0, 0)).intern()).append(this.adUnitId)
                    .append(decodeString("", -1 - ExpandableListView.getPackedPositionChild(0L)).intern());
            String suffix;
            // The retry flag picks which decoded suffix ends the log line.
            if (this.retry) {
                int next = sequenceIndex + 33;
                sequenceValue = next % 128;
                int parity = next % 2;
                suffix = decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0));
            } else {
                suffix = decodeString("", ViewConfiguration.getScrollBarSize() >> 8);
            }
            ConsoleLogger.log(tag, message.append(suffix.intern()).toString());
            // The bridge is notified only for compatible fields, and only after the log line.
            this.bridge.onValidated();
            // Fields that need validation reach their follow-up only here. As long as
            // requiresValidation gives the same answer both times, the follow-up runs at most once
            // per execute.
            if (this.jsField.requiresValidation()) {
                Task3 follow = this.followUpTask;
                if ((follow != null ? 1 : zero) == 1) {
                    int next = sequenceIndex + 85;
                    sequenceValue = next % 128;
                    int parity = next % 2;
                    TaskRunner.execute(follow);
                }
            }
            // In restricted state the event is not recorded and the request is never added to the
            // failed list.
            if (!SdkState.getInstance().isRestricted()) {
                EventDispatcher.recordAdEvent(this.dispatcher, this.jsField, this.adUnitId);
                if (!EventDispatcher.isAdLoaded(this.dispatcher, this.jsField.getId())) {
                    // Marking the request failed makes any later run with the same request return
                    // at the first check.
                    EventDispatcher.getFailedList(this.dispatcher).add(this.request);
                    return;
                }
            }
        } else {
            TaskRunner.post(new AdReportFallbackTask(this));
        }
    }

    // Decodes an obfuscated string constant; the first four chars only seed the mask.
    public static String decodeString(String str, int i) {
        char[] cArr = (char[]) (str != null ? str.toCharArray() : str);
        synchronized (StringCipher.lock) {
            char[] decoded = StringCipher.prepare(keyA, cArr, i);
            // Decoding starts at index 4 and the result drops the four seed chars, as in the other
            // four-seed decoders; only keyA differs.
            StringCipher.index = 4;
            while (true) {
                if (StringCipher.index < decoded.length) {
                    StringCipher.offset = StringCipher.index - 4;
                    decoded[StringCipher.index] = (char) (decoded[StringCipher.index] ^ (decoded[StringCipher.index % 4] ^ (StringCipher.offset * keyA)));
                    StringCipher.index++;
                } else {
                    return new String(decoded, 4, decoded.length - 4);
                }
            }
        }
    }
}
