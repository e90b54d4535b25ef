// Stand-in for the ironSource mediation SDK (not the real thing): no ad service, no ad arrives.
package com.ironsource.mediationsdk.sdk;

public interface LevelPlayInterstitialListener {
}
