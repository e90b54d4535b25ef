/*
 * Holds one parsed ad response. The constructor copies the top-level link, type, skip, background
 * colour, error and image array into fields, and getBestAdForResolution builds a LocalAd from
 * them. That LocalAd keeps the top-level fields and takes its source and size from an array entry
 * that matches the orientation and fits the bounds. Parse errors are printed and leave the
 * affected fields unset instead of failing construction.
 */
package com.cylenia.vpn.network.reponse;

import android.content.res.Configuration;

import com.cylenia.vpn.items.LocalAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestResponse {

    private String type;
    private String link;
    private String error;
    private long skip;
    private String backgroundColor;
    /**
     * Each entry is read through its width, height, orientation and source keys; the field stays
     * null when the response has no "set" array.
     */
    private JSONArray adsSet;

    public AdRequestResponse(JSONObject json) {
        parseJson(json);
    }

    @SuppressWarnings("unused")
    public JSONArray getAdsSet() {
        return adsSet;
    }

    public LocalAd getBestAdForResolution(int maxWidth, int maxHeight, int orientation) {

        String preferredOrientation;

        // Every orientation except portrait, including undefined, is matched against "l" entries.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            preferredOrientation = "p";
        else preferredOrientation = "l";

        LocalAd bestForResolution = new LocalAd();
        bestForResolution.setLink(getLink());
        bestForResolution.setType(getType());
        bestForResolution.setSkip(getSkip());
        bestForResolution.setBackgroundColor(backgroundColor);

        if (adsSet != null) {
            for (int i = 0; i < adsSet.length(); i++) {
                try {
                    JSONObject imageJson = adsSet.getJSONObject(i);

                    int imageWidth = imageJson.getInt("width");
                    int imageHeight = imageJson.getInt("height");
                    String imageOrientation = imageJson.getString("orientation");

                    if (preferredOrientation.equals(imageOrientation)) {
                        if (imageWidth <= maxWidth && imageHeight <= maxHeight) {
                            // The pick is replaced when the entry is taller or wider, not larger
                            // in area, so order counts: after an 800x600 pick, a 700x700 entry
                            // still wins because 700 > 600.
                            if (bestForResolution.getHeight() < imageHeight || bestForResolution.getWidth() < imageWidth) {
                                bestForResolution.setWidth(imageWidth);
                                bestForResolution.setHeight(imageHeight);
                                bestForResolution.setSource(imageJson.getString("source"));
                                bestForResolution.setOrientation(imageJson.getString("orientation"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // An entry missing width, height or orientation is printed and skipped, and
                    // the loop goes on to the next one.
                    e.printStackTrace();
                }
            }
        }
        return bestForResolution;
    }

    public String getError() {
        return error;
    }

    public String getLink() {
        return link;
    }

    public long getSkip() {
        return skip;
    }

    public String getType() {
        return type;
    }

    private void parseJson(JSONObject response) {
        if (response == null) {
            return;
        }
        try {
            link = response.optString("link");
            type = response.optString("type");
            skip = response.optLong("skip");
            backgroundColor = response.optString("background", "FFFFFF");
            // Read last so that link, type, skip and background survive when "set" is missing and
            // this throws.
            adsSet = response.getJSONArray("set");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A separate try means a missing array does not block reading the error; a missing "error"
        // key leaves it null.
        try {
            error = response.getString("error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
