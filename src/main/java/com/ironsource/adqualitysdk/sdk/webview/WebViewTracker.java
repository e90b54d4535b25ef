/*
 * Attaches one shared layout listener to views that ViewVisibilityTracker reports as attached, and
 * reacts to each layout change by searching the foreground activity for views that match the
 * configured target class, resource ids and class names. The constructor runs configure and then
 * registerListeners, and unregisterListeners later undoes the registration. onViewLaidOut loads
 * the target class once and checks the activity exclusion list. It then runs a TaskExecutor task
 * that refills pendingViews and forwards a snapshot through forwardViews to trackView, deferring
 * that step when click tracking is on. trackView either reports the view itself through onLoad or
 * wraps each matching WebView in a WebViewInfoProvider whose callback relays show, load, close,
 * error and hide events to the inherited handlers. TrackingSettings turns the JSON configuration
 * into typed fields, and static counters are stepped modulo 128 on most calls.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Receives view events and passes them to the inherited onLoad, onShow, onClose, onError and
 * onHide handlers. trackView calls onLoad directly, and the WebView callback built in
 * createWebViewCallback calls every one of them.
 */
public final class WebViewTracker extends BaseJsonListener {

    // Keys used by decryptString
    public static char firstLeftKey = '\ue4c4';
    /**
     * Together with the other three chars, these are read only by decryptString. firstLeftKey and
     * firstRightKey feed the update of the second char of each pair, and secondLeftKey and
     * secondRightKey feed the first.
     */
    public static char secondRightKey = '\u0362';
    public static char firstRightKey = '\u3f7b';
    public static char secondLeftKey = '\u47fb';

    /**
     * Optional gate used by shouldTrackView. When it is null, a view passes without any package
     * check. Otherwise the view needs a package-prefix match and must also be accepted by the
     * filter.
     */
    public ViewFilter viewFilter;
    /**
     * Loaded lazily in onViewLaidOut through Class.forName on the configured name and then reused.
     * It stays null until one layout pass succeeds in loading the class.
     */
    public Class targetClass;
    /**
     * Starts out with null strings, false flags and empty lists, and configure replaces it as a
     * whole. Code outside TrackingSettings reads it through the static getters.
     */
    public TrackingSettings settings = new TrackingSettings();

    /**
     * A single instance is added to every attached view. registerListeners creates it, so it is
     * null until that call.
     */
    public View.OnLayoutChangeListener layoutListener;
    /**
     * Registered with the ViewVisibilityTracker singleton in registerListeners and removed in
     * unregisterListeners. The same instance has to reach both calls for the removal to match.
     */
    public ViewLifecycleListener viewListener;

    /**
     * Maps each instrumented WebView to its adapter. The weak keys let a WebView be
     * garbage-collected without an explicit removal, and the shown code only adds entries.
     */
    public final Map<WebView, WebViewAdapter> webViewTrackers =
            new WeakHashMap<WebView, WebViewAdapter>();
    /**
     * Records views this tracker has already handled. trackView skips a WebView that has an entry
     * here, and in auto-track mode it uses the entry to decide whether a repeat onLoad is allowed.
     */
    public final Map<View, WebViewTracker> viewTrackers = new WeakHashMap<View, WebViewTracker>();
    /**
     * Lists the views that currently carry layoutListener, kept in step by the lifecycle listener.
     * unregisterListeners uses its keys to find which views to detach from.
     */
    public final Map<View, View.OnLayoutChangeListener> layoutListeners =
            new WeakHashMap<View, View.OnLayoutChangeListener>();

    /**
     * Scratch list refilled on each layout pass inside the executor task. It is cleared first and
     * copied into a snapshot before forwarding, so a later pass does not change a list that is
     * still being tracked.
     */
    public final List<View> pendingViews = new ArrayList<View>();

    /**
     * configure runs first so that settings and viewFilter are set before registerListeners makes
     * layout events, and with them onViewLaidOut, possible.
     */
    public WebViewTracker(JSONObject settings, final ViewFilter viewFilter) {

        configure(settings, viewFilter);
        registerListeners();
    }

