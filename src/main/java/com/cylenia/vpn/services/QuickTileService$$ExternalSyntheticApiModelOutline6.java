/*
 * Static helper that returns the given QuickTileService's quick settings tile through getQsTile.
 */
package com.cylenia.vpn.services;

import android.service.quicksettings.Tile;

public final class QuickTileService$$ExternalSyntheticApiModelOutline6 {
    public static Tile m(QuickTileService quickTileService) {
        return quickTileService.getQsTile();
    }
}
