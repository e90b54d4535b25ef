/*
 * Looks up methods by a FieldQuery on a target given either as a Class or as any object, and hands
 * out fresh FieldQuery builders for building that query.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.lang.reflect.Method;
import java.util.List;

final public class ReflectionBridge extends ArgumentReader {
    public static FieldQuery.Builder createBuilder() {
        return new FieldQuery.Builder();
    }

    public static Method findMethod(List<Object> args) {
        FieldQuery query = read(args, 1, FieldQuery.class);
        // A Class argument is searched directly; any other object is searched through its runtime
        // class, so a Class is never treated as an instance of java.lang.Class.
        if (args.get(0) instanceof Class) {
            return MemberLookup.findMethod(read(args, 0, Class.class), query);
        }
        return MemberLookup.findMethod(read(args, 0, Object.class).getClass(), query);
    }

    public static List<Method> findMethods(List<Object> args) {
        FieldQuery query = read(args, 1, FieldQuery.class);
        // Same target rule as findMethod, but it returns every match as a list.
        if (args.get(0) instanceof Class) {
            return MemberLookup.findAllMethods(read(args, 0, Class.class), query);
        }
        return MemberLookup.findAllMethods(read(args, 0, Object.class).getClass(), query);
    }
}
