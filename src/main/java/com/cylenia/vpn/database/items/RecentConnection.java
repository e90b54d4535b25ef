/*
 * Room row storing when a region, keyed by serverId, was last connected and whether VIP was
 * preferred; the serverId key makes a REPLACE insert update the existing row.
 */
package com.cylenia.vpn.database.items;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class RecentConnection {
    @PrimaryKey
    public int serverId;

    @ColumnInfo
    public long lastConnection;

    @ColumnInfo
    public boolean prefer_vip;

    public RecentConnection() {
        serverId = 0;
        lastConnection = 0;
        prefer_vip = false;
    }

    public RecentConnection(int serverId, long date, boolean prefer_vip){
        this.serverId = serverId;
        this.lastConnection = date;
        this.prefer_vip = prefer_vip;
    }
}
