/*
 * Static helpers for reflection arrays. One checks a class's name against a list. The other two
 * join Method or Field arrays, keeping order and dropping duplicates.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MethodArrays {
    /**
     * Matches on the fully qualified name, so a null list excludes nothing.
     */
    public static boolean isExcluded(Class<?> type, List<String> names) {
        return names != null && names.contains(type.getName());
    }

    public static Method[] merge(Method[] first, Method[] second) {
        // The LinkedHashSet keeps first's order and appends only the items from second that are
        // not already present by equals; e.g. [a, b] and [b, c] give [a, b, c].
        Set<Method> all = new LinkedHashSet<>(Arrays.asList(first));
        all.addAll(Arrays.asList(second));
        return all.toArray(new Method[0]);
    }

    public static Field[] concat(Field[] first, Field[] second) {
        Set<Field> all = new LinkedHashSet<>(Arrays.asList(first));
        all.addAll(Arrays.asList(second));
        return all.toArray(new Field[0]);
    }
}
