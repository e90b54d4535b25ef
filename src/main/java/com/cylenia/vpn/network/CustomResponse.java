/*
 * Volley error listener that can also receive extra error details as a map.
 */
package com.cylenia.vpn.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class CustomResponse {
    public interface Error extends Response.ErrorListener {
        public void onAdditionalErrorInfo(VolleyError error, Map additionalErrorInfo);
    }
}
