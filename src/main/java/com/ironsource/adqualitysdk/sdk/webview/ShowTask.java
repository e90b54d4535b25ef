/*
 * Queued task that replays a show callback on the JsonEventHandler, using the captured JSON
 * payload and two arguments.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public final class ShowTask extends QueuedTask {

    public JsonEventHandler handler;
    public JSONObject json;
    public Object firstArg;
    public Object secondArg;

    public ShowTask(JsonEventHandler handler, JSONObject json, Object firstArg, Object secondArg) {
        super();
        this.handler = handler;
        this.json = json;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        // Runs on whatever thread the queue uses, not the thread that built the task.
        handler.onShow(json, firstArg, secondArg);
    }
}
