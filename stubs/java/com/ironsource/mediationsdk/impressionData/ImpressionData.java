// Stand-in for the ironSource mediation SDK (not the real thing): no ad service, no ad arrives.
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONObject;

public class ImpressionData {
    public JSONObject getAllData() {
        return new JSONObject();
    }
}
