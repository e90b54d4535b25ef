/*
 * Gives each WebView one session, which installs a WebViewClient and a WebChromeClient through
 * WebViewHolder and relays their page, URL, bridge and JS prompt events to the registered
 * SessionListeners. The WebViewClient keeps loading and finished flags plus a baseline original
 * URL, and isNavigating uses them to mark a URL change as navigation. URLs that start with
 * bridgePrefix are consumed as bridge messages and their loads are cancelled.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class WebViewSession implements SessionListener {

    /**
     * Once a view has a session, getInstance returns it and ignores the bridgePrefix and
     * overrideEnabled arguments of later calls.
     */
    public static Map<WebView, WebViewSession> instances = new WeakHashMap<>();

    /**
     * Each dispatch loops over a copy, so a callback can add or remove listeners without a
     * ConcurrentModificationException.
     */
    public Set<SessionListener> listeners = new HashSet<>();

    public WebViewHolder holder;

    public boolean overrideEnabled;

    public String bridgePrefix;



    public static WebViewSession getInstance(WebView v, String bridgePrefix, boolean overrideEnabled) {

        WebViewSession instance = instances.get(v);

        if (instance == null) {

            instance = new WebViewSession(v, bridgePrefix, overrideEnabled);

            instances.put(v, instance);

        }

        return instance;

    }



    public WebViewSession(WebView v, String bridgePrefix, boolean overrideEnabled) {

        this.bridgePrefix = bridgePrefix;

        holder = new WebViewHolder(v);

        this.overrideEnabled = overrideEnabled;



        // The clients are attached before any addListener call is possible, so events that arrive
        // before the first listener is added reach no one.
        attachWebViewClient();

        attachChromeClient();

    }



    public final void attachWebViewClient() {

        holder.attachWebViewClient(new WebViewClient() {

            // Baseline for isNavigating. It is set once from the view on the first override or
            // finish, and each bridge URL resets it.
            public String originalUrl = null;



            // True from onPageStarted until the next override or onPageFinished; finished is set
            // by either of those and is never cleared.
            public boolean loading = false;

            public boolean finished = false;



            @Override

            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                onPageStateChanged(view);



                loading = true;

            }



            @RequiresApi(api = Build.VERSION_CODES.N)

            @Override

            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();

                return shouldOverrideUrlLoading(view, url);

            }



            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A bridge URL returns true here and cancels the load; no URL event is sent and
                // the flags stay unchanged.
                if (handleBridgeUrl(view, url)) {

                    return true;

                }



                if (originalUrl == null) {

                    originalUrl = view.getOriginalUrl();

                }

                // isNavigating is evaluated before the flags reset. For example, after a page has
                // finished, a new onPageStarted sets loading, so an override before that page
                // finishes sees both flags true and reports navigation.
                onUrlStateChanged(view, url, isNavigating(view));

                finished = true;

                loading = false;



                // Only take over navigation when the host app did not install its own client
                if (!hasCustomClient() && overrideEnabled) {

                    // ViewUtils.shouldOverrideUrl returns false, so the load continues on this
                    // path too.
                    return ViewUtils.shouldOverrideUrl(view, url);

                }

                return false;

            }



            public final boolean hasCustomClient() {

                ClientHolder client = holder.getClientHolder();

                if (client.getClient() == null) {

                    return false;

                }

                // Any subclass of WebViewClient, even an empty one, counts as custom; only a plain
                // WebViewClient or no client at all does not.
                return !client.getClient().getClass().equals(WebViewClient.class);

            }



            public final boolean isNavigating(WebView view) {

                // The second test needs both original URLs to be non-null, so until a baseline
                // exists only the flag test can be true.
                return (loading && finished) || (view.getOriginalUrl() != null && originalUrl != null && !view.getOriginalUrl().equals(originalUrl));

            }



            public final boolean handleBridgeUrl(WebView view, String url) {

                // For example, with the prefix "bridge:" the URL "bridge:ping" is delivered as the
                // message "ping", with the prefix as bridgeName.
                if (url.startsWith(bridgePrefix)) {

                    // The page that makes the bridge call becomes the new baseline for later
                    // navigation checks.
                    originalUrl = view.getOriginalUrl();

                    String message = url.substring(bridgePrefix.length());

                    onBridgeMessage(view, bridgePrefix, message);

                    return true;

                }

                return false;

            }



            @Override

            public void onPageFinished(WebView view, String url) {

                onPageStateChanged(view);



                loading = false;

                finished = true;

                if (originalUrl == null) {

                    originalUrl = view.getOriginalUrl();

                }

            }



        });

    }



    public final void attachChromeClient() {

        holder.attachChromeClient(new WebChromeClient() {

            public boolean progressDone = false;



            @Override

            public void onProgressChanged(WebView view, int newProgress) {

                // progressDone is never reset, so a page-state event fires only the first time
                // progress reaches 100 in this session.
                if (newProgress == 100 && !progressDone) {

                    progressDone = true;

                    onPageStateChanged(view);

                }

            }



            @Override

            public boolean onJsPrompt(WebView view, String url, String message,

                                      String defaultValue, JsPromptResult result) {

                onJsPromptMessage(view, message);

                // Returning false leaves the prompt to WebView's default handling; listeners only
                // observe the message.
                return false;

            }

        });

    }



    @Override

    public final void onUrlStateChanged(WebView webView, String url, boolean navigating) {

        for (SessionListener listener : new HashSet<>(listeners)) {

            if (listener != null) {

                listener.onUrlStateChanged(webView, url, navigating);

            }

        }

    }



    @Override

    public final void onBridgeMessage(WebView webView, String bridgeName, String message) {

        for (SessionListener listener : new HashSet<>(listeners)) {

            if (listener != null) {

                listener.onBridgeMessage(webView, bridgeName, message);

            }

        }

    }



    @Override

    public final void onJsPromptMessage(WebView webView, String message) {

        for (SessionListener listener : new HashSet<>(listeners)) {

            if (listener != null) {

                listener.onJsPromptMessage(webView, message);

            }

        }

    }



    @Override

    public final void onPageStateChanged(WebView webView) {

        for (SessionListener listener : new HashSet<>(listeners)) {

            if (listener != null) {

                listener.onPageStateChanged(webView);

            }

        }

    }



    public final void addListener(SessionListener listener) {

        listeners.add(listener);

    }



    public final void removeListener(SessionListener listener) {

        listeners.remove(listener);

    }



    public final boolean isAttached() {

        return holder.isAttached();

    }



    public final ClientHolder getClientHolder() {

        return holder.getClientHolder();

    }



    public final WebView getWebView() {

        return holder.getView();

    }

}
