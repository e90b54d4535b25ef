/*
 * Tracks WebViews on behalf of a JSON event listener. attachView creates one session per WebView,
 * keeps it in a weak map, gives the session its own page-state listener and registers the adapter
 * for layout changes. refreshView then hooks the session's client and asks the injector to inject
 * script, and any later layout change on a tracked WebView runs refreshView again. Add and remove
 * calls are cast to typed internal methods that set or strip JSON keys before the base listener
 * sees them. init should run before views are attached, and release undoes all listener
 * registrations and forgets every session.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewDataAdapter<T> extends BaseJsonListener
        implements View.OnLayoutChangeListener, WebViewAdapter {

    // Counters that drive the opaque control-flow branches
    public static int cycleIndex = 1;
    public static int cycleIndexPrev;
    public static long decodeKey = 2134123220383336872L;

    /**
     * Created by init; notifyTracker dereferences it with no null check, so script injection
     * depends on init having run first.
     */
    public WebViewInjector viewTracker;
    /**
     * The first session created by attachView; later views never replace it. getWebView and
     * getSession read it, and release clears it.
     */
    public WebViewSession currentSession;
    public List<String> bridgeNames;
    public boolean trackingEnabled;
    public String label;
    public boolean isReady;
    public boolean isDebug;
    /**
     * Weak keys let a WebView be garbage collected even if release is never called; the
     * containsKey checks stop a second session from being made for the same view.
     */
    public Map<WebView, WebViewSession> sessionsByView = new WeakHashMap<>();
    /**
     * Holds every listener made by attachView, so that release can detach them from the sessions
     * again.
     */
    public List<SessionListener> listeners = new ArrayList<>();

    /**
     * A view counts as attached when it has a non-null window token. A null view leaves the object
     * untouched, and a JSONException from put ends the method quietly.
     */
    public static void putWindowAttached(JSONObject object, WebView view) {
        if (view != null) {
            try {
                String key = JsonKeys.IS_ATTACHED;
                boolean attached;
                if (view.getWindowToken() == null) {
                    attached = false;
                } else {
                    int next = cycleIndexPrev + 35;
                    cycleIndex = next % 128;
                    int parity = next % 2;
                    attached = true;
                }
                object.put(key, attached);
            } catch (JSONException e) {
                return;
            }
            int step = cycleIndexPrev + 47;
            cycleIndex = step % 128;
            if (step % 2 != 0) {
                return;
            }
            int crash = 65 / 0;
        }
    }

    /**
     * Static access to getSession for callers that hold only the adapter.
     */
    public static ClientHolder getSessionOf(WebViewDataAdapter adapter) {
        int next = cycleIndexPrev + 89;
        cycleIndex = next % 128;
        if (next % 2 == 0) {
            adapter.getSession();
            throw null;
        }
        return adapter.getSession();
    }

    // Decodes an obfuscated string constant
    public static String decodeString(String intern, int i) {
        char[] cArr = intern != null ? intern.toCharArray() : null;
        // The lock is needed because the loop index and its helper value are static fields of
        // EnumChecker, so concurrent calls would otherwise overwrite each other's position.
        synchronized (EnumChecker.LOCK) {
            cArr = EnumChecker.getFeature(decodeKey, cArr, i);
            EnumChecker.handle = 4;
            while (EnumChecker.handle < cArr.length) {
                EnumChecker.x = EnumChecker.handle - 4;
                // Each character from index 4 onward is XORed with one of the first four
                // characters (index mod 4) and with (index minus 4) times decodeKey, cut down to a
                // char.
                cArr[EnumChecker.handle] = (char) (cArr[EnumChecker.handle] ^ (cArr[EnumChecker.handle % 4] ^ (EnumChecker.x * decodeKey)));
                EnumChecker.handle++;
            }
            // The first four characters only seed the loop and are left out of the returned text.
            return new String(cArr, 4, cArr.length - 4);
        }
    }

    /**
     * Static access to refreshView for callers that hold only the adapter.
     */
    public static void refreshViewOf(WebViewDataAdapter adapter, WebView view) {
        int next = cycleIndexPrev + 97;
        cycleIndex = next % 128;
        int flag = next % 2 == 0 ? 0 : 68;
        adapter.refreshView(view);
        if (flag != 68) {
            throw null;
        }
        int step = cycleIndex + 19;
        cycleIndexPrev = step % 128;
        int stepParity = step % 2;
    }

    /**
     * URL-decodes the payload before parsing it. Bad encoding, malformed JSON or a null payload
     * all throw inside the try, so the exception is logged and an empty object is returned rather
     * than null.
     */
    public static JSONObject parseJson(String json) {
        int next = cycleIndex + 111;
        cycleIndexPrev = next % 128;
        int parity = next % 2;
        JSONObject object;
        try {
            String decoded;
            if (parity != 0) {
                decoded = URLDecoder.decode(json,
                        decodeString("", View.resolveSize(0, 0)).intern());
            } else {
                decoded = URLDecoder.decode(json,
                        decodeString("", View.resolveSize(0, 0)).intern());
            }
            // An empty string would make the JSONObject constructor throw, so an empty object is
            // returned at once without logging an error.
            if (TextUtils.isEmpty(decoded)) {
                return new JSONObject();
            }
            object = new JSONObject(decoded);
        } catch (Exception e) {
            Logger3.error(decodeString("", TextUtils.indexOf("", "", 0, 0)).intern(),
                    decodeString("", TextUtils.indexOf("", "", 0)).intern(), e);
            return new JSONObject();
        }
        int step = cycleIndex + 81;
        cycleIndexPrev = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return object;
    }

    /**
     * Thin wrapper that returns the result of parseJson.
     */
    public static JSONObject parseJsonPayload(String payload) {
        int next = cycleIndex + 101;
        cycleIndexPrev = next % 128;
        if (next % 2 != 0) {
            parseJson(payload);
            throw null;
        }
        JSONObject object = parseJson(payload);
        int step = cycleIndexPrev + 55;
        cycleIndex = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return object;
    }

    /**
     * Returns the session-tracking flag that init stored.
     */
    public static boolean isTrackingEnabled(WebViewDataAdapter adapter) {
        int next = cycleIndex + 89;
        int index = next % 128;
        cycleIndexPrev = index;
        int flag = next % 2 != 0 ? 0 : 1;
        boolean enabled = adapter.trackingEnabled;
        if (flag == 0) {
            throw null;
        }
        index += 105;
        cycleIndex = index % 128;
        int parity = index % 2;
        return enabled;
    }

    /**
     * Returns the same list object that was passed to init, so changes made through it affect the
     * adapter.
     */
    public static List getBridgeNames(WebViewDataAdapter adapter) {
        int next = cycleIndex + 63;
        int index = cycleIndexPrev = next % 128;
        int parity = next % 2;
        List list = adapter.bridgeNames;
        int step = index + 47;
        cycleIndex = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return list;
    }

    /**
     * Only WebViews that already have an entry in sessionsByView are refreshed; other views are
     * ignored. Any Throwable is reported and swallowed so the layout pass is not interrupted.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int next = cycleIndex + 11;
        cycleIndexPrev = next % 128;
        int parity = next % 2;
        try {
            if (parity != 0) {
                boolean isWebView = view instanceof WebView;
                throw null;
            }
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                if (sessionsByView.containsKey(webView)) {
                    int step = cycleIndexPrev + 121;
                    cycleIndex = step % 128;
                    int stepParity = step % 2;
                    refreshView(webView);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(decodeString("",
                    ViewConfiguration.getKeyRepeatTimeout() >> 16).intern(),
                    decodeString("",
                            ViewConfiguration.getDoubleTapTimeout() >> 16).intern(), e, false);
            return;
        }
        int last = cycleIndex + 91;
        cycleIndexPrev = last % 128;
        if (last % 2 != 0) {
            int crash = 93 / 0;
        }
    }

    /**
     * Returns the WebView of the first attached session, or null before any view is attached and
     * after release.
     */
    public final WebView getWebView() {
        WebViewSession session = currentSession;
        if (session != null) {
            int next = cycleIndexPrev + 17;
            cycleIndex = next % 128;
            int flag = next % 2 == 0 ? 33 : 63;
            WebView webView = session.getWebView();
            if (flag != 63) {
                int crash = 10 / 0;
            }
            return webView;
        }
        int next = cycleIndex + 87;
        cycleIndexPrev = next % 128;
        int parity = next % 2;
        return null;
    }

    /**
     * Passes the view to the injector built in init.
     */
    public final void notifyTracker(WebView view) {
        int next = cycleIndexPrev + 117;
        cycleIndex = next % 128;
        if (next % 2 != 0) {
            viewTracker.injectScript(view);
        } else {
            viewTracker.injectScript(view);
            int crash = 67 / 0;
        }
    }

    /**
     * Used by getLabel, which returns this value for every view.
     */
    public final void setLabel(String label) {
        int start = cycleIndexPrev;
        int next = start + 63;
        cycleIndex = next % 128;
        int parity = next % 2;
        this.label = label;
        int step = start + 101;
        cycleIndex = step % 128;
        if (step % 2 != 0) {
            return;
        }
        int crash = 9 / 0;
    }

    /**
     * A null list is ignored. Each element goes through attachView, which skips nulls and views
     * already tracked, so passing the same list twice creates no duplicate sessions.
     */
    public final void trackViews(List<WebView> list) {
        int next = cycleIndex + 73;
        cycleIndexPrev = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        if (list != null) {
            Iterator<WebView> iterator = list.iterator();
            int step = cycleIndex + 107;
            cycleIndexPrev = step % 128;
            int stepParity = step % 2;
            while (iterator.hasNext()) {
                attachView(iterator.next());
            }
        }
    }

    /**
     * Subclasses supply the per-view data of type T that the add and remove paths carry.
     */
    public abstract T createData(WebView view);

    /**
     * Forwards the handler to the base listener's setDelegate.
     */
    public final void setCallback(JsonEventHandler callback) {
        setDelegate(callback);
    }

    /**
     * The view argument is ignored; every view gets the one label set by setLabel.
     */
    @Override
    public final String getLabel(Object view) {
        int next = cycleIndexPrev + 27;
        cycleIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return label;
    }

    /**
     * The cast to T is unchecked and erased, so only the WebView cast can fail here, with a
     * ClassCastException if a non-WebView is passed.
     */
    @Override
    public final void addData(JSONObject object, Object view, Object data) {
        int next = cycleIndex + 31;
        cycleIndexPrev = next % 128;
        int parity = next % 2;
        addDataInternal(object, (WebView) view, (T) data);
        int step = cycleIndex + 111;
        cycleIndexPrev = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Each call builds a new PageStateListener bound to this adapter, so each attached view ends
     * up with its own listener.
     */
    public final SessionListener createListener() {
        SessionListener listener = new PageStateListener(this);
        int next = cycleIndexPrev + 121;
        cycleIndex = next % 128;
        int parity = next % 2;
        return listener;
    }

    /**
     * The view must already be in sessionsByView, because when isReady is true the session is used
     * without a null check. Nothing happens while isReady is false or while the session reports it
     * is not attached.
     */
    public final void refreshView(WebView view) {
        WebViewSession session = sessionsByView.get(view);
        if (isReady && session.isAttached()) {
            int next = cycleIndex + 5;
            cycleIndexPrev = next % 128;
            boolean excluded;
            if (next % 2 != 0) {
                excluded = ViewUtils.isExcluded(view);
                int crash = 44 / 0;
            } else {
                excluded = ViewUtils.isExcluded(view);
            }
            // Excluded views keep their existing client but still get script injection below.
            if (!excluded) {
                session.attachWebViewClient();
                int step = cycleIndexPrev + 119;
                cycleIndex = step % 128;
                int stepParity = step % 2;
            }
            notifyTracker(view);
            int last = cycleIndex + 119;
            cycleIndexPrev = last % 128;
            int lastParity = last % 2;
        }
    }

    /**
     * Returns the client holder of the first session, or null when there is no current session.
     */
    public final ClientHolder getSession() {
        int start = cycleIndex;
        int next = start + 125;
        cycleIndexPrev = next % 128;
        if (next % 2 == 0) {
            if (currentSession != null) {
                return currentSession.getClientHolder();
            }
        } else {
            WebViewSession session = currentSession;
            int crash = 77 / 0;
            if (session != null) {
                return currentSession.getClientHolder();
            }
        }
        start += 33;
        cycleIndexPrev = start % 128;
        if (start % 2 == 0) {
            return null;
        }
        int crash = 80 / 0;
        return null;
    }

    /**
     * Null views are ignored, and calling this again for a view that is already tracked does
     * nothing.
     */
    public final void attachView(WebView view) {
        int next = cycleIndexPrev + 35;
        cycleIndex = next % 128;
        if (next % 2 == 0) {
            int crash = 12 / 0;
            if (view == null) {
                return;
            }
        } else if (view == null) {
            return;
        }
        if (!sessionsByView.containsKey(view)) {
            int step = cycleIndexPrev + 119;
            cycleIndex = step % 128;
            WebViewSession session;
            if (step % 2 != 0) {
                // Both branches ask WebViewSession for an instance bound to this view, passing a
                // decoded string and the debug flag from init.
                session = WebViewSession.getInstance(view,
                        decodeString("",
                                -1 - ExpandableListView.getPackedPositionChild(0L)).intern(), isDebug);
            } else {
                session = WebViewSession.getInstance(view,
                        decodeString("",
                                -1 >> ExpandableListView.getPackedPositionChild(1L)).intern(), isDebug);
            }
            // Only the first tracked view becomes the current session, which getWebView and
            // getSession then report.
            if (currentSession == null) {
                currentSession = session;
                int last = cycleIndex + 87;
                cycleIndexPrev = last % 128;
                int lastParity = last % 2;
            }
            // The map entry must exist before refreshView, which looks the session up. The layout
            // listener is added last, so any callback it triggers also finds the entry.
            sessionsByView.put(view, session);
            SessionListener listener = createListener();
            listeners.add(listener);
            session.addListener(listener);
            refreshView(view);
            view.addOnLayoutChangeListener(this);
        }
    }

    /**
     * Stores the configuration that later calls read. With isReady false, refreshView never hooks
     * clients or injects script.
     */
    public final void init(String eventId,
                           List<String> bridgeNames,
                           boolean isReady,
                           boolean isDebug,
                           boolean isSessionTracking,
                           boolean needsCustomTag) {
        this.isReady = isReady;
        this.isDebug = isDebug;
        // Each call to init builds a new injector, replacing the one from any earlier call.
        viewTracker = new WebViewInjector(eventId, needsCustomTag);
        trackingEnabled = isSessionTracking;
        this.bridgeNames = bridgeNames;
        int next = cycleIndexPrev + 89;
        cycleIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * Adds the window-attached flag to the object before the base listener handles the data.
     */
    public final void addDataInternal(JSONObject object, WebView view, T data) {
        int next = cycleIndex + 101;
        cycleIndexPrev = next % 128;
        int parity = next % 2;
        putWindowAttached(object, view);
        super.addData(object, view, data);
        int step = cycleIndexPrev + 103;
        cycleIndex = step % 128;
        int stepParity = step % 2;
    }

    /**
     * Every stored listener is removed from every session, not only from the session it was added
     * to; then all state is cleared so that attachView can track the same views again.
     */
    public final void release() {
        int next = cycleIndex + 79;
        cycleIndexPrev = next % 128;
        int parity = next % 2;
        Iterator<WebView> iterator = sessionsByView.keySet().iterator();
        int step = cycleIndex + 33;
        cycleIndexPrev = step % 128;
        int stepParity = step % 2;
        while (iterator.hasNext()) {
            View view = iterator.next();
            view.removeOnLayoutChangeListener(this);
            // The session is read before the map is cleared, so every key still has its entry
            // here.
            WebViewSession session = sessionsByView.get(view);
            Iterator<SessionListener> listenerIterator = listeners.iterator();
            while (listenerIterator.hasNext()) {
                int inner = cycleIndex + 73;
                cycleIndexPrev = inner % 128;
                int innerParity = inner % 2;
                session.removeListener(listenerIterator.next());
            }
        }
        listeners.clear();
        currentSession = null;
        sessionsByView.clear();
    }

    public final void removeDataInternal(JSONObject object, WebView view, T data) {
        int next = cycleIndexPrev + 29;
        cycleIndex = next % 128;
        int parity = next % 2;
        // Removes the ADD_ONLY key so that it is not passed on with a removal.
        object.remove(JsonKeys.ADD_ONLY);
        super.removeData(object, view, data);
        int step = cycleIndexPrev + 17;
        cycleIndex = step % 128;
        if (step % 2 != 0) {
            return;
        }
        int crash = 58 / 0;
    }

    /**
     * Casts the same way as addData; only a non-WebView view can fail the cast.
     */
    @Override
    public final void removeData(JSONObject object, Object view, Object data) {
        int next = cycleIndex + 21;
        cycleIndexPrev = next % 128;
        int flag = next % 2 != 0 ? 16 : 92;
        removeDataInternal(object, (WebView) view, (T) data);
        if (flag == 16) {
            throw null;
        }
        int step = cycleIndex + 19;
        cycleIndexPrev = step % 128;
        int stepParity = step % 2;
    }
}
