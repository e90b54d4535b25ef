// Stand-in for the ironSource SDK controller (not the real thing): no ad service, no ad arrives.
package com.ironsource.sdk.controller;

public class InterstitialActivity {
}
