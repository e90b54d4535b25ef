/*
 * Reads log messages from the logging library on a background thread and shows them in a
 * DebugLogDialog on the main thread. showInfoDialog uses all internal entries in reversed order,
 * with a device and config header from printInfo placed first. showInfoDialogWithLogs uses the
 * last entries in the order returned and adds no header.
 */
package com.cylenia.vpn.debug;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rnt.logginglib.LogEntry;
import rnt.logginglib.Logger;

public class InternalDebugLog {


    /**
     * Builds an HTML snippet with the timestamp, device id, device info and the last stored config
     * request and response. Each item ends with a line break, and a dashed separator closes the
     * snippet.
     */
    public static String printInfo(Context context){
        String out = "";
        out += Statics.getTimeStampString() + "<br/>";
        out += "Device id:" + new DeviceIdProvider().getDeviceId(context) + "<br/>";
        out += "User agent:" + Statics.getDeviceInfo(context) + "<br/>";
        out += "Last config request and response:" + "<br/>";
        out += Preferences.getString("last_config_request") + "<br/>";
        out += Preferences.getString("last_config_response") + "<br/>";
        out += "-----------------------";

        return out;
    }

    public static void showInfoDialog(AppCompatActivity activity) {
        new Thread(() -> {
            List<LogEntry> logEntries = Logger.getAllInternalLogEntries();
            List<String> logList = new ArrayList<>();

            for(LogEntry entry : logEntries){
                logList.add(entry.message);
            }

            // The list is reversed before the header goes in at index 0, so the header stays first
            // instead of ending up last.
            Collections.reverse(logList);
            logList.add(0, printInfo(activity));
            Statics.mainThread(() -> {
                DialogFragment dialog = new DebugLogDialog(logList);
                dialog.show(activity.getSupportFragmentManager(), DebugLogDialog.TAG);
            });

        }).start();
    }

    public static void showInfoDialogWithLogs(AppCompatActivity activity) {
        List<String> logList = new ArrayList<>();
        new Thread(() -> {
            List<LogEntry> logEntries = Logger.getLastLogEntries();

            for(int i = 0; i < logEntries.size(); i++){
                logList.add(logEntries.get(i).message);
            }

            // Showing a dialog fragment must happen on the main thread, so the list built on this
            // worker thread is posted to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                DialogFragment dialog = new DebugLogDialog(logList);
                dialog.show(activity.getSupportFragmentManager(), DebugLogDialog.TAG);

            });

        }).start();
    }
}
