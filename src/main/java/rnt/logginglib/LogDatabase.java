/*
 * A Room database whose only table is LogEntry, reached through dbDao.
 */
package rnt.logginglib;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {LogEntry.class}, exportSchema = false, version = 1)
public abstract class LogDatabase extends RoomDatabase {
    public abstract DbDao dbDao();
}
