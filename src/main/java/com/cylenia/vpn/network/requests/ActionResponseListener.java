/*
 * Receives either the parsed JSON result of an action request or its Volley error.
 */
package com.cylenia.vpn.network.requests;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ActionResponseListener {
    void onResponse(JSONObject response);
    void onError(VolleyError error);
}
