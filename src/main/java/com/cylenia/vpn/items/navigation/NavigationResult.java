package com.cylenia.vpn.items.navigation;

/**
 * What a fragment did with a TV navigation key press.
 */
public enum NavigationResult {
    DEFAULT_EVENT,
    SWITCH_FOCUS_TO_NAVIGATION_LINE,
    CONSUMED_NAVIGATION_CLICK
}
