// Stand-in for Amazon's ad view (not the real thing): no ad service, no ad arrives.
package com.amazon.device.ads;

public class DTBAdView {
}
