/*
 * Checked exception carrying a formatted ad error message for Firebase recording.
 */
package com.cylenia.vpn.utils.ads;

public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
