/*
 * Runs an Action once through an RxJava Observable on the calling thread, discarding completion
 * and passing any thrown error to AppLogger.
 */
package com.cylenia.vpn.utils;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Action;

public class React {


    public static void fromAction(@NonNull Action action) {
        Observable.fromAction(action).subscribe(i -> {}, React::logException);
    }

    public static void logException(Throwable e) {
        AppLogger.logException(e);
    }
}
