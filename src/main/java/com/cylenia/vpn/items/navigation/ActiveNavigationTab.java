package com.cylenia.vpn.items.navigation;

/**
 * The bottom navigation tab that belongs to the shown fragment.
 */
public enum ActiveNavigationTab {
    NONE,
    CONNECTION,
    REGIONS,
    SETTINGS
}
