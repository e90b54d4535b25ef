/*
 * Queued task that replays an update callback on the JsonEventHandler, using the captured JSON
 * payload and two arguments.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public final class UpdateTask extends QueuedTask {

    public JsonEventHandler handler;
    public JSONObject json;
    public Object firstArg;
    public Object secondArg;

    public UpdateTask(JsonEventHandler handler, JSONObject json, Object firstArg, Object secondArg) {
        super();
        this.handler = handler;
        this.json = json;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        // Runs on whatever thread the queue uses, not the thread that built the task.
        handler.onUpdate(json, firstArg, secondArg);
    }
}
