/*
 * Describes a class by name, with its methods, fields and members exposed as maps and collections.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.Collection;
import java.util.Map;

public interface ClassInfo {
    Map<String, MethodInfo> getMethodInfos();

    Collection<String> getMethodNames();

    String getName();

    Map<String, FieldInfo> getFieldInfoMap();

    Collection<MemberInfo> getMemberInfos();
}
