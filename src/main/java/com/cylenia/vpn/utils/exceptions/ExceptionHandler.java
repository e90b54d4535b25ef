/*
 * Used as an uncaught exception handler: it shows a toast, logs the throwable, then passes the
 * crash on to the handler that was the default before it.
 */
package com.cylenia.vpn.utils.exceptions;

import androidx.annotation.NonNull;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.AppLogger;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler{
    /**
     * Read when this object is constructed, so it holds whatever default handler existed at that
     * moment, which may be null.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {

        AppClass.showToast("Oops! Something went wrong.");
        AppLogger.logException(e);
        // the system's handler then ends the process, as the app cannot go on from here
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    public final void handleLibraryError(Throwable e) {
        boolean isLinkError = e instanceof UnsatisfiedLinkError;
    }
}