    /**
     * Replaces the settings instead of merging them. A key missing from the new JSON falls back to
     * the opt defaults: empty strings, false flags, true for nestedTracking and clickTracking, and
     * the current lists where the converted array is null.
     */
    public final void configure(JSONObject settings, ViewFilter viewFilter) {

        this.settings = new TrackingSettings(settings);
        this.viewFilter = viewFilter;
        int step = flowCounterA + 3;
        flowCounterB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    public final void registerListeners() {
        // Every layout change is routed to onViewLaidOut. A Throwable raised there is caught and
        // passed to ErrorReporter with false as the last argument, instead of being thrown back
        // into the view's layout pass.
        layoutListener = new View.OnLayoutChangeListener() {
            // Control-flow counters and keys used by decodeString
            public static int listenerCounterB = 1;
            public static char cipherChar;
            public static int listenerCounterA;
            public static long cipherKey = 4893749223424016580L;
            public static int cipherMask;

            // Decodes an obfuscated string with a rolling four-slot key state
            public static String decodeString(char seed, String data, String keyState, int offset,
                                              String mixState) {
                // A null argument becomes a null array, and all three arrays are dereferenced
                // below. The key and mix states also need at least four chars for non-empty data,
                // because the first step already reads slots 0, 2 and 3.
                char[] mixChars = mixState != null ? mixState.toCharArray() : null;
                char[] keyChars = keyState != null ? keyState.toCharArray() : null;
                char[] dataChars = data != null ? data.toCharArray() : null;
                // CipherState.index and CipherState.current are shared static fields written
                // during the loop, so every caller serializes on CipherState.lock.
                synchronized (CipherState.lock) {
                    char[] keys = keyChars.clone();
                    char[] mixes = mixChars.clone();
                    keys[0] = (char) (seed ^ keys[0]);
                    mixes[2] += (char) offset;
                    int length = dataChars.length;
                    char[] result = new char[length];
                    CipherState.index = 0;
                    while (CipherState.index < length) {
                        int index = CipherState.index;
                        int nextSlot = (index + 2) % 4;
                        int lastSlot = (index + 3) % 4;
                        // The largest key, 65535, times 32718 is 2,144,174,130. Adding a mix of up
                        // to 65535 gives 2,144,239,665, which is still below Integer.MAX_VALUE, so
                        // this int arithmetic cannot overflow.
                        int product = keys[index % 4] * 32718;
                        char mix = mixes[nextSlot];
                        char value = (char) ((product + mix) % 65535);
                        CipherState.current = value;
                        // The carry is taken from the old contents of key slot (i+3)%4 before the
                        // next line overwrites that slot with value. Swapping the two lines would
                        // change every later output char.
                        mixes[lastSlot] = (char) ((keys[lastSlot] * 32718 + mix) / 65535);
                        keys[lastSlot] = value;
                        // cipherKey is a long, so the XOR chain is computed as a long. The cast
                        // through int to char keeps only the low 16 bits.
                        result[index] = (char) (int) (value ^ dataChars[index] ^ cipherKey ^ cipherMask ^ cipherChar);
                        CipherState.index = index + 1;
                    }
                    return new String(result);
                }
            }

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int step = listenerCounterA + 7;
                listenerCounterB = step % 128;
                try {
                    if (step % 2 == 0) {
                        onViewLaidOut(view);
                        throw null;
                    }
                    onViewLaidOut(view);
                } catch (Throwable e) {
                    // Both report labels come from decodeString. The caught Throwable is passed
                    // through unchanged.
                    ErrorReporter
                            .report(decodeString((char) (android.os.Process.getGidForName("") + 25914),
                                    "", "", -1 - TextUtils.indexOf("", '0', 0), "").intern(),
                                    decodeString((char) (KeyEvent.getMaxKeyCode() >> 16),
                                    "", "", 8517048 - Color.rgb(0, 0, 0), "").intern(), e, false);
                }
            }
        };

        // Attaching the listener and recording the view in layoutListeners happen together, so
        // unregisterListeners can find every view it must detach. onViewDetached reverses both
        // steps.
        viewListener = new ViewLifecycleListener() {
            @Override
            public void onViewAttached(View view) {

                view.addOnLayoutChangeListener(getLayoutListener(WebViewTracker.this));
                getLayoutListeners(WebViewTracker.this).put(view, getLayoutListener(WebViewTracker.this));
            }

            @Override
            public void onViewDetached(View view) {

                view.removeOnLayoutChangeListener(getLayoutListener(WebViewTracker.this));
                getLayoutListeners(WebViewTracker.this).remove(view);
            }
        };

        // From this call on, each view the visibility tracker reports as attached receives the
        // layout listener.
        ViewVisibilityTracker.getInstance().addListener(viewListener);
        int step = flowCounterB + 35;
        flowCounterA = step % 128;
        if (step % 2 != 0) {
            int trap = 69 / 0;
        }
    }

    /**
     * Reverses registerListeners. It first clears the inherited delegate, then stops lifecycle
     * callbacks so no further views get the listener, and then detaches the listener from every
     * recorded view.
     */
    public final void unregisterListeners() {

        setDelegate(null);

        ViewVisibilityTracker.getInstance().removeListener(viewListener);

        // The keys are copied before clear() because the key set is a live view of the map and
        // would be empty by the time the loop ran.
        final Set<View> views = new HashSet<View>(layoutListeners.keySet());
        layoutListeners.clear();
        int step = flowCounterA + 67;
        flowCounterB = step % 128;
        for (View view : views) {
            step = flowCounterA + 77;
            flowCounterB = step % 128;
            view.removeOnLayoutChangeListener(layoutListener);
            if (step % 2 == 0) {
                throw null;
            }
        }
    }

