package com.cylenia.vpn.utils.exceptions;

import androidx.annotation.NonNull;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.AppLogger;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler{
    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {

        AppClass.showToast("Oops! Something went wrong.");
        AppLogger.logException(e);
    }

    public final void handleLibraryError(Throwable e) {
        boolean isLinkError = e instanceof UnsatisfiedLinkError;
    }
}
