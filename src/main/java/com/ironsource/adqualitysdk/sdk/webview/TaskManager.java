/*
 * Keeps a map from id to Task, creating entries on demand and reporting whether any tracked task
 * is running. The static accessors let callers read or replace the map, even with null, which
 * makes lookups return null, adds do nothing and isIdle report true.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class TaskManager {

    public Map<String, Task> tasks = new HashMap<>();

    public interface TaskObserver extends JsonEventHandler {
    }

    public TaskManager() {
        // A main-looper handler is created here but not kept
        new Handler(Looper.getMainLooper());
    }

    public static Map getTasks(TaskManager taskManager) {
        return taskManager.tasks;
    }

    public static Map setTasks(TaskManager taskManager, Map tasks) {
        taskManager.tasks = tasks;
        return tasks;
    }

    public static Task getTask(TaskManager taskManager, String taskId) {
        Task task = null;
        if (taskManager.tasks != null) {
            task = taskManager.tasks.get(taskId);
        }
        return task;
    }

    /**
     * Get an id of a task
     */
    public final String getTaskId(String id) {
        Task task = null;
        String taskId = null;
        // Returns null both when the id is not in the map and when the map itself is null.
        if (this.tasks != null) {
            task = this.tasks.get(id);
        }
        if (task != null) {
            taskId = task.getId();
        }
        return taskId;
    }

    public final void addTask(final String id) {
        if (tasks != null) {
            // put replaces any Task already stored under this id, which track avoids by looking it
            // up first.
            tasks.put(id, new Task(id));
        }
    }

    public final void track(String id) {
        if (getTask(this, id) == null) {
            addTask(id);
        }
    }

    public final synchronized boolean isIdle() {
        if (this.tasks == null) {
            return true;
        }
        // The loop walks a copy of the values rather than the map's own view.
        Collection<Task> taskCollection = new ArrayList<>((this.tasks).values());
        for (Task task : taskCollection) {
            if (task.isRunning()) {
                return false;
            }
        }
        return true;
    }

}
