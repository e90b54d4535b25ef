/*
 * Serializes calls to the server API. Callers queue numbered actions, each under a fresh random
 * UUID key, and the queue dispatches only its head entry to the matching ApiComms method, and only
 * while none of the ApiComms in-progress flags is set. The head stays in the map while its request
 * runs and leaves only through removeAction with its UUID, which then starts the next one. The
 * LinkedHashMap's insertion order is the run order, except that login, logout and license actions
 * are moved ahead of ordinary ones. The queue-changing methods synchronize on the instance.
 */
package com.cylenia.vpn.network;

import android.content.Context;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ApiQueue {
    /**
     * Prefixed to every message written through log.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Action codes stored in ActionData. The priority codes 25 to 27 are also compared by value
     * when putActionInFirst orders them, so higher codes run first.
     */
    public static final int ACTION_UPDATE = 1,
            ACTION_CONNECT = 2,
            ACTION_DISCONNECT = 3,
            ACTION_GET_GOOGLE_INTEGRITY = 4,
            ACTION_STATUS_REPORT = 5,
            ACTION_REGISTER = 6,
            ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION = 7,
            ACTION_REDEEM_TOKEN = 8,
            ACTION_SET_LOGIN_DATA = 9,
            ACTION_DELETE_ACCOUNT = 10,
            ACTION_LOGIN = 25,
            ACTION_GET_LICENSE = 26,
            ACTION_LOGOUT = 27,
            ACTION_PASSWORD_CHECK = 28;
    public final ApiComms apiComms;
    /**
     * Keys are per-action UUIDs, and iteration order is run order; the first key is the action
     * that startRequest dispatches.
     */
    public volatile Map<String, ActionData> queue = new LinkedHashMap<>();
    public Context context;


    public ApiQueue(Context context, ApiComms apiComms) {
        this.context = context;
        this.apiComms = apiComms;
    }

    /**
     * Queues an action that carries no data map.
     */
    public synchronized void addAction(int action) {
        addAction(action, null);
    }

    /**
     * Connect, integrity, register, license, subscription check, set-login-data and delete-account
     * are queued at most once, counting an entry already in flight, and a duplicate is only
     * logged. The other codes can be queued repeatedly. Every call, duplicate or not, ends by
     * trying to start the head request.
     */
    public synchronized void addAction(int action, Map<String, String> data) {
        if (action == ACTION_CONNECT && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE CONNECTION ACTION");
        } else if (action == ACTION_GET_GOOGLE_INTEGRITY && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE ACTION_GET_GOOGLE_INTEGRITY");
        } else if (action == ACTION_REGISTER && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE ACTION_REGISTER");
        } else if (action == ACTION_GET_LICENSE && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE ACTION_GET_LICENSE");
        } else if (action == ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION");
        } else if (action == ACTION_SET_LOGIN_DATA && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE ACTION_SET_LOGIN_DATA");
        } else if (action == ACTION_DELETE_ACCOUNT && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE ACTION_DELETE_ACCOUNT");
        } else {
            // With no stored "tsv2" value, an update is queued ahead of a connect into an empty queue
            if (Preferences.getLong("tsv2") == 0 && action == ACTION_CONNECT && queue.size() == 0) {
                String actionUUID = UUID.randomUUID().toString();
                queue.put(actionUUID, new ActionData(ACTION_UPDATE));
            }

            // The key is freshly generated, so separate calls never overwrite one another in the
            // map.
            String actionUUID = UUID.randomUUID().toString();
            if (isPriorityAction(action)) {
                putActionInFirst(actionUUID, new ActionData(action, data));
            } else {
                queue.put(actionUUID, new ActionData(action, data));
            }
        }
        startRequest();
    }

    /**
     * Linear scan of every queued entry, including the head, whose request may be running.
     */
    public final boolean hasQueueAction(int action) {
        for (Map.Entry<String, ActionData> actionData : queue.entrySet()) {
            if (actionData.getValue().action == action) {
                return true;
            }
        }

        return false;
    }

    /**
     * Login, license and logout are the only codes routed through putActionInFirst. Password check
     * is not, though putActionInFirst looks for it.
     */
    public final boolean isPriorityAction(int action) {
        return action == ACTION_GET_LICENSE ||
                action == ACTION_LOGIN ||
                action == ACTION_LOGOUT;
    }

    public synchronized void printActionQueue() {
    }

    /**
     * LinkedHashMap cannot insert at its front, so the order is rebuilt in a new map and copied
     * back into the same queue instance.
     */
    public final synchronized void putActionInFirst(String actionUUID, ActionData actionData) {
        Map<String, ActionData> newQueue = new LinkedHashMap<>();

        // When no login, logout, license or password-check entry is queued, the new action simply
        // goes first.
        if (queue.size() == 0 || (!hasQueueAction(ACTION_PASSWORD_CHECK) && !hasQueueAction(ACTION_LOGOUT) && !hasQueueAction(ACTION_GET_LICENSE) && !hasQueueAction(ACTION_LOGIN))) {
            newQueue.put(actionUUID, actionData);
            newQueue.putAll(queue);
        } else {
            boolean isContains = false;

            // Otherwise it is placed before the first entry that is either a non-priority action
            // or a priority action with a lower code, or else appended. Example: queue [LOGIN 25,
            // UPDATE 1] plus LOGOUT 27 gives [LOGOUT, LOGIN, UPDATE]. Queue [GET_LICENSE 26,
            // UPDATE] plus LOGIN 25 skips the license entry, since 26 is not below 25, and gives
            // [GET_LICENSE, LOGIN, UPDATE].
            for (Map.Entry<String, ActionData> queueData : queue.entrySet()) {
                if (isPriorityAction(queueData.getValue().action) && queueData.getValue().action < actionData.action && !isContains) {
                    newQueue.put(actionUUID, actionData);
                    isContains = true;
                } else if (!isPriorityAction(queueData.getValue().action) && !isContains) {
                    newQueue.put(actionUUID, actionData);
                    isContains = true;
                }

                newQueue.put(queueData.getKey(), queueData.getValue());
            }

            if (!isContains) {
                newQueue.put(actionUUID, actionData);
            }
        }

        queue.clear();
        queue.putAll(newQueue);
    }

    /**
     * An unknown UUID removes nothing, yet the next request is still attempted.
     */
    public synchronized void removeAction(String actionUUID) {
        if (queue.containsKey(actionUUID)) {
            log("removeAction: " + queue.get(actionUUID).action + " - " + actionUUID);
            queue.remove(actionUUID);
        }

        printActionQueue();

        startRequest();
    }

    /**
     * Does nothing on an empty queue or while any ApiComms request flag is set. The app-info flag
     * blocks only while the stored config_request_id is empty.
     */
    public synchronized void startRequest() {
        if (queue.size() == 0) {
            return;
        }

        if (ApiComms.API_INIT_IN_PROGRESS
                || ApiComms.REGIONS_UPDATE_IN_PROGRESS
                || ApiComms.PROTOCOLS_UPDATE_IN_PROGRESS
                || ApiComms.DNS_UPDATE_IN_PROGRESS
                || (ApiComms.APP_INFO_UPDATE_IN_PROGRESS && Preferences.getString("config_request_id").isEmpty())
                || ApiComms.DISCONNECT_IN_PROGRESS
                || ApiComms.GOOGLE_INTEGRITY_IN_PROGRESS
                || ApiComms.STATUS_REPORT_IN_PROGRESS
                || ApiComms.LOGIN_IN_PROGRESS
                || ApiComms.REGISTER_IN_PROGRESS
                || ApiComms.LICENSE_CHECK_IN_PROGRESS
                || ApiComms.LOG_OUT_IN_PROGRESS
                || ApiComms.GOOGLE_SUBSCRIPTION_CHECK_IN_PROGRESS
                || ApiComms.GOOGLE_PURCHASE_STATE_CHECK_IN_PROGRESS
                || ApiComms.CODE_REDEEM_IN_PROGRESS
                || ApiComms.SET_LOGIN_DATA_IN_PROGRESS
                || ApiComms.DELETE_ACCOUNT_IN_PROGRESS) {
            return;
        }

        // Takes the head without removing it; the entry remains until removeAction receives its
        // UUID.
        String actionUUID = (String) queue.keySet().toArray()[0];
        int action = Integer.valueOf(queue.get(actionUUID).action);

        switch (action) {
            case ACTION_UPDATE:
                log("startRequest: ACTION_UPDATE start " + actionUUID);
                apiComms.getUpdatesFromSever(actionUUID);
                break;
            case ACTION_CONNECT:
                log("startRequest: ACTION_CONNECT start " + actionUUID);
                // The ad load is posted to the main thread and runs only when the main activity
                // instance exists and is running. The config request starts either way.
                Statics.mainThread(() -> {
                    if (MainActivity.instance != null && MainActivity.IS_RUNNING)
                        MainActivity.instance.getActivityCompositionRoot().getAdsLoader().loadAd("free");
                });
                apiComms.getConfigFromServer(actionUUID);
                break;
            case ACTION_DISCONNECT:
                log("startRequest: ACTION_DISCONNECT start " + actionUUID);
                apiComms.notifyAboutDisconnect(actionUUID);
                break;
            case ACTION_GET_GOOGLE_INTEGRITY:
                log("startRequest: ACTION_GET_GOOGLE_INTEGRITY start " + actionUUID);
                apiComms.getGoogleIntegrityToken(actionUUID);
                break;
            case ACTION_STATUS_REPORT:
                log("startRequest: ACTION_STATUS_REPORT start " + actionUUID);
                // Status report, register, login, redeem, set-login-data, delete-account and
                // password check pass the entry's data map, which is null when the action was
                // queued without one.
                apiComms.sendConnectionStatusReport(actionUUID, queue.containsKey(actionUUID) ? queue.get(actionUUID).data : null);
                break;
            case ACTION_REGISTER:
                log("startRequest: ACTION_LOGIN start " + actionUUID);
                apiComms.sendRegisterData(actionUUID, queue.containsKey(actionUUID) ? queue.get(actionUUID).data : null);
                break;
            case ACTION_LOGIN:
                log("startRequest: ACTION_LOGIN start " + actionUUID);
                apiComms.sendLoginData(actionUUID, queue.containsKey(actionUUID) ? queue.get(actionUUID).data : null);
                break;
            case ACTION_GET_LICENSE:
                log("startRequest: ACTION_GET_LICENSE start " + actionUUID);
                apiComms.getAppLicenseData(actionUUID);
                break;
            case ACTION_LOGOUT:
                log("startRequest: ACTION_LOGOUT start " + actionUUID);
                apiComms.sendLogoutData(actionUUID);
                break;
            case ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION:
                log("startRequest: ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION start " + actionUUID);
                apiComms.getActiveGoogleSubscription(actionUUID);
                break;
            case ACTION_REDEEM_TOKEN:
                log("startRequest: ACTION_REDEEM_TOKEN start " + actionUUID);
                apiComms.redeemToken(actionUUID, queue.containsKey(actionUUID) ? queue.get(actionUUID).data : null);
                break;
            case ACTION_SET_LOGIN_DATA:
                log("startRequest: ACTION_SET_LOGIN_DATA start " + actionUUID);
                apiComms.setLoginInfo(actionUUID, queue.containsKey(actionUUID) ? queue.get(actionUUID).data : null);
                break;
            case ACTION_DELETE_ACCOUNT:
                log("startRequest: ACTION_DELETE_ACCOUNT start " + actionUUID);
                apiComms.deleteAccount(actionUUID, queue.containsKey(actionUUID) ? queue.get(actionUUID).data : null);
                break;
            case ACTION_PASSWORD_CHECK:
                log("startRequest: ACTION_PASSWORD_CHECK start " + actionUUID);
                apiComms.checkPasswordStrength(actionUUID, queue.containsKey(actionUUID) ? queue.get(actionUUID).data : null);
                break;
        }
    }

    /**
     * Also true while a register request is in flight, since the head entry stays queued until
     * removeAction.
     */
    public synchronized boolean isRegisterQueued() {
        return hasQueueAction(ACTION_REGISTER);
    }

    public final void log(String msg) {
        AppLogger.log(TAG + " " + msg);
    }

    /**
     * Inner, non-static class, so each instance holds a reference to its ApiQueue. Data is null
     * when the instance is created without a map.
     */
    public class ActionData {
        public int action;
        public Map<String, String> data = null;

        public ActionData(int action) {
            this.action = action;
        }

        public ActionData(int action, Map<String, String> data) {
            this.action = action;
            this.data = data;
        }
    }
}
