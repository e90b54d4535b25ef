// Stand-in for the ironSource mediation SDK (not the real thing): no ad service, no ad arrives.
package com.ironsource.mediationsdk;

public class IronSourceBannerLayout {
    public String getPlacementName() {
        return null;
    }
}
