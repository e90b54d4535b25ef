/*
 * Queued task that replays a hide callback that carries extra data, calling onHideWithData with
 * the captured JSON payload and three arguments.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public final class HideWithDataTask extends QueuedTask {

    public JsonEventHandler handler;
    public JSONObject json;
    public Object firstArg;
    public Object secondArg;
    public Object thirdArg;

    public HideWithDataTask(JsonEventHandler handler, JSONObject json, Object firstArg, Object secondArg, Object thirdArg) {
        super();
        this.handler = handler;
        this.json = json;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void run() {
        // The arguments pass through in the order the constructor received them.
        handler.onHideWithData(json, firstArg, secondArg, thirdArg);
    }
}
