/*
 * Queued task that replays a close callback that carries extra data, calling onCloseWithData with
 * the captured JSON payload and three arguments.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public final class CloseWithDataTask extends QueuedTask {

    public JsonEventHandler handler;
    public JSONObject json;
    public Object firstArg;
    public Object secondArg;
    public Object thirdArg;

    public CloseWithDataTask(JsonEventHandler eventHandler, JSONObject json, Object firstArg, Object secondArg, Object thirdArg) {
        super();
        this.handler = eventHandler;
        this.json = json;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void run() {
        // The arguments pass through in the order the constructor received them.
        handler.onCloseWithData(json, firstArg, secondArg, thirdArg);
    }
}
