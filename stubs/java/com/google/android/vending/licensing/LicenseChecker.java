// Stand-in for Google Play Licensing's LicenseChecker (not the real thing): it contacts no licence
// server and always refuses, answering dontAllow with the policy's NOT_LICENSED reason.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(ServerManagedPolicy.NOT_LICENSED);
    }
}
