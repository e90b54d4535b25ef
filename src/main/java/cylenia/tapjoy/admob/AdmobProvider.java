/*
 * Wraps the Google Mobile Ads SDK behind AdProvider, keeping one shared instance whose adUnitMap
 * holds rewarded ad slots keyed by type. initProvider starts SDK initialization, and when the SDK
 * reports completion it asks each slot in the map to load. loadRewardedVideo adds a slot for
 * "free" or "vip" only when the map is empty, then loads one slot once initialization has
 * finished. isAdReady and showAd look the slot up by type. The ad classes call removeAdFromQueue
 * after a dismissal, show failure, load failure or reward; it empties the map, so the next
 * loadRewardedVideo builds a fresh slot.
 */
package cylenia.tapjoy.admob;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;

public class AdmobProvider extends AdProvider {

    public final String TAG = AdmobProvider.this.getClass().getName();
    /**
     * Created on the first getInstance call, with no locking.
     */
    public static AdmobProvider instance = null;
    public Activity activity = null;
    public String deviceId = "";
    /**
     * Ad type to slot; loadRewardedVideo adds an entry only while the map is empty, so through it
     * the map never holds more than one slot.
     */
    public Map<String, AdmobVideoAd> adUnitMap = new HashMap<>();

    public static AdmobProvider getInstance() {

        if (instance == null)
            instance = new AdmobProvider();
        return instance;
    }

    /**
     * Returns whichever entry the HashMap iterates first, or null when the map is empty; with a
     * single slot that is the only ad.
     */
    public final AdmobVideoAd getFirstAdFromList() {

        for (Map.Entry<String, AdmobVideoAd> entry : adUnitMap.entrySet()) {

            return entry.getValue();
        }

        return null;
    }

    @Override
    public String getStatus() {
        StringBuilder stringBuilder = new StringBuilder();

        // Until the SDK has reported completion the result is an empty string; after it, one
        // header line is followed by one line per adapter, e.g. "Adapter name: X, Description: Y,
        // Latency: 12".
        if (initializationComplete) {

            Map<String, AdapterStatus> statusMap = MobileAds.getInitializationStatus().getAdapterStatusMap();
            StringBuilder result = new StringBuilder();
            result.append(new SimpleDateFormat(
                    "[yyyy-MM-dd HH:mm:ss.SSS]", Locale.ENGLISH).format(new Date()) + " admob status\n");
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterClass);
                result.append(String.format("Adapter name: %s, Description: %s, Latency: %d\n",
                        adapterClass, status.getDescription(), status.getLatency()));
            }

            stringBuilder.append(result.toString());
        }

        return stringBuilder.toString();
    }

    @Override
    public void initProvider(Activity activity, String deviceId) {

        // A second call while the SDK is still starting only reports the event and keeps the
        // activity and deviceId from the first call.
        if (initializationInProgress) {

            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_IN_PROGRESS);
            return;
        }

        this.activity = activity;
        this.deviceId = deviceId;

        // The flags are set before the SDK call so that loadRewardedVideo meanwhile reports
        // INITIALIZATION_IN_PROGRESS instead of loading.
        initializationComplete = false;
        initializationInProgress = true;

        AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_STARTED);

        MobileAds.initialize(activity, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_COMPLETED);
                initializationInProgress = false;
                initializationComplete = true;

                // Slots added while initialization was running are loaded here; a slot's loadAd
                // returns early if it is already loading or holds an unexpired ad.
                for (Map.Entry<String, AdmobVideoAd> entry : adUnitMap.entrySet()) {
                    entry.getValue().loadAd();
                }
            }
        });
    }

    @Override
    public boolean isAdReady(String type) {

        // An unknown type, or one whose slot has been cleared, reads as not ready.
        AdmobVideoAd ad = adUnitMap.get(type);
        if (ad == null)
            return false;
        else
            return ad.isAdReady();
    }

    @Override
    public void showAd(String type) {

        // Only a ready ad of this type is shown.
        AdmobVideoAd ad = adUnitMap.get(type);
        if (ad != null && ad.isAdReady())
            ad.showAd(type);
    }

    @Override
    public void loadRewardedVideo(String type) {

        // A slot is made only when the map is empty and initProvider has set an activity; a type
        // other than "free" or "vip" adds nothing. Both types get a RewardedInterstitialVideoAd.
        // Example: with a "free" slot present, loadRewardedVideo("vip") adds no slot and loads the
        // "free" one.
        if (adUnitMap.size() == 0 && activity != null) {

            if ("free".equals(type)) {

                adUnitMap.put(type,
                        new RewardedInterstitialVideoAd(
                                activity,
                                type,
                                deviceId));

            } else if ("vip".equals(type)) {

                adUnitMap.put(type,
                        new RewardedInterstitialVideoAd(
                                activity,
                                type,
                                deviceId));
            }
        }

        if (initializationInProgress) {

            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_IN_PROGRESS);
            return;

        } else if (!initializationComplete) {

            AdProvidersController.getInstance().sendEvent(AdEvent.AD_PROVIDER_NOT_INITIALIZED);
            return;
        }

        // The break means only the first slot in iteration order is loaded, whatever type was
        // asked for.
        for (Map.Entry<String, AdmobVideoAd> entry : adUnitMap.entrySet()) {
            entry.getValue().loadAd();
            break;
        }
    }

    /**
     * Called from each ad class's clearAd; the type argument is not read.
     */
    public void removeAdFromQueue(String type) {

        // Only one ad is queued at a time, so the whole queue is cleared.
        adUnitMap.clear();
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity, String playerId) {

        // Resuming re-runs initProvider, which initializes the SDK again and reloads the slots
        // when it completes; skipped while a start is in flight.
        if (initializationInProgress) {
            return;
        }

        initProvider(activity, playerId);
    }
}
