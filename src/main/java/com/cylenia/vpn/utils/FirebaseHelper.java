/*
 * Sends crash reports and analytics events through Firebase: exceptions go to Crashlytics as
 * non-fatal records, and named events go to Analytics with AppClass.instance as the context. Most
 * events attach a user_id from a new DeviceIdProvider made on each call, so AppClass.instance must
 * be set before any of them runs.
 */
package com.cylenia.vpn.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cylenia.vpn.AppClass;

public class FirebaseHelper {

    public static final String TAG = "FirebaseHelper";

    public static void recordException(Exception e){
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Wraps the text in a new Throwable, whose stack trace is captured here, so the report points
     * into this method rather than to where the problem arose.
     */
    public static void recordException(String text){
        Throwable throwable = new Throwable(text);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Logs the standard SCREEN_VIEW event with the name under screen_name; unlike the other events
     * it sends no user_id.
     */
    public static void reportScreenView(String name){
        Bundle params = new Bundle();
        params.putString("screen_name", name);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppClass.instance);
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public static void sendVipBlockClick(){
        Bundle params = new Bundle();
        String userId  = new DeviceIdProvider().getDeviceId(AppClass.instance);
        params.putString("user_id", userId);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppClass.instance);
        analytics.logEvent("vip_block_click_android", params);

    }

    /**
     * Recorded as a non-fatal Crashlytics exception with a fixed message, not as an Analytics
     * event.
     */
    public static void sendRegionClickedNullEvent(){
        Exception exceptionToSend = new Exception("Region selected null");
        FirebaseCrashlytics.getInstance().recordException(exceptionToSend);
    }

    public static void sendAdLoadedEvent(boolean isSuccess, int adProvider){
        Bundle params = new Bundle();
        String userId  = new DeviceIdProvider().getDeviceId(AppClass.instance);
        params.putString("user_id", userId);
        params.putInt("ad_provider", adProvider);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppClass.instance);
        // Loaded and failed ads are logged under two event names, so they are counted separately.
        analytics.logEvent(isSuccess? "ad_loaded" : "ad_load_failed", params);
    }

    public static void permissionAskEvent(){
        Bundle params = new Bundle();
        String userId  = new DeviceIdProvider().getDeviceId(AppClass.instance);
        params.putString("user_id", userId);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppClass.instance);
        analytics.logEvent("vpn_permission_request", params);
    }

    public static void permissionAskResultEvent(boolean isPermissionGranted){
        Bundle params = new Bundle();
        String userId  = new DeviceIdProvider().getDeviceId(AppClass.instance);
        params.putString("user_id", userId);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppClass.instance);
        // One method logs under two event names, chosen by the flag.
        analytics.logEvent(isPermissionGranted? "vpn_permission_granted" : "vpn_permission_decline", params);
    }
}
