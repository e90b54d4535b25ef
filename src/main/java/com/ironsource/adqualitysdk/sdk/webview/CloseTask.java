/*
 * Queued task that replays a close callback on the JsonEventHandler, using the JSON payload and
 * two arguments captured when it was built.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public final class CloseTask extends QueuedTask {

    public JsonEventHandler handler;
    public JSONObject json;
    public Object firstArg;
    public Object secondArg;

    public CloseTask(JsonEventHandler owner, JSONObject json, Object firstArg, Object secondArg) {
        super();
        this.handler = owner;
        this.json = json;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        // Runs on whatever thread the queue uses, not the thread that built the task.
        handler.onClose(json, firstArg, secondArg);
    }
}
