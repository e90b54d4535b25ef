/*
 * Room row recording one favourite region by serverId, which as the primary key allows one row per
 * region.
 */
package com.cylenia.vpn.database.items;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class FavouriteRegion {

    public FavouriteRegion() {
        serverId = 0;
    }

    @Ignore
    public FavouriteRegion(int serverId) {
        this.serverId = serverId;
    }

    @PrimaryKey
    public int serverId;
}
