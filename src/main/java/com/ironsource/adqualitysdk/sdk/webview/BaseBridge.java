/*
 * Base for named bridges: subclasses supply the callback map, a version string and class lookup by
 * name, and getResult returns the stored name. The static helpers forward to instance members,
 * which is how ClassLookupCallback reaches findClassByName through lookup.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;
import java.util.Map;

public abstract class BaseBridge {
    public String name;

    public BaseBridge(String name) {
        this.name = name;
    }

    // Implementors override one of the two; each falls back to the other.
    public interface Callback {
        /**
         * A Callback that overrides neither default sends call and invoke into endless mutual
         * recursion, which ends in StackOverflowError.
         */
        default Object call(List<Object> args, BridgeArgs bridgeArgs) {
            return invoke(args, bridgeArgs);
        }

        default Object invoke(List<Object> args, BridgeArgs bridgeArgs) {
            return call(args, bridgeArgs);
        }
    }

    public abstract Map<String, Callback> createCallbacks();

    public abstract String getSdkVersion();

    public abstract Class findClassByName(String className);

    /**
     * Always reads index 0 of args; the type is passed through to ArgumentBase.getArgument.
     */
    public static Object getArg(List<Object> args, Class<String> type) {
        return ArgumentBase.getArgument(args, 0, type);
    }

    public static Object result(BaseBridge bridge) {
        return bridge.getResult();
    }

    public static Object lookup(BaseBridge bridge, String className) {
        return bridge.findClassByName(className);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final Object getResult() {
        return name;
    }

    public void onValidated() {
    }
}
