/*
 * String keys that select the free or VIP ad slot in provider calls.
 */
package cylenia.tapjoy;

public class AdType {
    
    public static final String FREE = "free";
    public static final String VIP = "vip";

}
