/*
 * Typed lookups by position into an argument list.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public abstract class ArgumentBase {
    /**
     * Returns null when the index is past the end, the element is null, or the element has another
     * type. For example, args ["a", 5] with index 1 and String.class give null. A negative index
     * throws.
     */
    public static <T> T getArgument(List<Object> args, int index, Class<T> type) {
        Object value = index < args.size() ? args.get(index) : null;
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static List<Object> getListArgument(List<Object> args, int index) {
        return getArgument(args, index, List.class);
    }

    /**
     * False for a null element, because isInstance rejects null.
     */
    public static boolean isArgumentOfType(List<Object> args, int index, Class<?> type) {
        return index < args.size() && type.isInstance(args.get(index));
    }
}
