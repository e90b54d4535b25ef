/*
 * Holds shared ad constants: the broadcast action name and an ad expiration time.
 */
package cylenia.tapjoy;

public class AdConstants {
    public static final String AD_MODULE_EVENT = "ad_module_event";
    public static final long ADMOB_AD_EXPIRATION_TIME = 3*1000000L; // 50 minutes

}
