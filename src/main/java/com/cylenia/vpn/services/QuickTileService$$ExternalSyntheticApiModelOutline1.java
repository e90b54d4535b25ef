/*
 * Static helper that calls startActivityAndCollapse with the given intent on the given
 * QuickTileService.
 */
package com.cylenia.vpn.services;

import android.content.Intent;

public final class QuickTileService$$ExternalSyntheticApiModelOutline1 {
    public static void m(QuickTileService quickTileService, Intent intent) {
        quickTileService.startActivityAndCollapse(intent);
    }
}
