// Stand-in for Google Play Licensing's ServerManagedPolicy (not the real thing): it never allows
// access and stores no user id, signed data or signature, so those stay empty.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public static final int NOT_LICENSED = 0x0231;

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
