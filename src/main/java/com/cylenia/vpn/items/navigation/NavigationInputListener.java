/*
 * Handles a navigation key press in the given direction and returns a NavigationResult.
 */
package com.cylenia.vpn.items.navigation;

public interface NavigationInputListener {

    NavigationResult onNavigationKeyPressExitToNavigation(NavigationDirection direction);

}
