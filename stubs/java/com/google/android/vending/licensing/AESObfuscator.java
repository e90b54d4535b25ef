// Stand-in for Google Play Licensing's AESObfuscator (not the real thing): it makes no key and
// encrypts nothing.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
