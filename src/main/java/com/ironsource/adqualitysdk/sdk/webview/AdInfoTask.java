/*
 * Reads the current ad request and name, registers the lowercase name with the dispatcher's task
 * manager, then runs an AdDataSaveTask that saves the ad data under both forms of the name.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;

public final class AdInfoTask extends Task3 {
    public final EventDispatcher dispatcher;
    public final Task3 task;
    public final Context context;

    public AdInfoTask(EventDispatcher dispatcher, Context context, Task3 task) {
        super();
        this.dispatcher = dispatcher;
        this.context = context;
        this.task = task;
    }

    @Override
    public final void execute() {
        AdRequest request = AdRequestProvider.getAdRequest();
        String name = AdRequestProvider.getName();
        String lowercase = name.toLowerCase();
        TaskManager taskManager = EventDispatcher.getTaskManager(this.dispatcher);
        // Tracking happens before the save task runs, so a save failure is reported under a key
        // that is already tracked.
        taskManager.track(lowercase);
        TaskRunner.execute(new AdDataSaveTask(this, lowercase, name, request));
    }
}
