/*
 * Four navigation directions, each paired with a fixed int code available through value and
 * getValue().
 */
package com.cylenia.vpn.items.navigation;

public enum NavigationDirection {

    NAVIGATE_LEFT(21),
    NAVIGATE_UP(19),
    NAVIGATE_RIGHT(22),
    NAVIGATE_DOWN(20);


    public int value;

    private NavigationDirection(int value) {

        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
