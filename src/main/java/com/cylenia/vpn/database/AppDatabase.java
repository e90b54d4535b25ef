/*
 * Room database over four entity tables at schema version 11, exposing one DAO for all queries and
 * a migration from version 10 that adds the prefer_vip column.
 */
package com.cylenia.vpn.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.database.items.FavouriteRegion;
import com.cylenia.vpn.database.items.RecentConnection;
import com.cylenia.vpn.database.items.VpnRegion;

@Database(entities = {DnsEntry.class, VpnRegion.class, FavouriteRegion.class, RecentConnection.class}, exportSchema = false, version = 11)
public abstract class AppDatabase extends RoomDatabase {

    public abstract DataDao data();


    // Existing rows get prefer_vip = 0 (false) through the DEFAULT, which NOT NULL requires when
    // adding a column to a table that already holds rows.
    public static final Migration MIGRATION_10_11 = new Migration(10 , 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            database.execSQL("ALTER TABLE VpnRegion ADD COLUMN `prefer_vip` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE RecentConnection ADD COLUMN `prefer_vip` INTEGER NOT NULL DEFAULT 0");
        }
    };

    
}
