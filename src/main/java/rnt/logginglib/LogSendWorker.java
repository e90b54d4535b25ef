/*
 * WorkManager job that uploads pending log entries. startWork wraps a callback in a future, and
 * prepareList runs on its own thread: it reads the oldest entries and marks them SYNCING. sendList
 * then builds a JSON body, and sendLongRequest POSTs it to the link stored in shared preferences.
 * setLogResults deletes the entries after an HTTP 200, or sets them back to NEW so a later run
 * retries them. The batch lives in logListToSend, which all these steps share.
 */
package rnt.logginglib;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogSendWorker extends ListenableWorker {

    public static final String WORK_TAG = "LogSendWorker";
    public static final String PERIODIC_WORK_TAG = "LogSendWorkerPeriodic";

    /**
     * The batch being sent; prepareList replaces it, and sendList and setLogResults read it, so it
     * must be filled before either of them runs.
     */
    public List<LogEntry> logListToSend = new ArrayList<>();


    /**
     * Set in startWork before prepareList starts; calling either method completes the worker's
     * future.
     */
    public WorkerCallBack workerCallBack;
    public Context context;
    public static String TAG = "LogSendWorker";


    public interface WorkerCallBack{
        void onDoneWorking();
        void onError();
    }

    public LogSendWorker(
            @NonNull Context appContext,
            @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        context = appContext;
    }

    /**
     * Unlike Logger.getTimeStampString, this pattern wraps the time in square brackets, and it
     * formats the moment of the call.
     */
    public static String getTimeStampString(){
        String targetLength = "[yyyy-MM-dd HH:mm:ss.SSS]";
        SimpleDateFormat sdf = new SimpleDateFormat(targetLength, Locale.ENGLISH);
        return sdf.format(new Date());
    }

    /**
     * The prefix is the time of sending, not the entry's stored time field.
     */
    public final String getFormattedMessage(LogEntry logEntry){
        return String.format("%s %s", getTimeStampString(), logEntry.message);
    }

    public void prepareList(){
        // Database work runs on a new thread because startWork is called on the main thread, and
        // Room rejects queries there by default.
        Thread thread =new Thread(){
            public void run(){
                Logger logger = new Logger(context);
                logger.getDbDao().deleteOldInnerLogEntries();
                logListToSend = logger.getDbDao().getOldestEntriesToSend();
                Log.d(TAG, "run: found entries: " + logListToSend.size());
                if(logListToSend.size() > 0) {
                    for (int i=0; i < logListToSend.size(); i++)
                        logListToSend.get(i).state = LogEntry.States.SYNCING;
                    logger.getDbDao().updateStatuses(logListToSend);
                    sendList();
                    workerCallBack.onDoneWorking();
                } else {
                    workerCallBack.onDoneWorking();
                }
            }
        };
        thread.start();
    }

    public void sendList(){
        JSONObject jsonResult = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // A JSONException skips the remaining fields, but the partly built object is still
            // sent.
            jsonResult.put("app",getApplicationContext().getPackageName());
            jsonResult.put("sys","android");
            // The id here, and the link in sendLongRequest, are the values that Logger.setId and
            // setLogLink stored.
            jsonResult.put("id", context.getSharedPreferences("logginglib.settings", Context.MODE_PRIVATE)
                    .getString("id",""));
            for(LogEntry logItem: logListToSend){
                JSONObject jsonLogItem = new JSONObject();
                jsonLogItem.put("severity", logItem.getSeverity());
                jsonLogItem.put("msg", getFormattedMessage(logItem));
                jsonArray.put(jsonLogItem);
            }
            jsonResult.put("log", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendList: " + jsonResult.toString());
        sendLongRequest(jsonResult);
        workerCallBack.onDoneWorking();
    }

    /**
     * Posts the JSON with 15-second connect and read timeouts and passes true to setLogResults
     * only for a 200 response; any IOException, such as a refused connection or a timeout, leaves
     * result false.
     */
    public final void sendLongRequest(JSONObject jsonObject){
        URL url = null;
        try {
            url = new URL(context.getSharedPreferences("logginglib.settings", Context.MODE_PRIVATE)
                    .getString("link", ""));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A link that cannot be parsed counts as a failed send, so the batch returns to NEW.
            setLogResults(false);
            return;
        }
        boolean result = false;
        HttpURLConnection urlConnection=null;
        try {
            // The cast needs an https link; an http link throws ClassCastException, which is
            // caught and treated as a failure.
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            // Send the post body
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(15000); //set timeout to 15 seconds

            urlConnection.setReadTimeout(15000);
            urlConnection.setRequestProperty ( "Content-Length", String.valueOf(jsonObject.toString().getBytes("UTF-8").length));
            urlConnection.setRequestProperty ( "Content-Type", "application/json");
            // Write
            OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
            byte[] urlParams = jsonObject.toString().getBytes();
            outputStream.write(urlParams);
            outputStream.flush();
            outputStream.close();
            // Check response
            int responseCode=urlConnection.getResponseCode();
            // Only exactly 200 counts as success; a 201 or 204 leaves result false, and the
            // entries are sent again later.
            if(responseCode == HttpURLConnection.HTTP_OK){
                result = true;
            }
            Log.d(TAG, "sendLongRequest: " + responseCode);

            // For a status of 400 or above, getInputStream throws, so the body is not logged, but
            // result was already decided.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            StringBuilder textBuilder = new StringBuilder();
            while (true) {
                int inputStreamData = in.read();
                if (inputStreamData == -1) {
                    break;
                }
                textBuilder.append((char)inputStreamData);
            }
            in.close();
            Log.d(TAG, "sendLongRequest: " + textBuilder.toString());
        } catch (IOException | ClassCastException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) { // check for null
                urlConnection.disconnect();
            }
        }
        // Runs after disconnect on every path except the MalformedURLException return, which calls
        // it itself.
        setLogResults(result);
    }

    /**
     * On success the sent rows are deleted; otherwise each goes back to NEW and the states are
     * written, so the next run sends them again.
     */
    public final void setLogResults(boolean result){
        Logger logger = new Logger(context);
        if(result)
            logger.getDbDao().deleteEntries(logListToSend);
        else{
            for (int i = 0; i < logListToSend.size(); i++)
                logListToSend.get(i).state = LogEntry.States.NEW;
            logger.getDbDao().updateStatuses(logListToSend);
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // The future completes only when a callback method calls the completer, which happens on
        // prepareList's thread.
        return CallbackToFutureAdapter.getFuture(completer -> {
            workerCallBack = new WorkerCallBack() {
                @Override
                public void onDoneWorking() {
                    completer.set(Result.success());
                }

                @Override
                public void onError() {
                    completer.set(Result.failure());
                }
            };
            prepareList();

            // this value isn't used
            // only for logging for debugging
            return workerCallBack;
        });
    }
}
