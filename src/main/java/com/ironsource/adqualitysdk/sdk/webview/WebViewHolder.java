/*
 * Keeps a weak reference to one WebView and installs wrapper clients on it. Each attach method
 * reads the view's current client through ViewUtils, wraps it together with the supplied client,
 * and sets the wrapper back on the view. The WebViewClient wrapper is also stored weakly as the
 * ClientHolder, and its success is recorded in attached. Failures are passed to ErrorReporter
 * rather than thrown. sBuilder runs the same shared-state routine as InfoJsonBuilder.dBuilder
 * under StringCipher.lock, but with this class's own decodeKey.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.PointF;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public final class WebViewHolder {

    /**
     * True only when the last attachWebViewClient call installed its wrapper without throwing; it
     * is cleared when the view is gone or the call fails.
     */
    public boolean attached;
    /**
     * Held weakly so the holder does not keep the WebView alive; getView returns null once the
     * view is collected.
     */
    public WeakReference<WebView> viewRef;
    public WeakReference<ClientHolder> clientRef;

    public WebViewHolder(WebView webView) {
        this.viewRef = new WeakReference<>(webView);
    }

    public final WebView getView() {
        return viewRef.get();
    }

    public final void attachWebViewClient(WebViewClient webViewClient) {
        WebView webView = getView();
        if (webView != null) {
            try {
                // The existing client is read first so that the wrapper holds both it and the new
                // client.
                WebViewClient realWebViewClient = ViewUtils.getWebViewClient(webView);
                WrappedWebViewClient hookedClient = new WrappedWebViewClient(realWebViewClient, webViewClient);
                setClientHolder(hookedClient);
                webView.setWebViewClient(hookedClient);
                // The early return skips the reset below, so attached stays true only on this
                // path.
                attached = true;
                return;
            } catch (Exception e) {
                ErrorReporter.report(
                        sBuilder("", 1 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern(),
                        sBuilder("", 1 - (android.os.Process.myPid() >> 22)).intern(),
                        e,
                        false);
            }
        }
        attached = false;
    }

    /**
     * Unlike attachWebViewClient, this changes neither attached nor the ClientHolder, even when it
     * fails.
     */
    public final void attachChromeClient(final WebChromeClient client) {
        final WebView webView = getView();
        if (webView != null) {
            try {
                WebChromeClient realChromeClient = ViewUtils.getWebChromeClient(webView);
                WrappedWebChromeClient hookedClient = new WrappedWebChromeClient(realChromeClient, client);
                holdWeakly(hookedClient);
                webView.setWebChromeClient(hookedClient);
            } catch (Exception e) {
                float length = PointF.length(0.0F, 0.0F);
                ErrorReporter.report(
                        sBuilder("", (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 1).intern(),
                        sBuilder("", 1 - (ViewConfiguration.getPressedStateDuration() >> 16)).intern(),
                        e,
                        false);
            }
        }
    }

    public final boolean isAttached() {
        return attached;
    }

    public final ClientHolder getClientHolder() {
        // Null both before any setClientHolder call and after the wrapper has been collected.
        return clientRef == null ? null : clientRef.get();
    }

    public final void setClientHolder(ClientHolder clientHolder) {
        // Held weakly, so this holder alone does not keep the wrapper alive.
        this.clientRef = new WeakReference<>(clientHolder);
    }

    public static void holdWeakly(TaskManager.TaskObserver taskObserver) {
        new WeakReference<>(taskObserver);
    }

    // Decodes an obfuscated string constant
    public static String sBuilder(String encoded, int seed) {
        char[] charArray = encoded != null ? encoded.toCharArray() : null;
        // The lock is shared with InfoJsonBuilder.dBuilder because both write the same static
        // index and value fields.
        synchronized (StringCipher.lock) {
            char[] transformed = StringCipher.transform(decodeKey, charArray, seed);
            StringCipher.index = 4;
            while (StringCipher.index < transformed.length) {
                StringCipher.value = StringCipher.index - 4;
                int i2 = (char) (transformed[StringCipher.index] ^ (StringCipher.value * decodeKey));
                int i = StringCipher.index;
                transformed[i] = (char) (i2 ^ transformed[StringCipher.index % 4]);
                StringCipher.index++;
            }
            return new String(transformed, 4, transformed.length - 4);
        }
    }

    /**
     * This key is separate from InfoJsonBuilder.decodeKey and is the only key sBuilder reads.
     * Because it is public and not final, assigning it changes the result of every later sBuilder
     * call.
     */
    public static long decodeKey = -5699475540708773645L;

}
