/*
 * Holds the modifier masks and superclass-search settings shared by method filters. The fields are
 * public and are set directly by MethodFilter's builder, and reset zeroes all four, which leaves
 * no modifier constraint and turns superclass search off.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public abstract class FilterBase extends ArgumentReader{

    public int excludedModifiers;

    public int requiredModifiers;

    public boolean searchSupers;

    public int maxDepth;

    public final int getMaxDepth() {
        return maxDepth;
    }

    public final int getExcludedModifiers() {
        return excludedModifiers;
    }

    public final int getRequiredModifiers() {
        return requiredModifiers;
    }

    public void reset() {
        excludedModifiers = 0;
        requiredModifiers = 0;
        searchSupers = false;
        maxDepth = 0;
    }

    public final boolean isSearchSupers() {
        return searchSupers;
    }

    public abstract static class BuilderBase extends ArgumentReader {}

}