    /**
     * Entry point for each layout change of an attached view. It stops early without the target
     * class or a foreground activity, or when the view belongs to an excluded activity; otherwise
     * it moves the search and tracking onto TaskExecutor.
     */
    public final void onViewLaidOut(final View view) {

        try {
            // A failed Class.forName lands in the catch below, which logs and returns while
            // leaving targetClass null, so the next layout change tries again.
            if (targetClass == null) {
                targetClass = Class.forName(TrackingSettings.getTargetClassName(settings));
            }
            // ActivityHolder supplies the current activity. The search below is scoped to it, and
            // it is passed to the task exactly as captured here.
            final Activity activity = ActivityHolder.get().getActivity();
            if (activity == null) {
                return; // No reference to foreground activity
            }

            // The view's own activity is resolved only when the exclusion list is non-empty. It is
            // compared by fully qualified class name, so an entry equal to getClass().getName() of
            // that activity ends the pass.
            if (!TrackingSettings.getExcludedActivitiesList(settings).isEmpty()) {
                int step = flowCounterB + 121;
                flowCounterA = step % 128;
                Activity viewActivity = ActivityResolver.findActivity(view);
                if (viewActivity != null && TrackingSettings
                        .getExcludedActivitiesList(settings).contains(viewActivity.getClass().getName())) {
                    return;
                }
            }

            // The hierarchy search and the tracking run later through TaskExecutor instead of
            // inside the layout callback. The task works with the activity and view captured at
            // layout time.
            TaskExecutor.execute(new SafeTask() {
                @Override
                public void run() {
                    // Cleared at the start of each pass so that views from an earlier layout do
                    // not carry over into this one.
                    getPendingViews(WebViewTracker.this).clear();
                    // Full search to find the pending target view
                    collectViews(activity, view, getTargetClass(WebViewTracker.this),
                            TrackingSettings.getEnabled(getSettings(WebViewTracker.this)),
                            TrackingSettings.getResourceIds(getSettings(WebViewTracker.this)),
                            TrackingSettings.getViewClassNames(getSettings(WebViewTracker.this)),
                            getPendingViews(WebViewTracker.this));

                    // Current view could be the target!
                    if (ActivityResolver.matches(view, getTargetClass(WebViewTracker.this), null,
                            TrackingSettings.getResourceIds(getSettings(WebViewTracker.this)),
                            TrackingSettings.getViewClassNames(getSettings(WebViewTracker.this)))) {

                        // After the search, the triggering view itself is added when it matches
                        // the target class, resource ids and class names.
                        getPendingViews(WebViewTracker.this).add(view);
                    }
                    // Make a snapshot of pending views
                    final List<View> list = new ArrayList<View>(getPendingViews(WebViewTracker.this));

                    // With click tracking on, forwarding is posted once more through executeLater
                    // instead of running now, and the return prevents the same snapshot from also
                    // being tracked immediately. The deferred task holds the snapshot, so
                    // pendingViews may be refilled in the meantime.
                    if (TrackingSettings.getClickTracking(getSettings(WebViewTracker.this))) {
                        TaskExecutor.executeLater(new SafeTask() {
                            @Override
                            public void run() {
                                forwardViews(WebViewTracker.this, list);
                            }
                        });
                        return;
                    }
                    // Without click tracking, the snapshot is tracked within this same task.
                    forwardViews(WebViewTracker.this, list);
                }
            });
        } catch (Throwable e) {
            // Logs the configured target class name together with the exception message. The fixed
            // text around them comes from decryptString.
            SdkLogger.log(decryptString("", 14 - TextUtils.getOffsetBefore("", 0)).intern(),
                    decryptString("", 20 - (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern() +
                            TrackingSettings.getTargetClassName(settings) +
                            decryptString("", (ViewConfiguration.getLongPressTimeout() >> 16) + 3).intern()
                            + e.getLocalizedMessage());
            // Returning here skips the counter step below. When Class.forName was what failed,
            // targetClass is still null for the next attempt.
            return;
        }
        int step = flowCounterA + 17;
        flowCounterB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }


    /**
     * With a view, only that view's subtree is searched, through ActivityResolver.search with
     * false as the third argument. With a null view, ActivityResolver.collectAll walks the whole
     * activity. Matches are appended to targets, which the caller owns and must clear.
     */
    public static <E extends View> void searchViews(Activity activity, View view,
                                                    Class<E> targetClass, boolean exactSearch,
                                                    List<Integer> resourceIds,
                                                    List<String> classNames, List<E> targets) {
        int start = flowCounterB;
        flowCounterA = (start + 29) % 128;
        if (view != null) {
            flowCounterA = (start + 87) % 128;
            ActivityResolver.search(view, targetClass, false, exactSearch,
                    resourceIds, classNames, targets);
        } else {
            ActivityResolver.collectAll(activity, targetClass, exactSearch,
                    resourceIds, classNames, targets);
        }
    }

    /**
     * Raw-typed bridge to searchViews that lets callers pass the untyped lists returned by the
     * settings getters without casts. All arguments go through unchanged.
     */
    public static void collectViews(Activity activity, View view,
                                    Class targetClass, boolean exactSearch,
                                    List resourceIds,
                                    List classNames, List targets) {
        int step = flowCounterB + 87;
        flowCounterA = step % 128;
        searchViews(activity, view, targetClass, exactSearch, resourceIds, classNames, targets);
        step = flowCounterA + 93;
        flowCounterB = step % 128;
    }

    // Control-flow counters updated on most calls
    public static int flowCounterA;

    /**
     * flowCounterA starts at 0 and this counter at 1. Every update adds a positive constant and
     * takes % 128, so both stay within 0..127. Many methods choose a branch from the parity of the
     * intermediate step.
     */
    public static int flowCounterB = 1;

    /**
     * Static hop used by the executor tasks to run trackViews on the given tracker with the
     * snapshot list.
     */
    public static void forwardViews(WebViewTracker tracker, List list) {

        int step = flowCounterA + 29;
        flowCounterB = step % 128;
        tracker.trackViews(list);
        step = flowCounterA + 25;
        flowCounterB = step % 128;
        if (step % 2 == 0) {
            int trap = 50 / 0;
        }
    }

    /**
     * Passes each visited view, together with this tracker's current settings, to trackView. The
     * loop ends once index reaches or passes list.size(), so an empty list tracks nothing.
     */
    public final void trackViews(List<View> list) {
        int index = 0;
        while (index < list.size()) {
            int step = flowCounterB + 121;
            flowCounterA = step % 128;
            if (step % 2 == 0) {
                trackView(list.get(index), settings);
                index++;
            } else {
                trackView(list.get(index), settings);
                index += 23;
            }
            step = flowCounterB + 85;
            flowCounterA = step % 128;
        }
    }

    /**
     * Without a filter the view passes at once. With a filter it must match a configured package
     * prefix and also be accepted by viewFilter.accepts, and failing either check returns false.
     */
    public final boolean shouldTrackView(View view) {
        int step = flowCounterA + 41;
        flowCounterB = step % 128;
        if (step % 2 == 0) {
            ViewFilter filter = viewFilter;
            int trap = 85 / 0;
            if (filter == null) {
                return true;
            }
        } else if (viewFilter == null) {
            return true;
        }

        // matchesPackage returns true for an empty prefix list, so in that case the filter alone
        // decides.
        if (matchesPackage(view, TrackingSettings.getPackagePrefixes(settings))) {
            step = flowCounterA + 63;
            flowCounterB = step % 128;
            if (viewFilter.accepts(view)) {
                step = flowCounterB + 17;
                flowCounterA = step % 128;
                return true;
            }
        }

        step = flowCounterB + 47;
        flowCounterA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return false;
    }

    /**
     * An absent or empty prefix list imposes no restriction and returns true. Otherwise each
     * prefix is first shortened by truncatePackageName, empty results are skipped, and the view's
     * package name must start with one of the remaining prefixes. If none matches, the result is
     * false.
     */
    public static boolean matchesPackage(View view, List<String> prefixes) {
        if (prefixes != null && !prefixes.isEmpty()) {
            String packageName = view.getClass().getPackage().getName();

            Iterator<String> iterator = prefixes.iterator();
            while (iterator.hasNext()) {
                int step = flowCounterA + 107;
                flowCounterB = step % 128;
                String truncatePackageName = truncatePackageName(iterator.next());
                if (TextUtils.isEmpty(truncatePackageName)) {
                    continue;
                }
                step = flowCounterB + 103;
                flowCounterA = step % 128;
                if (step % 2 != 0) {
                    boolean matches = packageName.startsWith(truncatePackageName);
                    int trap = 17 / 0;
                    if (matches) {
                        return true;
                    }
                } else if (packageName.startsWith(truncatePackageName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Splits the name on a separator from decryptString. With more than three pieces it joins the
     * first three with a second decoded string; with three or fewer it returns the input
     * unchanged. Null or empty input returns null, which matchesPackage skips. Because
     * String.split takes a regular expression, the separator is read as a pattern.
     */
    public static String truncatePackageName(String packageName) {
        int step = flowCounterA + 93;
        flowCounterB = step % 128;
        if (!TextUtils.isEmpty(packageName)) {
            List<String> list = Arrays.asList(packageName
                    .split(decryptString("", View.resolveSize(0, 0) + 3).intern()));
            if (list.size() > 3) {
                return TextUtils.join(decryptString("", -TextUtils.indexOf("", '0')).intern(), list.subList(0, 3));
            }
            int start = flowCounterB;
            flowCounterA = (start + 77) % 128;
            step = start + 101;
            flowCounterA = step % 128;
            if (step % 2 != 0) {
                int trap = 47 / 0;
            }
            return packageName;
        }
        return null;
    }

    /**
     * Has two modes. Auto-track reports the view itself through onLoad with an empty JSON object
     * and a null activity. Otherwise it gathers WebViews under the view and instruments each new
     * one whose class name starts with the configured prefix.
     */
    public final void trackView(View contentView, TrackingSettings settings) {
        if (!shouldTrackView(contentView)) {
            return;
        }
        if (TrackingSettings.getAutoTrack(settings)) {
            // The first time a view is seen, it is recorded and reported. A view already recorded
            // is reported again only when includeChildren is set, and otherwise ignored.
            WebViewTracker tracker = viewTrackers.get(contentView);
            if (tracker == null) {
                viewTrackers.put(contentView, this);
                onLoad(new JSONObject(), contentView, null);
            } else if (TrackingSettings.getIncludeChildren(settings)) {
                onLoad(new JSONObject(), contentView, null);
            }
            return;
        }
        // Collects WebView instances under contentView, narrowed by the enabled flag, resource ids
        // and class names, the same way the layout-pass search is narrowed.
        final List<WebView> webViews = new ArrayList<WebView>();
        ActivityResolver.search(contentView, WebView.class, false,
                TrackingSettings.getEnabled(settings),
                TrackingSettings.getResourceIds(settings),
                TrackingSettings.getViewClassNames(settings),
                webViews);
        // A root that is itself a WebView is also appended, so it goes through the same duplicate
        // and prefix checks as the ones found by the search.
        if (contentView instanceof WebView) {
            int step = flowCounterA + 67;
            flowCounterB = step % 128;
            webViews.add((WebView) contentView);
            if (step % 2 == 0) {
                int trap = 68 / 0;
            }
        }

        Iterator<WebView> iterator = webViews.iterator();
        while (iterator.hasNext()) {
            WebView webView;
            int step = flowCounterA + 89;
            flowCounterB = step % 128;
            if (step % 2 == 0) {
                webView = iterator.next();
                Object existing = viewTrackers.get(webView);
                int trap = 64 / 0;
                if (existing != null) {
                    continue;
                }
            } else {
                webView = iterator.next();
                // A WebView that already has a viewTrackers entry is skipped, so it is not wrapped
                // a second time.
                if (viewTrackers.get(webView) != null) {
                    continue;
                }
            }
            step = flowCounterA + 89;
            flowCounterB = step % 128;
            // The prefix is compared against the fully qualified runtime class name, which means
            // subclasses are matched under their own package and name.
            if (webView.getClass().getName().startsWith(TrackingSettings
                    .getClassPrefix(settings))) {

                // Each WebView gets a new adapter, stored in webViewTrackers before it is
                // configured.
                final WebViewDataAdapter tracker = new WebViewInfoProvider();
                webViewTrackers.put(webView, tracker);
                String actionName = TrackingSettings.getActionName(settings);
                List<String> packages;
                // A null or empty package list gives null. Otherwise the string is split on a
                // decoded separator into the fixed-size list that Arrays.asList returns.
                if (TextUtils.isEmpty(TrackingSettings.getRawPackageList(settings))) {
                    step = flowCounterB + 83;
                    flowCounterA = step % 128;
                    packages = null;
                } else {
                    packages = Arrays.asList(TrackingSettings.getRawPackageList(settings)
                            .split(decryptString("", -TextUtils.indexOf("", '0', 0)).intern()));
                }
                // Argument order matters. After the action name and packages come nested tracking,
                // visible-only, scan-all and press tracking.
                tracker.init(actionName,
                        packages,
                        TrackingSettings.isNestedTracking(settings),
                        TrackingSettings.isVisibleOnly(settings),
                        TrackingSettings.getScanAll(settings),
                        TrackingSettings.isPressTracking(settings));

                // The callback is set before attachView so the adapter has somewhere to send
                // events from the moment it is attached. The label is hashCode() in hexadecimal;
                // for example, a hash of 255 gives "ff".
                tracker.setCallback(createWebViewCallback());
                tracker.attachView(webView);
                tracker.setLabel(Integer.toHexString(webView.hashCode()));


                // Recorded last, so if an earlier step throws, the WebView stays unmarked and a
                // later pass may process it again, although webViewTrackers already holds its
                // adapter.
                viewTrackers.put(webView, this);
            }
        }
    }

    /**
     * Turns untyped TaskObserver events into typed calls. Each method casts target to WebView and
     * source to Activity, then calls the handler of the same name on this tracker, passing any
     * extra data object unchanged. A non-null argument of another type makes the cast throw
     * ClassCastException.
     */
    public final JsonEventHandler<WebView, Activity> createWebViewCallback() {
        TaskManager.TaskObserver observer = new TaskManager.TaskObserver() {
            @Override
            public void onShow(JSONObject eventData, Object target, Object source) {
                WebView webView = (WebView) target;
                Activity activity = (Activity) source;
                WebViewTracker.this.onShow(eventData, webView, activity);
            }

            @Override
            public void onLoad(JSONObject eventData, Object target, Object source) {
                WebView webView = (WebView) target;
                Activity activity = (Activity) source;
                WebViewTracker.this.onLoad(eventData, webView, activity);
            }

            @Override
            public void onClose(JSONObject eventData, Object target, Object source) {
                WebView webView = (WebView) target;
                Activity activity = (Activity) source;
                WebViewTracker.this.onClose(eventData, webView, activity);
            }

            @Override
            public void onCloseWithData(JSONObject eventData, Object target, Object data, Object source) {
                WebView webView = (WebView) target;
                Activity activity = (Activity) source;
                WebViewTracker.this.onCloseWithData(eventData, webView, data, activity);
            }

            @Override
            public void onError(JSONObject eventData, Object target, Object source) {
                WebView webView = (WebView) target;
                Activity activity = (Activity) source;
                WebViewTracker.this.onError(eventData, webView, activity);
            }

            @Override
            public void onErrorWithData(JSONObject eventData, Object target, Object errorString, Object source) {
                WebView webView = (WebView) target;
                Activity activity = (Activity) source;
                WebViewTracker.this.onErrorWithData(eventData, webView, errorString, activity);
            }

            @Override
            public void onHide(JSONObject eventData, Object target, Object source) {
                WebView webView = (WebView) target;
                Activity activity = (Activity) source;
                WebViewTracker.this.onHide(eventData, webView, activity);
            }

            @Override
            public void onHideWithData(JSONObject eventData, Object target, Object dataString, Object source) {
                WebView webView = (WebView) target;
                Activity activity = (Activity) source;
                WebViewTracker.this.onHideWithData(eventData, webView, dataString, activity);
            }
        };
        int step = flowCounterB + 5;
        flowCounterA = step % 128;
        return observer;
    }

    @Override
    public final String getIdentifier(Object data) {
        int step = flowCounterA + 83;
        flowCounterB = step % 128;
        if (step % 2 == 0) {
            getDefaultKey();
            throw null;
        }
        return getDefaultKey();
    }

    public static String getDefaultKey() {
        int step = flowCounterA + 107;
        flowCounterB = step % 128;
        step = flowCounterB + 31;
        flowCounterA = step % 128;
        return null;
    }

    /**
     * Typed configuration built from JSON. The JSON constructor reads every key with opt methods,
     * so missing keys fall back to defaults instead of throwing. Each setter returns this, and the
     * four list setters ignore null, so every list field stays non-null. Reads go through static
     * accessors that take the instance.
     */
    public static final class TrackingSettings {

        // Control-flow counters updated on most calls
        public static int settingsCounterB = 1;
        public static int settingsCounterA;

        // Keys used by decryptName
        public static char settingsSecondRightKey = '\uf8d0';
        public static char settingsSecondLeftKey = '\u292b';
        public static char settingsFirstLeftKey = '\u4804';
        /**
         * Read only by decryptName, in the same roles that the outer class's four keys play in
         * decryptString.
         */
        public static char settingsFirstRightKey = '\u79ad';

        // Source table used by unscrambleName
        public static char[] scrambleTable = {};

        /**
         * Passed to Class.forName in onViewLaidOut and included in the log message when loading
         * fails.
         */
        public String targetClassName;
        /**
         * Compared with startsWith against the class name of each WebView in trackView.
         */
        public String classPrefix;
        public String actionName;
        public boolean scanAll;
        /**
         * The JSON read gives true when the key is absent.
         */
        public boolean nestedTracking;
        /**
         * Stored as a single string and split only when trackView configures an adapter.
         */
        public String rawPackageList;
        /**
         * Selects the mode of trackView, where true means the view itself is reported instead of
         * its WebViews.
         */
        public boolean autoTrack;
        /**
         * In auto-track mode, allows a view that is already recorded to be reported again.
         */
        public boolean includeChildren;
        /**
         * Passed as the exactSearch flag to both view searches.
         */
        public boolean enabled;
        public List<Integer> resourceIds = new ArrayList<Integer>();
        /**
         * Compared with the fully qualified class name of the view's activity.
         */
        public List<String> excludedActivities = new ArrayList<String>();
        public List<String> viewClassNames = new ArrayList<String>();
        public List<String> packagePrefixes = new ArrayList<String>();
        public boolean visibleOnly;
        /**
         * Defaults to true when absent. When set, onViewLaidOut postpones forwarding with one more
         * executeLater.
         */
        public boolean clickTracking;
        public boolean pressTracking;

        /**
         * Used for the tracker's initial settings, before configure supplies real values.
         */
        public TrackingSettings() {
        }

        /**
         * Each key name is computed at run time and interned. Strings are read with optString and
         * flags with optBoolean. The four lists go through JsonArrayUtils.toList on optJSONArray,
         * and the setters keep the existing empty lists when toList yields null.
         */
        public TrackingSettings(JSONObject settings) {
            // The nested conditional reduces the value to -1, 0 or 1, which is added to the
            // constant. For example, a positive timeout gives 1 + 14 = 15 as the length argument.
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            setTargetClassName(settings.optString(decryptName("",
                    (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 14).intern()));
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            setClassPrefix(settings.optString(decryptName("",
                    (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 12).intern()));
            setActionName(settings.optString(unscrambleName(new int[]{}, "", true).intern()));
            setScanAll(settings.optBoolean(unscrambleName(new int[]{}, "", false).intern()));
            settings.optBoolean(decryptName("", 18 - (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern());
            setRawPackageList(settings.optString(unscrambleName(new int[]{}, "", false).intern()));
            setAutoTrack(settings.optBoolean(decryptName("", 9 - android.os.Process.getGidForName("")).intern()));
            setIncludeChildren(settings.optBoolean(decryptName("", 18 - (KeyEvent.getMaxKeyCode() >> 16)).intern()));
            setEnabled(settings.optBoolean(decryptName("", View.MeasureSpec.getMode(0) + 9).intern()));
            // The explicit true argument makes nested tracking default to on when the key is
            // missing.
            setNestedTracking(settings.optBoolean(unscrambleName(new int[]{}, "", true).intern(), true));
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            setPressTracking(settings.optBoolean(decryptName("",
                    10 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)).intern()));
            setVisibleOnly(settings.optBoolean(unscrambleName(new int[]{}, "", true).intern()));
            // Click tracking also defaults to on when the key is missing.
            setClickTracking(settings.optBoolean(decryptName("",
                    (ViewConfiguration.getWindowTouchSlop() >> 8) + 24).intern(), true));
            setResourceIds(JsonArrayUtils.toList(settings.optJSONArray(unscrambleName(new int[]{}, "", true).intern())));
            setExcludedActivities(JsonArrayUtils.toList(settings.optJSONArray(unscrambleName(new int[]{}, "", true).intern())));
            setViewClassNames(JsonArrayUtils.toList(settings.optJSONArray(unscrambleName(new int[]{}, "", true).intern())));
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            setPackagePrefixes(JsonArrayUtils.toList(settings.optJSONArray(decryptName("",
                    12 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)).intern())));
        }

        // Decodes an obfuscated string using a scramble table, bit flags, rotation, reversal and shift
        public static String unscrambleName(int[] layout, String flags, boolean reverse) {
            try {
                byte[] flagBytes = flags != null ? flags.getBytes("") : null;
                String result;
                synchronized (BitDecodeState.lock) {
                    int start = layout[0];
                    int length = layout[1];
                    int shift = layout[2];
                    int rotation = layout[3];
                    char[] chars = new char[length];
                    System.arraycopy(scrambleTable, start, chars, 0, length);
                    if (flagBytes != null) {
                        char[] decoded = new char[length];
                        BitDecodeState.index = 0;
                        char previous = '\0';
                        while (BitDecodeState.index < length) {
                            int index = BitDecodeState.index;
                            // The flag bytes must cover every position up to length. A byte equal
                            // to 1 adds one after the char is doubled.
                            if (flagBytes[index] == 1) {
                                // Each output depends on the previous output. For example, a
                                // stored 65 with flag 1 after a previous value of 100 gives 130 +
                                // 1 - 100 = 31.
                                decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
                            } else {
                                decoded[index] = (char) ((chars[index] << 1) - previous);
                            }
                            previous = decoded[index];
                            BitDecodeState.index = index + 1;
                        }
                        chars = decoded;
                    }
                    if (rotation > 0) {
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 0, length);
                        // The first rotation chars move to the end. For example, length 5 and
                        // rotation 2 turn "abcde" into "cdeab".
                        int tail = length - rotation;
                        System.arraycopy(copy, 0, chars, tail, rotation);
                        System.arraycopy(copy, rotation, chars, 0, tail);
                    }
                    if (reverse) {
                        char[] reversed = new char[length];
                        BitDecodeState.index = 0;
                        while (BitDecodeState.index < length) {
                            int index = BitDecodeState.index;
                            reversed[index] = chars[length - index - 1];
                            BitDecodeState.index = index + 1;
                        }
                        chars = reversed;
                    }
                    if (shift > 0) {
                        BitDecodeState.index = 0;
                        while (BitDecodeState.index < length) {
                            int index = BitDecodeState.index;
                            // The amount subtracted is read from layout[2] again rather than from
                            // shift, which holds the same value.
                            chars[index] -= layout[2];
                            BitDecodeState.index = index + 1;
                        }
                    }
                    result = new String(chars);
                }
                return result;
            } catch (Throwable thrown) {
                // Any failure, checked or unchecked, leaves the method unchanged through rethrow.
                throw rethrow(thrown);
            }
        }

        // Decodes an obfuscated string with a 16-round block cipher
        public static String decryptName(String inputString, int length) {
            char[] charArray = inputString != null ? inputString.toCharArray() : null;
            // Shares DecodeState.lock and DecodeState.index with decryptString in the outer class,
            // so the two decoders never run their loops at the same time.
            synchronized (DecodeState.lock) {
                char[] decodedString = new char[charArray.length];
                DecodeState.index = 0;
                char[] tempArray = new char[2];

                while (DecodeState.index < charArray.length) {
                    tempArray[0] = charArray[DecodeState.index];
                    // The input length must be even, because the second char of every pair is read
                    // without a bounds check.
                    tempArray[1] = charArray[DecodeState.index + 1];

                    int key = 0xE370;
                    for (int i = 0; i < 0x10; i++) {
                        char first = tempArray[0];
                        tempArray[1] = (char) (tempArray[1] - ((first + key) ^ ((first << 4) + settingsFirstLeftKey)
                                ^ ((first >>> 5) + settingsFirstRightKey)));
                        char second = tempArray[1];
                        int mixed = (second + key) ^ ((second << 4) + settingsSecondLeftKey);
                        tempArray[0] = (char) (first - (((second >>> 5) + settingsSecondRightKey) ^ mixed));

                        key -= 0x9E37;
                    }
                    int index = DecodeState.index;
                    decodedString[index] = tempArray[0];
                    decodedString[index + 1] = tempArray[1];
                    DecodeState.index = index + 2;
                }
                // Only the first length chars are returned, so length must not exceed the input
                // length.
                return new String(decodedString, 0, length);
            }
        }

        public static String getTargetClassName(TrackingSettings settings) {
            int step = settingsCounterB + 37;
            settingsCounterA = step % 128;
            // A null settings argument throws NullPointerException when the field is read. This
            // holds for every static accessor in this class.
            String value = settings.targetClassName;
            settingsCounterB = (settingsCounterA + 125) % 128;
            return value;
        }

        /**
         * Setters return this so that calls can be chained.
         */
        public final TrackingSettings setTargetClassName(String targetClassName) {
            int start = settingsCounterB;
            int step = start + 95;
            settingsCounterA = step % 128;
            if (step % 2 == 0) {
                this.targetClassName = targetClassName;
            } else {
                this.targetClassName = targetClassName;
                int trap = 60 / 0;
            }
            step = start + 123;
            settingsCounterA = step % 128;
            if (step % 2 != 0) {
                int trap = 13 / 0;
            }
            return this;
        }

        public static String getClassPrefix(TrackingSettings settings) {
            int start = settingsCounterB;
            int step = start + 61;
            settingsCounterA = step % 128;
            String value = settings.classPrefix;
            if (step % 2 != 0) {
                int trap = 57 / 0;
            }
            step = start + 83;
            settingsCounterA = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            return value;
        }

        public final TrackingSettings setClassPrefix(String classPrefix) {
            int step = settingsCounterA + 45;
            settingsCounterB = step % 128;
            if (step % 2 == 0) {
                this.classPrefix = classPrefix;
                int trap = 50 / 0;
            } else {
                this.classPrefix = classPrefix;
            }
            settingsCounterA = (settingsCounterB + 125) % 128;
            return this;
        }

        public static String getActionName(TrackingSettings settings) {
            int step = settingsCounterB + 65;
            settingsCounterA = step % 128;
            String value = settings.actionName;
            if (step % 2 != 0) {
                throw null;
            }
            return value;
        }

        public final TrackingSettings setActionName(String actionName) {
            int step = settingsCounterB + 81;
            settingsCounterA = step % 128;
            this.actionName = actionName;
            step = settingsCounterA + 121;
            settingsCounterB = step % 128;
            if (step % 2 == 0) {
                int trap = 87 / 0;
            }
            return this;
        }

        public final TrackingSettings setScanAll(boolean scanAll) {
            int start = settingsCounterB;
            settingsCounterA = (start + 91) % 128;
            this.scanAll = scanAll;
            settingsCounterA = (start + 93) % 128;
            return this;
        }

        public static boolean getScanAll(TrackingSettings settings) {
            int step = settingsCounterA + 89;
            settingsCounterB = step % 128;
            boolean value = settings.scanAll;
            settingsCounterA = (settingsCounterB + 77) % 128;
            return value;
        }

        public static boolean isNestedTracking(TrackingSettings settings) {
            int step = settingsCounterA + 109;
            settingsCounterB = step % 128;
            boolean value = settings.nestedTracking;
            if (step % 2 == 0) {
                throw null;
            }
            return value;
        }

        public final TrackingSettings setNestedTracking(boolean nestedTracking) {
            int step = settingsCounterA + 125;
            settingsCounterB = step % 128;
            this.nestedTracking = nestedTracking;
            step = settingsCounterB + 81;
            settingsCounterA = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            return this;
        }

        public static String getRawPackageList(TrackingSettings settings) {
            int start = settingsCounterA;
            settingsCounterB = (start + 35) % 128;
            String value = settings.rawPackageList;
            int step = start + 75;
            settingsCounterB = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            return value;
        }

        public final TrackingSettings setRawPackageList(String rawPackageList) {
            int step = settingsCounterA + 109;
            settingsCounterB = step % 128;
            if (step % 2 == 0) {
                this.rawPackageList = rawPackageList;
                int trap = 16 / 0;
            } else {
                this.rawPackageList = rawPackageList;
            }
            return this;
        }

        public static boolean getAutoTrack(TrackingSettings settings) {
            int step = settingsCounterB + 103;
            settingsCounterA = step % 128;
            boolean value = settings.autoTrack;
            if (step % 2 != 0) {
                throw null;
            }
            step = settingsCounterA + 81;
            settingsCounterB = step % 128;
            if (step % 2 == 0) {
                int trap = 48 / 0;
            }
            return value;
        }

        public final TrackingSettings setAutoTrack(boolean autoTrack) {
            int step = settingsCounterA + 69;
            settingsCounterB = step % 128;
            if (step % 2 != 0) {
                this.autoTrack = autoTrack;
            } else {
                this.autoTrack = autoTrack;
                int trap = 69 / 0;
            }
            return this;
        }

        public static boolean getIncludeChildren(TrackingSettings settings) {
            int step = settingsCounterB + 21;
            settingsCounterA = step % 128;
            boolean value = settings.includeChildren;
            if (step % 2 != 0) {
                int trap = 32 / 0;
            }
            step = settingsCounterA + 25;
            settingsCounterB = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            return value;
        }

        public final TrackingSettings setIncludeChildren(boolean includeChildren) {
            int start = settingsCounterA;
            settingsCounterB = (start + 77) % 128;
            this.includeChildren = includeChildren;
            int step = start + 97;
            settingsCounterB = step % 128;
            if (step % 2 == 0) {
                int trap = 27 / 0;
            }
            return this;
        }

        public static boolean getEnabled(TrackingSettings settings) {
            int step = settingsCounterB + 33;
            settingsCounterA = step % 128;
            boolean value = settings.enabled;
            settingsCounterB = (settingsCounterA + 31) % 128;
            return value;
        }

        public final TrackingSettings setEnabled(boolean enabled) {
            int start = settingsCounterA;
            int step = start + 43;
            settingsCounterB = step % 128;
            if (step % 2 != 0) {
                this.enabled = enabled;
            } else {
                this.enabled = enabled;
                int trap = 23 / 0;
            }
            settingsCounterB = (start + 73) % 128;
            return this;
        }

        /**
         * Returns the live list rather than a copy, and the searches receive that same list.
         */
        public static List getResourceIds(TrackingSettings settings) {
            int step = settingsCounterB + 97;
            settingsCounterA = step % 128;
            List<Integer> list = settings.resourceIds;
            if (step % 2 != 0) {
                int trap = 32 / 0;
            }
            return list;
        }

        public final TrackingSettings setResourceIds(List<Integer> resourceIds) {
            int start = settingsCounterA;
            int step = start + 111;
            settingsCounterB = step % 128;
            if (step % 2 != 0) {
                if (resourceIds != null) {
                    // A null argument leaves the current list in place.
                    this.resourceIds = resourceIds;
                }
            } else {
                int trap = 86 / 0;
                if (resourceIds != null) {
                    this.resourceIds = resourceIds;
                }
            }
            settingsCounterB = (start + 69) % 128;
            return this;
        }

        public static List getExcludedActivitiesList(TrackingSettings settings) {
            int step = settingsCounterB + 31;
            settingsCounterA = step % 128;
            // Returns the live list that onViewLaidOut checks with contains.
            List<String> list = settings.excludedActivities;
            if (step % 2 != 0) {
                throw null;
            }
            return list;
        }

        public static List getViewClassNames(TrackingSettings settings) {
            int step = settingsCounterA + 29;
            settingsCounterB = step % 128;
            List<String> list = settings.viewClassNames;
            settingsCounterA = (settingsCounterB + 103) % 128;
            return list;
        }

        public final TrackingSettings setViewClassNames(List<String> viewClassNames) {
            int start = settingsCounterB;
            settingsCounterA = (start + 7) % 128;
            // A null argument leaves the current list in place.
            if (viewClassNames != null) {
                int step = start + 119;
                settingsCounterA = step % 128;
                this.viewClassNames = viewClassNames;
                if (step % 2 != 0) {
                    throw null;
                }
            }
            return this;
        }

        public static List getPackagePrefixes(TrackingSettings settings) {
            int start = settingsCounterB;
            settingsCounterA = (start + 103) % 128;
            // Returns the live list that matchesPackage iterates over.
            List<String> list = settings.packagePrefixes;
            settingsCounterA = (start + 51) % 128;
            return list;
        }

        public final TrackingSettings setPackagePrefixes(List<String> packagePrefixes) {
            int step = settingsCounterB + 73;
            settingsCounterA = step % 128;
            // A null argument leaves the current prefixes in place.
            if (packagePrefixes != null) {
                step = settingsCounterA + 47;
                settingsCounterB = step % 128;
                this.packagePrefixes = packagePrefixes;
            }
            return this;
        }

        public final TrackingSettings setExcludedActivities(List<String> excludedActivities) {
            // A null argument leaves the current exclusion list in place.
            if (excludedActivities != null) {
                int step = settingsCounterB + 115;
                settingsCounterA = step % 128;
                this.excludedActivities = excludedActivities;
            }
            int step = settingsCounterA + 23;
            settingsCounterB = step % 128;
            if (step % 2 == 0) {
                int trap = 17 / 0;
            }
            return this;
        }

        public static boolean isVisibleOnly(TrackingSettings settings) {
            int start = settingsCounterA;
            settingsCounterB = (start + 23) % 128;
            // Passed to the adapter's init as the visible-only flag.
            boolean value = settings.visibleOnly;
            settingsCounterB = (start + 99) % 128;
            return value;
        }

        public final TrackingSettings setVisibleOnly(boolean visibleOnly) {
            int step = settingsCounterB + 9;
            settingsCounterA = step % 128;
            if (step % 2 == 0) {
                this.visibleOnly = visibleOnly;
            } else {
                this.visibleOnly = visibleOnly;
                int trap = 38 / 0;
            }
            step = settingsCounterA + 17;
            settingsCounterB = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            return this;
        }

        public static boolean getClickTracking(TrackingSettings settings) {
            int step = settingsCounterB + 61;
            settingsCounterA = step % 128;
            // Read on the executor task in onViewLaidOut to choose between forwarding now and
            // forwarding later.
            boolean value = settings.clickTracking;
            if (step % 2 != 0) {
                throw null;
            }
            return value;
        }

        public final TrackingSettings setClickTracking(boolean clickTracking) {
            int step = settingsCounterB + 35;
            settingsCounterA = step % 128;
            this.clickTracking = clickTracking;
            settingsCounterB = (settingsCounterA + 61) % 128;
            return this;
        }

        public static boolean isPressTracking(TrackingSettings settings) {
            int step = settingsCounterB + 115;
            settingsCounterA = step % 128;
            // Passed as the last flag to the adapter's init.
            boolean value = settings.pressTracking;
            if (step % 2 != 0) {
                throw null;
            }
            step = settingsCounterA + 99;
            settingsCounterB = step % 128;
            if (step % 2 == 0) {
                int trap = 84 / 0;
            }
            return value;
        }

        public final TrackingSettings setPressTracking(boolean pressTracking) {
            int step = settingsCounterB + 65;
            settingsCounterA = step % 128;
            this.pressTracking = pressTracking;
            step = settingsCounterA + 7;
            settingsCounterB = step % 128;
            if (step % 2 == 0) {
                int trap = 49 / 0;
            }
            return this;
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to the type parameter T makes the compiler treat this throw as unchecked,
            // so the original exception escapes unchanged. The RuntimeException return type exists
            // only so callers can write throw rethrow(...).
            throw (T) thrown;
        }
    }

    // Getters/Setters

    public static Map getLayoutListeners(WebViewTracker tracker) {
        int step = flowCounterB + 51;
        flowCounterA = step % 128;
        // Gives the anonymous lifecycle listener access to the live map, not a copy.
        Map<View, View.OnLayoutChangeListener> listeners = tracker.layoutListeners;
        if (step % 2 != 0) {
            int trap = 8 / 0;
        }
        step = flowCounterA + 125;
        flowCounterB = step % 128;
        if (step % 2 == 0) {
            int trap = 61 / 0;
        }
        return listeners;
    }

    public static List getPendingViews(WebViewTracker tracker) {
        int step = flowCounterB + 17;
        flowCounterA = step % 128;
        // Returns the live scratch list that the executor task clears, fills and then copies.
        List<View> views = tracker.pendingViews;
        step = flowCounterA + 15;
        flowCounterB = step % 128;
        if (step % 2 == 0) {
            int trap = 48 / 0;
        }
        return views;
    }

    public static Class getTargetClass(WebViewTracker tracker) {
        int step = flowCounterA + 33;
        flowCounterB = step % 128;
        // May be null until onViewLaidOut has loaded the class.
        Class result = tracker.targetClass;
        step = flowCounterB + 45;
        flowCounterA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return result;
    }

    public static TrackingSettings getSettings(WebViewTracker tracker) {
        int start = flowCounterB;
        flowCounterA = (start + 69) % 128;
        // Returns the settings current at the time of the call, so a configure call between two
        // reads can make them see different objects.
        TrackingSettings result = tracker.settings;
        flowCounterA = (start + 115) % 128;
        return result;
    }

    public static View.OnLayoutChangeListener getLayoutListener(WebViewTracker tracker) {
        int step = flowCounterA + 51;
        flowCounterB = step % 128;
        // Null until registerListeners has run.
        View.OnLayoutChangeListener listener = tracker.layoutListener;
        step = flowCounterB + 23;
        flowCounterA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return listener;
    }

    // Decodes an obfuscated string with a 16-round block cipher
    public static String decryptString(String inputString, int length) {
        char[] charArray = inputString != null ? inputString.toCharArray() : null; // converting all chars to char array to execute in algorithm
        // Serializes on DecodeState.lock together with TrackingSettings.decryptName because both
        // write DecodeState.index. Only the four key chars differ: here they are the outer class's
        // fields.
        synchronized (DecodeState.lock) {
            // A null input string fails at this length read, and an odd-length input fails at the
            // index + 1 read below.
            char[] decodedString = new char[charArray.length];
            DecodeState.index = 0;
            char[] tempArray = new char[2];

            while (DecodeState.index < charArray.length) {
                tempArray[0] = charArray[DecodeState.index];
                tempArray[1] = charArray[DecodeState.index + 1];

                int key = 0xE370;                    // key used to shuffle and reshuffle the string
                for (int i = 0; i < 0x10; i++) {
                    char first = tempArray[0];
                    // Each round changes the second char by an amount mixed from the first char,
                    // the round key and two key chars. The next lines then change the first char
                    // from the updated second.
                    tempArray[1] = (char) (tempArray[1] - ((first + key) ^ ((first << 4) + firstLeftKey)
                            ^ ((first >>> 5) + firstRightKey)));
                    char second = tempArray[1];
                    int mixed = (second + key) ^ ((second << 4) + secondLeftKey);
                    tempArray[0] = (char) (first - (((second >>> 5) + secondRightKey) ^ mixed));

                    key -= 0x9E37;
                }
                int index = DecodeState.index;
                decodedString[index] = tempArray[0];
                decodedString[index + 1] = tempArray[1];
                DecodeState.index = index + 2;
            }
            // Characters beyond length are dropped, and a length larger than the input throws
            // instead of padding.
            return new String(decodedString, 0, length);
        }
    }
}
