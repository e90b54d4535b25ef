/*
 * Both methods are aliases of getArgument and give the same null results for missing or mistyped
 * arguments.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public abstract class ArgumentReader extends ArgumentBase {
    public static <T> T read(List<Object> args, int index, Class<T> type) {
        return getArgument(args, index, type);
    }

    public static <T> T readArgument(List<Object> args, int index, Class<T> type) {
        return getArgument(args, index, type);
    }
}
