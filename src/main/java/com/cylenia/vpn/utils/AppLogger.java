/*
 * Sends log lines to the logging library and to Crashlytics breadcrumbs, and records exceptions in
 * Crashlytics as well. log and debug look up the caller's file and method name from a fixed
 * stack-frame index and fall back to "class" and "method". logException flattens a throwable into
 * text through getMessageFromThrowable before logging, printing and recording it.
 */
package com.cylenia.vpn.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rnt.logginglib.Logger;

public class AppLogger {

    public static void log(String data) {
        String className = "class";
        String methodName = "method";
        try {
            // Index 3 of the current thread's stack trace is taken as the caller. The catch keeps
            // the defaults when the trace is shorter or getFileName returns null.
            className = Thread.currentThread().getStackTrace()[3].getFileName().replace(".java", "");
            methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        } catch (Exception e) {
        }

        Logger.logInnerEvent(data);
        FirebaseCrashlytics.getInstance().log(data);

        String logMessage = String.format("%s#%s: %s", className, methodName, data);
    }

    /**
     * Wrappers add one more frame, so the frame at index 3 for these calls can be the wrapper
     * itself rather than its caller.
     */
    public static void logAppError(String data) {
        log("App error: " + data);
    }

    public static void logDisplayedToastMessage(String message) {
        log("Displayed toast: " + message);
    }

    public static void logException(Throwable error) {
        String errorMessage = getMessageFromThrowable(error);
        log(errorMessage);

        error.printStackTrace();

        FirebaseCrashlytics.getInstance().recordException(error);
    }

    /**
     * Returns the message, a newline, then one line per frame, each ending in a newline. For
     * example, message "boom" with frames A and B gives "boom\nA\nB\n". A null message appears as
     * "null" through String.format.
     */
    public static String getMessageFromThrowable(Throwable error) {
        String exceptionMessage = error.getMessage();
        String exceptionStackTrace = "";
        if (error.getStackTrace() != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int j = 0; j < error.getStackTrace().length; j++) {
                stringBuilder.append(error.getStackTrace()[j].toString());
                stringBuilder.append("\n");
            }
            exceptionStackTrace = stringBuilder.toString();
        }
        return String.format("%s\n%s", exceptionMessage, exceptionStackTrace);
    }

    public static void debug(String message) {
        String className = "class";
        String methodName = "method";
        try {
            className = Thread.currentThread().getStackTrace()[3].getFileName().replace(".java", "");
            methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        } catch (Exception e) {
        }

        String logMessage = String.format("DEBUG. %s#%s: %s", className, methodName, message);
    }
}
