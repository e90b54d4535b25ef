/*
 * Describes a request as text when it is constructed. For GET it builds the link with its query
 * string. For POST it builds the link followed by one key:value line per entry, and a JSON object
 * with request_link and data fields. Other methods build nothing.
 */
package com.cylenia.vpn.network;

import com.android.volley.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestLogger {
    public String TAG = getClass().getName();

    /**
     * For POST, data must be non-null because its entries are iterated. For example, link u with
     * {a=1} gives "u\na:1" and {"request_link":"u","data":{"a":"1"}}.
     */
    public RequestLogger(String reqUrl, Map<String, String> data, int method) {
        if (method == Request.Method.GET) {
            String getlink = makeGetLink(data);
            String log = "RequestLogger: GET \n" + reqUrl + getlink;
        } else if (method == Request.Method.POST) {
            String datastr = "";
            StringBuilder strBuild = new StringBuilder();
            strBuild.append(reqUrl);
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // The builder already holds the URL, so each entry goes on its own line after it.
                strBuild.append(strBuild.length() > 0 ? "\n" : "");
                strBuild.append(String.format("%s:%s", entry.getKey(), entry.getValue()));
            }
            datastr = strBuild.toString();
            String log = "RequestLogger: " + datastr;
            JSONObject json = new JSONObject();
            try {
                json.put("request_link", reqUrl);
                JSONObject datasjon = new JSONObject();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    datasjon.put(entry.getKey(), entry.getValue());
                }
                json.put("data", datasjon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String logpost = "RequestLogger: POST \n" + json.toString();
        }
    }

    /**
     * Same "?&key=value" format as NetRequests.makeGetLink, so the GET link described here matches
     * the one requested.
     */
    public static String makeGetLink(Map<String, String> data) {
        String getstr = "";
        if (data != null && data.size() > 0) {
            String[] keySet = data.keySet().toArray(new String[data.size()]);
            getstr += "?";
            getstr += "&";
            for (int i = 0; i < data.size(); i++) {
                try {
                    getstr += keySet[i];
                    getstr += "=";
                    getstr += URLEncoder.encode(data.get(keySet[i]), "UTF-8");
                    if (i != data.size() - 1) getstr += "&";
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return getstr;
    }

}
