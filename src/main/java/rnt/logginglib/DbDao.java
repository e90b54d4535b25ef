package rnt.logginglib;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * States in the queries: 0 NEW, 3 INNER_LOG (see LogEntry.States).
 */
@Dao
public interface DbDao {
    @Query("SELECT * FROM LogEntry ORDER BY id")
    List<LogEntry> getAllEntries();

    @Query("SELECT * FROM LogEntry ORDER BY id DESC LIMIT 100")
    List<LogEntry> getLastEntries();

    @Query("SELECT * FROM LogEntry WHERE state = 3 ORDER BY id")
    List<LogEntry> getInternalLogEntries();

    @Insert
    void addLogEntry(LogEntry logEntry);

    /**
     * Inner log entries are kept for three days, the span a debug report sends.
     */
    @Query("DELETE FROM LogEntry WHERE state = 3 AND time < strftime('%Y-%m-%d %H:%M:%f', 'now', 'localtime', '-3 days')")
    void deleteOldInnerLogEntries();

    @Query("SELECT * FROM LogEntry WHERE state = 0 ORDER BY id LIMIT 100")
    List<LogEntry> getOldestEntriesToSend();

    @Update
    void updateStatuses(List<LogEntry> logEntries);

    @Delete
    void deleteEntries(List<LogEntry> logEntries);

    /**
     * Marks inner log entries from startDate on as NEW, so the next send reports them.
     */
    @Query("UPDATE LogEntry SET state = 0 WHERE state = 3 AND time >= :startDate")
    void setInnerLogToReport(String startDate);
}
