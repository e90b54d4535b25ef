/*
 * Wraps a protocol's JSON object and reads its id, type and name, returning -1 or an empty string
 * when the object is null.
 */
package com.cylenia.vpn.items;

import org.json.JSONObject;

public class VpnProtocol {
    public JSONObject object;

    public VpnProtocol(JSONObject object) {
        this.object = object;
    }

    public int getId(){

        // optInt gives 0 for a missing or non-numeric "id", so -1 only signals a null object.
        if(object != null)
            return object.optInt("id");
        return -1;
    }

    public String getType(){
        if(object != null)
            return object.optString("type");
        return "";
    }

    public String getName(){
        if(object != null)
            return object.optString("name");
        return "";
    }
}
