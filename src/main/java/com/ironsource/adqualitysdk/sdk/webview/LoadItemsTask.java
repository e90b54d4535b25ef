/*
 * Reads entries under the sender's prefix, parses each into an EventItem, and queues NoItemsTask
 * or ItemsResultTask.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Loads up to maxCount stored items and hands them to the callback.
public final class LoadItemsTask extends Task3 {
    public final EventSender outer;
    public final int maxCount;
    public final EventSender.ItemsCallback val$itemsCallback;

    public LoadItemsTask(EventSender outer, int maxCount, EventSender.ItemsCallback itemsCallback) {
        this.outer = outer;
        this.maxCount = maxCount;
        this.val$itemsCallback = itemsCallback;
    }

    @Override
    public final void execute() throws Exception {
        List<EventItem> items = new ArrayList<>();
        // Invalid JSON in any value throws out of execute, so no result task is queued.
        for (String value : EventSender.getExecutor(outer).getMap(outer.prefix, maxCount).values()) {
            items.add(EventSender.fromJson(new JSONObject(value)));
        }
        // ItemsResultTask therefore only ever carries a non-empty list.
        TaskExecutor.execute(items.isEmpty() ? new NoItemsTask(this) : new ItemsResultTask(this, items));
    }
}
