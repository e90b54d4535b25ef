/*
 * Finds the Activity behind a view, and searches view trees for views of a given class, optionally
 * filtered by view id and class name. findActivity backs both resolveActivity and resolve. search
 * walks the tree depth first, and collectAll starts it at an activity window's decor view.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

public final class ActivityResolver {
    /**
     * Unwraps ContextWrapper layers through getBaseContext until it reaches an Activity or a
     * context that is not a wrapper. For example, a view whose context is a wrapper around a
     * wrapper around an Activity yields that Activity after two steps. A null view, or one with an
     * application context, yields null.
     */
    public static Activity findActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public static Activity resolveActivity(ViewGroup group) {
        return findActivity(group);
    }

    public static Object resolve(WebView view) {
        return findActivity(view);
    }

    /**
     * A null or empty id list or name list accepts any value; the third argument is ignored.
     */
    public static boolean matches(View view, Class type, Object unused, List<Integer> ids, List<String> names) {
        return type.isInstance(view) && (ids == null || ids.isEmpty() || ids.contains(view.getId()))
                && (names == null || names.isEmpty() || names.contains(view.getClass().getName()));
    }

    public static <E extends View> void search(View view, Class<E> type, boolean firstOnly, boolean exact, List<Integer> ids, List<String> names, List<E> found) {
        // With exact set, subclasses are rejected because the view's class must equal type.
        if (matches(view, type, null, ids, names) && (!exact || view.getClass() == type)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // With firstOnly, the loop stops once found holds anything, even entries that were
            // already in the list before this call.
            for (int i = 0; i < group.getChildCount() && !(firstOnly && !found.isEmpty()); i++) {
                search(group.getChildAt(i), type, firstOnly, exact, ids, names, found);
            }
        }
    }

    public static <E extends View> void collectAll(Activity activity, Class<E> type, boolean exact, List<Integer> ids, List<String> names, List<E> found) {
        search(activity.getWindow().getDecorView(), type, false, exact, ids, names, found);
    }
}
