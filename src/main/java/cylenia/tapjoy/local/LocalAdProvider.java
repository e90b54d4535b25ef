package cylenia.tapjoy.local;

import android.app.Activity;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;

/**
 * House ads. They need no SDK and no preload: the app asks the server for one and shows it itself
 * when it is due (AdsLoader.showLocalAd), so this provider is ready as soon as it is set up.
 */
public class LocalAdProvider extends AdProvider {

    public final String TAG = LocalAdProvider.this.getClass().getName();
    public static LocalAdProvider instance = null;

    public static LocalAdProvider getInstance() {

        if (instance == null)
            instance = new LocalAdProvider();
        return instance;
    }

    @Override
    public String getStatus() {
        return initializationComplete ? "local ads" : "";
    }

    @Override
    public void initProvider(Activity activity, String deviceId) {

        this.deviceId = deviceId;
        AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_STARTED);
        initializationComplete = true;
        AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_COMPLETED);
    }

    @Override
    public boolean isAdReady(String type) {
        return initializationComplete;
    }

    /**
     * Nothing to load: the house ad is requested from the server when it is shown.
     */
    @Override
    public void loadRewardedVideo(String type) {
    }

    /**
     * Nothing to show here: the app shows house ads in its own dialog.
     */
    @Override
    public void showAd(String type) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity, String playerId) {
    }
}
