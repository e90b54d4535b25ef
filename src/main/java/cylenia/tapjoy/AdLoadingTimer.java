/*
 * Measures ad load duration in milliseconds between startLoad and endLoad.
 */
package cylenia.tapjoy;

public class AdLoadingTimer {
    
    public long adLoadingStart = 0;
    public long adLoadingEnd = 0;
    
    public void startLoad(){
        adLoadingStart = System.currentTimeMillis();
        adLoadingEnd = 0;
    }
    
    public void endLoad(){
        adLoadingEnd = System.currentTimeMillis();
    }
    
    /**
     * If endLoad hasn't run since startLoad, the end is 0 and the negative difference clamps to 0.
     */
    public long getAdLoadingTime(){
        return Math.max(adLoadingEnd - adLoadingStart, 0);
    }

}
