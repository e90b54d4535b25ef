package rnt.logginglib;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class LogEntry {
    @PrimaryKey(autoGenerate = true)
    public int id = 0;

    @ColumnInfo
    public int state = States.NEW;
    @ColumnInfo
    public int level;
    @ColumnInfo
    public String message;
    @ColumnInfo
    public String time;


    public LogEntry(int level, String message, String time) {
        this.level = level;
        this.message = message;
        this.time = time;
    }

    public static class LogLevels{
        public static final int DEBUG = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;
    }

    public class States{
        public static final int NEW = 0;
        public static final int SYNCING = 1;
        public static final int SYNCED = 2;
        public static final int INNER_LOG = 3;
    }

    /**
     * Any level outside 0 to 3 falls through to the last return, so a level of 7 is reported as
     * "debug".
     */
    public String getSeverity(){
        switch (level){
            case LogLevels.DEBUG:
                return "debug";
            case LogLevels.INFO:
                return "info";
            case LogLevels.WARNING:
                return "warning";
            case LogLevels.ERROR:
                return "error";
        }
        return "debug";
    }
}
