/*
 * Polls this app's own tasks from ActivityManager.getAppTasks. For every task whose base activity
 * belongs to this package, it passes that task's top activity to handleTopActivity. It needs API
 * 23 because RecentTaskInfo.baseActivity and topActivity exist from that level.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class RecentTasksMonitor extends TaskPoller {

    public RecentTasksMonitor(@NonNull Context context, @Nullable TaskListener listener) {
        super(context, listener);
    }

    @Override
    public final void checkTasks() {
        for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
            if (info != null && info.baseActivity != null && isOwnPackage(info.baseActivity.getPackageName())) {
                handleTopActivity(info.topActivity);
            }
        }
    }
}
