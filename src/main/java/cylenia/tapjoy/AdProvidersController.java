/*
 * Routes ad requests from the app to one chosen provider and reports outcomes as broadcasts scoped
 * to the app's package. setupInstance stores the activity, then picks a provider by number and
 * initializes it. Later load, show, readiness and lifecycle calls go to that provider, or, when
 * none is set, return a default or send an AD_PROVIDER_NOT_INITIALIZED event. The stored activity
 * is shared state: every broadcast needs it, so events sent before setupInstance or onResume are
 * dropped.
 */
package cylenia.tapjoy;

import android.app.Activity;
import android.content.Intent;

import cylenia.tapjoy.admob.AdmobProvider;
import cylenia.tapjoy.ironsource.IronSourceProvider;
import cylenia.tapjoy.liftoff.LiftOffProvider;
import cylenia.tapjoy.local.LocalAdProvider;

public class AdProvidersController {
    //Log name
    public final String TAG = getClass().getName();
    //singleton
    public static AdProvidersController instance = null;
    
    public static final String INTENT_CODE = "code";
    public static final String INTENT_ERROR_CODE = "errorCode";
    public static final String INTENT_AD_LOAD_TIME = "adLoadTime";
    public static final String INTENT_MESSAGE = "message";
    
    public Activity activity = null;
    
    public AdProvider adProvider = null;
    

    //Singleton

    public static AdProvidersController getInstance() {
      if(instance == null) {
         instance = new AdProvidersController();
      }
      return instance;
    }
    
    public String getProviderStatus(){
        if(adProvider != null){
            return adProvider.getStatus();
        }else{
            return "provider null";
        }
    }

    public boolean isAdProviderInitiated() {
        return (adProvider != null);
    }


    /**
     * Returns false when no provider is set, so a missing provider looks the same as an ad that
     * isn't ready.
     */
    public boolean isAdReady(String adType) {
        if(adProvider != null){
            return adProvider.isAdReady(adType);
        }
      return false;
    }

    public void loadRewardedVideo(String adType) {
        if(adProvider != null){
            adProvider.loadRewardedVideo(adType);
        }else{
            sendEvent(AdEvent.AD_PROVIDER_NOT_INITIALIZED);
        }      
    }

    public void onPause(Activity mActivity) {
        if(adProvider != null){
            adProvider.onPause(mActivity);
        }
    }

    /**
     * Refreshes the stored activity before forwarding, so later broadcasts use the resumed
     * activity even if no provider is set.
     */
    public void onResume(Activity mActivity, String deviceId) {
        activity = mActivity;
        if(adProvider != null){
            adProvider.onResume(mActivity, deviceId);
        }
    }

    /**
     * Checks the current provider against a number: 1 LiftOff, 2 IronSource, 3 local, any other
     * value Admob, the same mapping as setupProviderByNumber. With no provider it returns true, so
     * providerMatch(2) before setup is true.
     */
    public boolean providerMatch(int providerNumber) {
        if(adProvider != null){
            switch(providerNumber){
                case 1:
                    if(!(adProvider instanceof LiftOffProvider)){
                        return false;
                    }   break;
                case 2:
                    if(!(adProvider instanceof IronSourceProvider)){
                        return false;
                    }  break;
                case 3:
                    if(!(adProvider instanceof LocalAdProvider)){
                        return false;
                    }  break;
                default:
                    if(!(adProvider instanceof AdmobProvider)){
                        return false;
                    }  break;
            }
        }
        return true;
    }

    public void sendEvent(AdEvent adEvent) {
        sendEvent(adEvent, 0, "");
    }
    
    public void sendEvent(AdEvent adEvent, int errorCode, String message) {
        sendEvent(adEvent, errorCode, message, 0);
    }    

    /**
     * Drops the event when no activity is stored. Extras are optional: errorCode only if nonzero,
     * message only if non-empty, load time only if positive. The message must not be null, since
     * isEmpty is called on it. Example: sendEvent(AD_PROVIDER_NOT_INITIALIZED) sends code 3 and
     * nothing else.
     */
    public void sendEvent(AdEvent adEvent, int errorCode, String message, long adLoadTime) {
        if(activity == null){
            return;
        }
        Intent broadcastIntent = new Intent(AdConstants.AD_MODULE_EVENT);
        // Limits delivery to receivers in the app's own package.
        broadcastIntent.setPackage(activity.getPackageName());    
        broadcastIntent.putExtra(INTENT_CODE, adEvent.value);
        
        if(errorCode != 0){
            broadcastIntent.putExtra(INTENT_ERROR_CODE, errorCode);
        }
        if(!message.isEmpty()){
            broadcastIntent.putExtra(INTENT_MESSAGE, message);
        }
        if(adLoadTime > 0){
            broadcastIntent.putExtra(INTENT_AD_LOAD_TIME, adLoadTime);
        }
        activity.sendBroadcast(broadcastIntent);
    }

    /**
     * The activity must be stored first, because initProvider receives it and an init-error event
     * needs it to broadcast. Only SecurityException and NoClassDefFoundError become an
     * AD_PROVIDER_INIT_ERROR event, with a message like "Provider nr: 2 error: ...". Other
     * failures propagate.
     */
    public void setupInstance(Activity activity, String deviceId, int providerNumber) {
        this.activity = activity;
        try{
            setupProviderByNumber(deviceId, providerNumber);
        }catch(java.lang.SecurityException|java.lang.NoClassDefFoundError ex){
            sendEvent(AdEvent.AD_PROVIDER_INIT_ERROR, 0, String.format("Provider nr: %d error: %s", providerNumber, ex.getMessage()));
        }

    }
    
    /**
     * Replaces any previous provider with the chosen singleton and initializes it with the stored
     * activity, so calling this again switches providers.
     */
    public final void setupProviderByNumber(String deviceId, int providerNumber){
        switch(providerNumber){
            case 1:
                adProvider = LiftOffProvider.getInstance();
                break;
            case 2:
                adProvider = IronSourceProvider.getInstance();
                break;
            case 3:
                adProvider = LocalAdProvider.getInstance();
                break;
            default:
                adProvider = AdmobProvider.getInstance();
                break;
        }
        if(adProvider != null){
            adProvider.initProvider(activity, deviceId);
        }
    }
    
    public void showAd(String adType) {
        if(adProvider != null){
            adProvider.showAd(adType);
        }else{
            sendEvent(AdEvent.AD_PROVIDER_NOT_INITIALIZED);
        }
    }
    
}
