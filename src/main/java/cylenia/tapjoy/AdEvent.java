/*
 * Enumerates ad module events, each carrying an integer code that AdProvidersController puts into
 * broadcast intents under the code extra. The static lookup map turns a received code back into
 * its constant.
 */
package cylenia.tapjoy;

import java.util.HashMap;
import java.util.Map;

public enum AdEvent {
    
    UNKNOWN_EVENT(-1),
    
    INITIALIZATION_STARTED(1),    
    INITIALIZATION_COMPLETED(2),
    AD_PROVIDER_NOT_INITIALIZED(3),
    INITIALIZATION_IN_PROGRESS(4),
    FREE_REWARD_AD_CLICKED(8),   
    VIP_REWARD_AD_CLICKED(9),
    FREE_REWARD_AD_DISMISSED(10),    
    VIP_REWARD_AD_DISMISSED(11),
    FREE_REWARD_AD_SHOW_ERROR(12),    
    VIP_REWARD_AD_SHOW_ERROR(13),
    FREE_REWARD_AD_IMPRESSION(14),    
    VIP_REWARD_AD_IMPRESSION(15),
    FREE_REWARD_AD_SHOWED_FULL_SCREEN(16),
    VIP_REWARD_AD_SHOWED_FULL_SCREEN(17),
    
    VIP_REWARD_VIDEO_LOADING(21),
    FREE_REWARD_VIDEO_LOADING(22),
    FREE_REWARD_VIDEO_LOAD_ERROR(23),
    VIP_REWARD_VIDEO_LOAD_ERROR(24),
    FREE_REWARD_VIDEO_LOADED(25),
    VIP_REWARD_VIDEO_LOADED(26),
    FREE_REWARD_AD_EARNED_REWARD(27),    
    VIP_REWARD_AD_EARNED_REWARD(28),
    AD_PROVIDER_INIT_ERROR(29);

    /**
     * Filled once when the class loads; if two constants ever shared a value, the later one in
     * declaration order would overwrite the earlier entry.
     */
    public static final Map<Integer, AdEvent> BY_VALUE = new HashMap<>();

    static {
        for (AdEvent e : values()) {
            BY_VALUE.put(e.value, e);
        }
    }

    public final int value;

        
    private AdEvent(int value){
        this.value = value;
    }
    
    /**
     * Codes with no constant, such as 5 or 18, yield UNKNOWN_EVENT, as does -1 itself.
     */
    public static AdEvent fromValue(int value){
        if(BY_VALUE.containsKey(value)){
            return BY_VALUE.get(value);
        }else{
            return UNKNOWN_EVENT;
        }
    }

}
