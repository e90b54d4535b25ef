package cylenia.tapjoy.liftoff;

import android.app.Activity;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;

/**
 * LiftOff provider. The LiftOff SDK is not part of this build, so setup reports an initialization
 * error and, as with any provider that never initialized, loads and shows report not initialized.
 */
public class LiftOffProvider extends AdProvider {

    public final String TAG = LiftOffProvider.this.getClass().getName();
    public static LiftOffProvider instance = null;

    public static LiftOffProvider getInstance() {

        if (instance == null)
            instance = new LiftOffProvider();
        return instance;
    }

    /**
     * Like the other providers, empty until initialization completes, which here it never does.
     */
    @Override
    public String getStatus() {
        return "";
    }

    @Override
    public void initProvider(Activity activity, String deviceId) {

        this.deviceId = deviceId;
        AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_STARTED);
        AdProvidersController.getInstance().sendEvent(AdEvent.AD_PROVIDER_INIT_ERROR, 0, "LiftOff SDK not available");
    }

    @Override
    public boolean isAdReady(String type) {
        return false;
    }

    @Override
    public void loadRewardedVideo(String type) {
        AdProvidersController.getInstance().sendEvent(AdEvent.AD_PROVIDER_NOT_INITIALIZED);
    }

    @Override
    public void showAd(String type) {
        AdProvidersController.getInstance().sendEvent(AdEvent.AD_PROVIDER_NOT_INITIALIZED);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity, String playerId) {
    }
}
