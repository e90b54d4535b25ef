/*
 * Wraps each received string event with the held InitTask in an EventForwarderTask and passes it
 * to TaskExecutor for execution.
 */
package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Forwards received events to the task executor.
 */
public class EventForwarder implements StringEventListener {
    public final InitTask initTask;

    public EventForwarder(InitTask initTask_in) {
        initTask = initTask_in;
    }

    @Override
    public void onEvent(final String event) {
        TaskExecutor.execute(new EventForwarderTask(this, event));
    }
}
