/*
 * Validates one ad network's JsField. It builds the field's event data, stores it under the field
 * ID, then takes one of four paths based on the field's SDK version and the dispatcher's state. A
 * version equal to one decoded constant, or an ad already loaded, marks the network skipped. If
 * shouldRetry allows it, ValidationFailureTask starts the field and the field is queued as
 * pending. Otherwise the network fails as unsupported and the init listener is told.
 * decodeShuffled and decodeXor supply the keys and the log text.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;

import org.json.JSONObject;

public final class AdValidationTask extends Task3 {
    /**
     * keyA is XORed into every char by decodeXor, while keyB drives decodeShuffled.
     */
    public static long keyA = -5309356766611477965L;
    public static int sequenceIndex;
    public static int sequenceValue = 1;
    public static long keyB = 123299992223501934L;
    /**
     * The ad unit ID keys every state posted to the task manager; the placement name appears only
     * in the unsupported-version report.
     */
    public final String adUnitId;
    public final EventDispatcher dispatcher;
    public final JsField jsField;
    public String placementName;

    public AdValidationTask(EventDispatcher dispatcher, JsField jsField, String adUnitId, String placementName) {
        super();
        this.dispatcher = dispatcher;
        this.jsField = jsField;
        this.adUnitId = adUnitId;
        this.placementName = placementName;
    }

    @Override
    public final void onError(Throwable ex) {
        // Posts a VALIDATION_FAILED state for the ad unit, then reports the error with the unit ID
        // in its message.
        TaskManager taskManager = EventDispatcher.getTaskManager(this.dispatcher);
        String adUnitId = this.adUnitId;
        TaskStatus.CompleteListener reason = TaskStatus.CompleteListener.VALIDATION_FAILED;
        TaskRunner.post(new NetworkFailedTask(taskManager, adUnitId, reason));
        ErrorReporter.report(decodeShuffled("", ViewConfiguration.getLongPressTimeout() >> 16).intern(),
                new StringBuilder().append(decodeXor("", 1361 - (ViewConfiguration.getTouchSlop() >> 8)).intern()).append(this.adUnitId).toString(), ex, true, true, true);
        int next = sequenceIndex + 59;
        sequenceValue = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 0) {
            throw null;
        }
    }

    @Override
    public final void execute() throws Exception {
        int next = sequenceValue + 19;
        sequenceIndex = next % 128;
        int parity = next % 2;
        JSONObject eventData = EventDispatcher.createEventData(this.dispatcher, this.jsField);
        // A temporary flag is set on the event data before it is stored. The removal at the end of
        // execute uses the same arguments: TextUtils.lastIndexOf on an empty string gives -1, so
        // -1 - (-1) = 0, which matches Color.blue(0) = 0.
        eventData.put(decodeShuffled("", -1 - TextUtils.lastIndexOf("", '0', 0)).intern(), true);
        EventDispatcher.getDataStore(this.dispatcher).put(this.jsField.getId(), eventData);
        // failReason holds the field's SDK version; it is compared with a decoded constant and
        // then passed to shouldRetry.
        String failReason = this.jsField.getSdkVersion();
        // The first match wins. The version check comes before the loaded check, so a matching
        // version is skipped even when the ad is not loaded.
        if (decodeXor("", 16518 - ImageFormat.getBitsPerPixel(0)).intern().equals(failReason)) {
            Logger.info(decodeShuffled("", ViewConfiguration.getLongPressTimeout() >> 16).intern(),
                    new StringBuilder().append(this.jsField.getName())
                            .append(decodeXor("", 21839 - (ViewConfiguration.getScrollDefaultDelay() >> 16)).intern()).toString());
            TaskManager taskManager = EventDispatcher.getTaskManager(this.dispatcher);
            String adUnitId = this.adUnitId;
            TaskStatus.ProgressListener state = TaskStatus.ProgressListener.SKIPPED;
            TaskRunner.post(new NetworkStateTask(taskManager, adUnitId, state));
            int nextSkipped = sequenceValue + 95;
            sequenceIndex = nextSkipped % 128;
            int paritySkipped = nextSkipped % 2;
        } else if (EventDispatcher.isAdLoaded(this.dispatcher, this.adUnitId)) {
            Logger.info(decodeShuffled("", Color.argb(0, 0, 0, 0)).intern(),
                    new StringBuilder().append(this.jsField.getName())
                            .append(decodeShuffled("", ViewConfiguration.getMaximumDrawingCacheSize() >> 24).intern()).toString());
            TaskManager taskManager = EventDispatcher.getTaskManager(this.dispatcher);
            String adUnitId = this.adUnitId;
            TaskStatus.ProgressListener state = TaskStatus.ProgressListener.SKIPPED;
            TaskRunner.post(new NetworkStateTask(taskManager, adUnitId, state));
            eventData.put(decodeXor("", 57119 - TextUtils.indexOf("", "", 0)).intern(), true);
        } else if (EventDispatcher.shouldRetry(this.jsField, failReason)) {
            TaskRunner.execute(new ValidationFailureTask(this));
            EventDispatcher.getPendingFields(this.dispatcher).add(this.jsField);
        } else {
            // The flag is set false, the network fails as UNSUPPORTED_VERSION, and the error is
            // reported with no throwable. The init listener then gets a message built from the
            // field's name and version.
            eventData.put(decodeXor("", KeyEvent.getDeadChar(0, 0) + 19913).intern(), false);
            TaskManager taskManager = EventDispatcher.getTaskManager(this.dispatcher);
            String adUnitId = this.adUnitId;
            TaskStatus.CompleteListener reason = TaskStatus.CompleteListener.UNSUPPORTED_VERSION;
            TaskRunner.post(new NetworkFailedTask(taskManager, adUnitId, reason));
            ErrorReporter.report(decodeShuffled("", View.getDefaultSize(0, 0)).intern(),
                    new StringBuilder().append(this.placementName)
                            .append(decodeXor("", (ViewConfiguration.getTapTimeout() >> 16) + 16561).intern()).toString(), null, true, true, true);
            this.dispatcher.getInitListener().adQualitySdkInitFailed(ISAdQualityInitError.AD_NETWORK_VERSION_NOT_SUPPORTED_YET,
                    new StringBuilder().append(this.jsField.getName())
                            .append(decodeXor("", (ViewConfiguration.getFadingEdgeLength() >> 16) + 39887).intern())
                            .append(this.jsField.getSdkVersion())
                            .append(decodeXor("", 42071 - TextUtils.getCapsMode("", 0, 0)).intern()).toString());
        }
        // Runs after each of the four paths; a path that throws skips this line, so the temporary
        // flag stays on eventData.
        eventData.remove(decodeShuffled("", Color.blue(0)).intern());
    }

    // Decodes an obfuscated string constant; the first four chars only seed the mask.
    public static String decodeShuffled(String salt, int maskedKey) {
        char[] s = (char[]) (salt != null ? salt.toCharArray() : salt);
        synchronized (StringCipher.lock) {
            char[] decoded = StringCipher.prepare(keyB, s, maskedKey);
            // Uses the same four-seed scheme, keyed by keyB. The index starts at 4, each char is
            // XORed with seed index % 4 and with its offset times keyB, and the seeds are dropped.
            StringCipher.index = 4;
            while (StringCipher.index < decoded.length) {
                StringCipher.offset = StringCipher.index - 4;
                decoded[StringCipher.index] = (char) (decoded[StringCipher.index] ^ (decoded[StringCipher.index % 4] ^ (StringCipher.offset * keyB)));
                StringCipher.index++;
            }
            return new String(decoded, 4, decoded.length - 4);
        }
    }

    // Decodes an obfuscated string constant with a position-dependent XOR.
    public static String decodeXor(String s, int salt) {
        char[] oldChars = (char[]) (s != null ? s.toCharArray() : s);
        synchronized (XorDecoder.lock) {
            // The salt is stored in the shared XorDecoder.key under the lock, so concurrent calls
            // cannot mix keys.
            XorDecoder.key = salt;
            char[] result = new char[oldChars.length];
            XorDecoder.index = 0;
            while (XorDecoder.index < oldChars.length) {
                // Each char is XORed with its index times the salt and with keyA, both cut to 16
                // bits. With salt 10, the char at index 3 is XORed with 30 and with keyA's low 16
                // bits.
                result[XorDecoder.index] = (char) (oldChars[XorDecoder.index] ^ (XorDecoder.index * XorDecoder.key) ^ keyA);
                XorDecoder.index++;
            }
            return new String(result);
        }
    }
}
