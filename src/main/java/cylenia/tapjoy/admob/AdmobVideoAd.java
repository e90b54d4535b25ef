/*
 * Base for the rewarded ad slots: holds the activity, type, deviceId and the loaded SDK ad of type
 * VideoAdClass, and counts a slot as ready only when it is not loading and holds an ad.
 */
package cylenia.tapjoy.admob;

import android.app.Activity;

public abstract class AdmobVideoAd<VideoAdClass> {

    public String TAG = AdmobVideoAd.this.getClass().getName();
    public String type;
    public String deviceId;
    public Activity activity;
    public boolean rewardVideoIsLoading = false;
    public VideoAdClass rewardedAd = null;

    public abstract void showAd(String type);

    public abstract void loadAd();

    public abstract void clearAd();

    public boolean isAdReady() {

        return !rewardVideoIsLoading && rewardedAd != null;
    }

    public AdmobVideoAd(Activity activity, String type, String deviceId) {
        this.activity = activity;
        this.type = type;
        this.deviceId = deviceId;
    }
}
