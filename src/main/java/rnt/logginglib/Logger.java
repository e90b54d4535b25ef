/*
 * Public entry point of the logging library. The static log calls build a LogEntry with a text
 * timestamp and queue its insert on a four-thread executor. The insert goes through a DAO cached
 * in a static field, taken from a Room database held in another static field. init records the
 * upload link and user id in shared preferences and schedules LogSendWorker every 15 minutes, and
 * sendLogs asks for an extra upload soon. Nothing is stored until a Logger exists, because the
 * write path checks the static instance first.
 */
package rnt.logginglib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseLockedException;

import androidx.room.Room;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Lib for send logs over network
 * Current available protocol is https
 * The backend should receive JSON object like:
 * {
 *   app = <app package name>
 *   sys = "android"
 *   id = <user identificator>
 *   log = [{
 *        severity = <debug | info | warning | error>
 *        msg = <log line>
 *    }]
 * }
 * If sending request has failed or timed out lib will try send again soon
 */
public class Logger {
    /**
     * Built lazily by getDatabase with double-checked locking; volatile makes the built database
     * visible to other threads once it is assigned.
     */
    public static volatile LogDatabase INSTANCE;
    public static DbDao dbDao;
    public Context context;
    public static final int NUMBER_OF_THREADS = 4;

    /**
     * Inserts from several pool threads may reach the database in a different order from the one
     * in which they were logged.
     */
    public static final ExecutorService databaseReadWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);
    public static Logger instance;


    public Logger(Context context){
        this.context = context;
        // Every construction, including the ones inside LogSendWorker, replaces the static
        // instance, so its context becomes the one used by later calls.
        instance = this;
    }

    public static void init(Context context){
        instance = new Logger(context);
    }

    /**
     * Stores the link and id before scheduling, so they are in place when the first periodic run
     * reads them.
     */
    public static void init(Context context, String url, String id){
        instance = new Logger(context);
        instance.setLogLink(url);
        instance.setId(id);
        setupPeriodicLogs(context);
    }

    public final LogDatabase getDatabase(){
        if(INSTANCE == null){
            synchronized (LogDatabase.class){
                if(INSTANCE == null){
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            LogDatabase.class, "app-log-db").build();
                }
            }
        }

        return INSTANCE;
    }

    public static void logDebug(String message){
        Logger.addEntry(LogEntry.LogLevels.DEBUG,message);
    }

    public static void logInfo(String message) {
        Logger.addEntry(LogEntry.LogLevels.INFO,message);
    }

    public static void logWarn(String message) {
        Logger.addEntry(LogEntry.LogLevels.WARNING,message);
    }

    public static void logError(String message) {
        Logger.addEntry(LogEntry.LogLevels.ERROR,message);
    }

    /**
     * These queries run on the caller's thread, which must not be the main thread because the
     * database builder does not allow that; init must have run first, or instance is null.
     */
    public static List<LogEntry> getAllLogEntries() {
        return instance.getDatabase().dbDao().getAllEntries();
    }

    public static List<LogEntry> getLastLogEntries() {
        return instance.getDatabase().dbDao().getLastEntries();
    }

    public static List<LogEntry> getAllInternalLogEntries() {
        return instance.getDatabase().dbDao().getInternalLogEntries();
    }

    public void setId(String id){
        context.getSharedPreferences("logginglib.settings", Context.MODE_PRIVATE)
                .edit().putString("id", id).apply();
    }

    public void setLogLink(String link){
        context.getSharedPreferences("logginglib.settings", Context.MODE_PRIVATE)
                .edit().putString("link", link).apply();
    }

    public static void sendLogs(Context context){
        // A single upload delayed by 10 seconds; pending work with the same tag is cancelled
        // first, so several calls within that window collapse into one run, the last one.
        WorkRequest saveRequest =
                new OneTimeWorkRequest.Builder(LogSendWorker.class)
                        .addTag(LogSendWorker.WORK_TAG)
                        .setInitialDelay(10000, TimeUnit.MILLISECONDS)
                        .build();
        WorkManager.getInstance(context).cancelAllWorkByTag(LogSendWorker.WORK_TAG);
        WorkManager
                .getInstance(context)
                .enqueue(saveRequest);


    }

    public static void setupPeriodicLogs(Context context){
        // Runs every 15 minutes, the shortest period WorkManager allows, and only while a network
        // connection is available.
        WorkRequest updateDateRequest =
                new PeriodicWorkRequest
                        .Builder(LogSendWorker.class, 15,TimeUnit.MINUTES)
                        .setConstraints(new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED).build())
                        .addTag(LogSendWorker.PERIODIC_WORK_TAG)
                        .setInitialDelay(15, TimeUnit.MINUTES)
                        .build();
      // KEEP leaves a job that is already scheduled in place, so calling init again does not
      // restart its 15-minute countdown.
      WorkManager.getInstance(context).enqueueUniquePeriodicWork(LogSendWorker.PERIODIC_WORK_TAG,
              ExistingPeriodicWorkPolicy.KEEP,
              (PeriodicWorkRequest) updateDateRequest);
    }

    /**
     * If no Logger has been created, addLogEntry ignores the entry, so messages logged before init
     * are lost.
     */
    public static void addEntry(int level, String message) {
        if(dbDao == null && instance != null) {
            dbDao = instance.getDatabase().dbDao();
        }
        addLogEntry(new LogEntry(level, message, getTimeStampString()));
    }

    public static String getTimeStampString(){
        // Fixed-width, zero-padded 24-hour fields, so these strings sort as text in time order
        // within one time zone.
        String targetLength = "yyyy-MM-dd HH:mm:ss.SSS";
        SimpleDateFormat sdf = new SimpleDateFormat(targetLength, Locale.ENGLISH);
        return sdf.format(new Date());
    }

    public static void addLogEntry(LogEntry logEntry) {
        if(instance != null) {
            if(dbDao == null) {
                dbDao = instance.getDatabase().dbDao();
            }
            // The insert and the DAO's deleteOldInnerLogEntries call run together off the caller's
            // thread, and the caller does not wait for them.
            databaseReadWriteExecutor.execute(() -> {
                try {
                    dbDao.addLogEntry(logEntry);
                    dbDao.deleteOldInnerLogEntries();
                } catch (SQLiteDatabaseLockedException dbEx) {
                    // database is locked: the entry is dropped
                }
            });
        }
    }

    public static void logInnerEvent(String message) {
        if(dbDao == null && instance != null) {
            dbDao = instance.getDatabase().dbDao();
        }
        LogEntry logEntry = new LogEntry(LogEntry.LogLevels.DEBUG,
                message, getTimeStampString());
        // Differs from logDebug only in this INNER_LOG state.
        logEntry.state = LogEntry.States.INNER_LOG;
        addLogEntry(logEntry);

    }

    /**
     * Fills the cache from the static instance, which the worker's own Logger constructor call has
     * just set.
     */
    public DbDao getDbDao(){
        if(dbDao == null && instance != null) {
            dbDao = instance.getDatabase().dbDao();
        }
        return dbDao;
    }
    public static void setInnerLogToDebugReport(String startDate) {
        // Dereferences instance without a null check, so init must come first; the date string is
        // passed to the DAO unchanged.
        instance.getDatabase().dbDao().setInnerLogToReport(startDate);
    }
}
