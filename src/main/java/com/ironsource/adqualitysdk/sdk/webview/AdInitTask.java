/*
 * Applies the current configuration to the dispatcher and starts a session for the provider's
 * networks, with AdCheckTask as the follow-up. It then registers a listener. On every
 * configuration change the listener reapplies the new configuration, logs it and tells the
 * dispatcher to react.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;
import android.widget.ExpandableListView;

public final class AdInitTask extends Task3 {
    public final EventDispatcher dispatcher;
    public Context context;

    public AdInitTask(EventDispatcher dispatcher, Context context) {
        super();
        this.dispatcher = dispatcher;
        this.context = context;
    }

    @Override
    public final void execute() {
        // The configuration is set before the session starts, so the session begins with the
        // current values.
        EventDispatcher.setConfig(this.dispatcher, ConfigManager.getInstance().getConfig());
        EventDispatcher.startSession(this.dispatcher, this.context, AdRequestProvider.getNetworks(), new AdCheckTask(this));
        // The listener holds the outer task, so the dispatcher and context stay reachable for as
        // long as ConfigManager keeps the listener.
        ConfigManager.getInstance().addListener(new ConfigListener() {
            public static int sequenceValue;
            // keyA is mixed into every decoded char, together with one of the four leading seed
            // chars.
            public static long keyA = 6329418798037876863L;
            public static int sequenceIndex = 1;
            public AdInitTask parent;

            {
                this.parent = AdInitTask.this;
            }

            // Decodes an obfuscated string constant; the first four chars only seed the mask.
            public static String decodeString(String what, int key) {
                char[] chars = (char[]) (what != null ? what.toCharArray() : what);
                synchronized (StringCipher.lock) {
                    char[] str = StringCipher.prepare(keyA, chars, key);
                    // Decoding starts after the four seed chars. Each later char is XORed with
                    // seed index % 4 and with its offset times keyA, cut to a char; for example,
                    // the char at index 6 uses seed 2 and offset 2.
                    StringCipher.index = 4;
                    while (true) {
                        if (StringCipher.index < str.length) {
                            StringCipher.offset = StringCipher.index - 4;
                            str[StringCipher.index] = (char) (str[StringCipher.index] ^ (str[StringCipher.index % 4] ^ (StringCipher.offset * keyA)));
                            StringCipher.index++;
                        } else {
                            return new String(str, 4, str.length - 4);
                        }
                    }
                }
            }

            @Override
            public final void onConfigChanged() {
                // Advances the shared sequence counter; only the index field is written, and it
                // stays within 0 to 127.
                int next = sequenceValue + 99;
                sequenceIndex = next % 128;
                int parity = next % 2;
                // The dispatcher gets the new configuration before onConfigUpdated runs, so it
                // reacts to the updated values.
                EventDispatcher.setConfig(this.parent.dispatcher, ConfigManager.getInstance().getConfig());
                Logger.info(decodeString("", ExpandableListView.getPackedPositionGroup(0L) + 1).intern(),
                        decodeString("", -android.os.Process.getGidForName("")).intern());
                EventDispatcher.onConfigUpdated(this.parent.dispatcher);
                int nextAfterUpdate = sequenceValue + 49;
                sequenceIndex = nextAfterUpdate % 128;
                if ((nextAfterUpdate % 2 == 0 ? 98 : 72) != 98) {
                    return;
                }
                int trap = 3 / 0;
            }
        });
    }
}
