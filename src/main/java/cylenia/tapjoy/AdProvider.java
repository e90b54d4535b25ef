/*
 * Base type for ad network providers: subclasses implement initialization, lifecycle hooks,
 * readiness checks, loading and showing per ad type string, while the public flags record whether
 * initialization is running or finished.
 */
package cylenia.tapjoy;

import android.app.Activity;

public abstract class AdProvider {

    public String deviceId = "";
    public boolean initializationInProgress = false;
    public boolean initializationComplete = false;

    public abstract void initProvider(Activity mActivity, String deviceId);
    public abstract void onPause(Activity mActivity);
    public abstract void onResume(Activity mActivity, String deviceId);
    public abstract boolean isAdReady(String adType);
    public abstract void loadRewardedVideo(String adType);
    public abstract void showAd(String adType);
    abstract public String getStatus();

}
