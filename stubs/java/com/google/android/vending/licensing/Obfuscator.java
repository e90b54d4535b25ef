// Stand-in for Google Play Licensing's Obfuscator (not the real thing): only a type here.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
