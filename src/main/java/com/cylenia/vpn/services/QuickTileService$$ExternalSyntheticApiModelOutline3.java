/*
 * Declares an empty final class in the services package, with no members.
 */
package com.cylenia.vpn.services;

public final class QuickTileService$$ExternalSyntheticApiModelOutline3 {
}
