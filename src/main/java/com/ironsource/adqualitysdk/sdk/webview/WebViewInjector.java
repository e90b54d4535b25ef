/*
 * Fills a JavaScript template from the static ScriptProvider and runs it in a WebView. buildScript
 * replaces decoded placeholder patterns in turn with the settings value, the provider token, then
 * either the provider version or nothing depending on enabled, and finally bridgeName.
 * injectScript passes the result to ViewUtils.evaluate and logs any exception instead of throwing.
 * decryptString supplies the placeholder patterns and log texts.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Matcher;

public final class WebViewInjector {
    /**
     * Substituted last into the template, quoted so that $ or \ in the name stay literal.
     */
    public final String bridgeName;
    /**
     * Chooses between inserting the provider version and deleting its placeholder.
     */
    public final boolean enabled;

    @Nullable
    public static ScriptProvider provider;

    public WebViewInjector(@NonNull String bridgeName, boolean enabled) {
        this.bridgeName = bridgeName;
        this.enabled = enabled;
    }

    public static void setProvider(@Nullable ScriptProvider scriptProvider) {
        int i = flowCounter + 79;
        flowIndex = i % 128;
        int i2 = i % 2;
        provider = scriptProvider;
        try {
            int i3 = flowCounter + 87;
            flowIndex = i3 % 128;
            int i4 = i3 % 2;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Reads the settings value from SdkConfig on every call, so each script carries the current
     * value.
     */
    public static String getProviderValue() {
        int i = flowCounter + 21;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            SdkConfig.getInstance().getSettings().getValue();
            throw null;
        }
        String value = SdkConfig.getInstance().getSettings().getValue();
        int i3 = flowIndex + 41;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        return value;
    }

    /**
     * Base key words. decryptString works on a clone and needs at least 18 entries whenever data
     * is not empty.
     */
    public static int[] keyTable = {};
    // Control-flow state shared by the methods of this class
    public static int flowCounter = 1;
    public static int flowIndex;

    // Decodes an obfuscated string constant with a 16-round Feistel cipher over the key table
    public static String decryptString(int[] data, int length) {
        // The lock is needed because the block index and both halves live in CipherKeys' static
        // fields. data is read two ints per block, so its length must be even. The output holds 2
        // chars per int and is cut to length, which must not exceed 2 × data.length.
        synchronized (CipherKeys.lock) {
            char[] chars = new char[4];
            char[] result = new char[data.length << 1];
            int[] key = keyTable.clone();
            CipherKeys.index = 0;
            while (CipherKeys.index < data.length) {
                int word = data[CipherKeys.index];
                // Each int is split into its high and low 16-bit chars, then rejoined into the two
                // 32-bit halves.
                chars[0] = (char) (word >> 16);
                chars[1] = (char) word;
                int word2 = data[CipherKeys.index + 1];
                chars[2] = (char) (word2 >> 16);
                chars[3] = (char) word2;
                CipherKeys.left = ((char) chars[0] << 16) + ((char) chars[1]);
                CipherKeys.right = ((char) chars[2] << 16) + ((char) chars[3]);
                CipherKeys.expandKey(key);
                int idx = 0;
                // Each of the 16 rounds XORs left with the next key word, mixes
                // roundFunction(left) into right, and swaps the halves.
                do {
                    CipherKeys.left ^= key[idx];
                    CipherKeys.right = CipherKeys.roundFunction(CipherKeys.left) ^ CipherKeys.right;
                    int temp = CipherKeys.left;
                    CipherKeys.left = CipherKeys.right;
                    CipherKeys.right = temp;
                    idx++;
                } while (idx < 16);
                // Undoes the final swap and applies key words 16 and 17 to the halves.
                int tmpKey = CipherKeys.left;
                CipherKeys.left = CipherKeys.right;
                CipherKeys.right = tmpKey;
                CipherKeys.right ^= key[16];
                CipherKeys.left ^= key[17];
                chars[0] = (char) (CipherKeys.left >>> 16);
                chars[1] = (char) CipherKeys.left;
                chars[2] = (char) (CipherKeys.right >>> 16);
                chars[3] = (char) CipherKeys.right;
                CipherKeys.expandKey(key);
                int base = CipherKeys.index;
                // The block starting at int index i writes 4 chars from 2·i; for example, ints 2
                // and 3 fill chars 4 to 7.
                result[base << 1] = chars[0];
                result[(base << 1) + 1] = chars[1];
                result[(base << 1) + 2] = chars[2];
                result[(base << 1) + 3] = chars[3];
                CipherKeys.index = base + 2;
            }
            return new String(result, 0, length);
        }
    }

    /**
     * Any Exception from building or evaluating is caught and logged with a decoded tag and prefix
     * plus the exception's message. This includes an unset provider.
     */
    public final void injectScript(@NonNull WebView webView) {
        int i = flowIndex + 65;
        flowCounter = i % 128;
        if ((i % 2 == 0 ? 15 : 6) != 15) {
            try {
                ViewUtils.evaluate(webView, buildScript());
            } catch (Exception e) {
                String tag = decryptString(new int[]{}, 17 + (ViewConfiguration.getScrollBarSize() >> 8)).intern();
                StringBuilder sb = new StringBuilder();
                sb.append(decryptString(new int[]{}, 31 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern());
                sb.append(e.getLocalizedMessage());
                Logger.log(tag, sb.toString());
                return;
            }
        } else {
            try {
                ViewUtils.evaluate(webView, buildScript());
                int i3 = 48 / 0;
            } catch (Exception e) {
                String tag2 = decryptString(new int[]{}, 17 + (ViewConfiguration.getScrollBarSize() >> 8)).intern();
                StringBuilder sb2 = new StringBuilder();
                sb2.append(decryptString(new int[]{}, 31 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern());
                sb2.append(e.getLocalizedMessage());
                Logger.log(tag2, sb2.toString());
                return;
            }
        }
        int i4 = flowIndex + 125;
        flowCounter = i4 % 128;
        int i5 = i4 % 2;
    }

    @NonNull
    public final String buildScript() {
        // replaceAll treats each decoded first argument as a regular expression.
        // Matcher.quoteReplacement keeps $ and \ literal; otherwise a $1 in the token would be
        // read as a group reference.
        String replace = provider.getTemplate()
                .replaceAll(decryptString(new int[]{}, 24 + TextUtils.indexOf("", '0', 0, 0)).intern(),
                        Matcher.quoteReplacement(getProviderValue()))
                .replaceAll(decryptString(new int[]{}, 17 + TextUtils.getOffsetAfter("", 0)).intern(),
                        Matcher.quoteReplacement(provider.getToken()));
        // When enabled, the version placeholder gets provider.getVersion(); otherwise that
        // placeholder is replaced with an empty string.
        if ((enabled ? 16 : 48) != 48) {
            float minVolume = AudioTrack.getMinVolume();
            String replace2 = decryptString(new int[]{}, 16 + (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1))).intern();
            replace = replace.replaceAll(replace2,
                    Matcher.quoteReplacement(provider.getVersion()));
            int i = flowCounter + 35;
            flowIndex = i % 128;
            int i2 = i % 2;
        } else {
            replace = replace.replaceAll(decryptString(new int[]{}, 16 + (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern(), "");
        }
        // bridgeName goes in last, so a match for this pattern inside earlier substituted values
        // is replaced too.
        replace = replace.replaceAll(decryptString(new int[]{}, 20 + (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern(),
                Matcher.quoteReplacement(bridgeName));
        int i3 = flowCounter + 13;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
        return replace;
    }
}
