/*
 * Public entry point, created eagerly as a singleton. initialize builds an InitTask from the app
 * key, the config, the application and an optional activity, then runs it through TaskExecutor.
 * The config's init listener is stored on the shared ConfigManager before the task is queued, so
 * failures reported through that manager can reach it, including the one sent from onError.
 */
package com.ironsource.adqualitysdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ironsource.adqualitysdk.sdk.webview.ConfigManager;
import com.ironsource.adqualitysdk.sdk.webview.InitTask;
import com.ironsource.adqualitysdk.sdk.webview.Task3;
import com.ironsource.adqualitysdk.sdk.webview.TaskExecutor;

public class IronSourceAdQuality {
    public static final IronSourceAdQuality instance = new IronSourceAdQuality();

    public static IronSourceAdQuality getInstance() {
        return instance;
    }

    public static String getSDKVersion() {
        // Reads the version from the config held by the shared ConfigManager.
        return ConfigManager.getConfig(ConfigManager.getInstance()).getSdkVersion();
    }

    // Runs the package's InitTask; a throw that escapes it is reported as EXCEPTION_ON_INIT, as InitTask's own catch does.
    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        final ConfigManager configManager = ConfigManager.getInstance();
        configManager.initListener = config.getInitListener();
        // Only an Activity context supplies a starting activity; any other context passes null.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        // Casting the application context throws ClassCastException when it is not an Application.
        final InitTask initTask = new InitTask(configManager, config, appKey, (Application) context.getApplicationContext(), activity);
        TaskExecutor.execute(new Task3() {
            @Override
            public final void execute() {
                initTask.execute();
            }

            @Override
            public final void onError(Throwable error) {
                // The failure message is the throwable's toString, which includes its class name.
                ConfigManager.notifyInitFailed(configManager, ISAdQualityInitError.EXCEPTION_ON_INIT, error.toString());
            }
        });
    }
}
