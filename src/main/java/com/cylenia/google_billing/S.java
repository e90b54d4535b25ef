/*
 * Decodes Base64 text with the default charset and returns an empty string if decoding throws.
 */
package com.cylenia.google_billing;

import android.util.Base64;

public class S {
    public static String dc(String str) {
        String result = "";
        try {
            result = new String(Base64.decode(str, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
