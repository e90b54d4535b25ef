/*
 * Pairs a class name with the Class resolved for it. The static accessors set and read those two
 * fields, and NameDecoder.decode returns its input unchanged.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public abstract class ClassLookupHost {
    public String className;
    public Class resolvedClass;

    public static void setResolvedClass(ClassLookupHost host, Class type) {
        host.resolvedClass = type;
    }

    public static String getClassName(ClassLookupHost host) {
        return host.className;
    }

    public abstract void resume();

    public static final class NameDecoder {
        public static String decode(String name) {
            return name;
        }
    }
}
