package com.cylenia.vpn.dialogs;

/**
 * Parses the whole string as an unsigned long in the given radix.
 */
public final class CaptchaDialog$$ExternalSyntheticBackport0
{
    /**
     Returns value of s when interpreted as unsigned long in given radix
     **/
    @SuppressWarnings("unused")
    public static long parseUnsignedLong(String s, int radix) {
        // Throws NumberFormatException for invalid digits or values above the unsigned 64-bit
        // range.
        return Long.parseUnsignedLong(s, 0, s.length(), radix);
    }
}
