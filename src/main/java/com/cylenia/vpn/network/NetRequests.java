/*
 * Sends the app's HTTP calls through the shared Volley queue. Each string request method puts the
 * map into a GET query or a form body, adds a User-Agent from getAgent, sets a timeout and retry
 * count, tags the request and adds it to the queue. ResponseReporter and ErrorReporter pass the
 * callbacks on to the caller's listeners, and a listener of type CustomResponse.Error also gets
 * the request map with the error. Static helpers turn response text into JSON, with empty
 * fallbacks. The instance methods share the Context given to the constructor and the queue taken
 * from the application.
 */
package com.cylenia.vpn.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.cylenia.vpn.AppClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetRequests {
    public static final String TAG = "NetRequests debug";
    public RequestQueue requestQueue;
    public Context context;

    /**
     * The application context must be an AppClass, or the cast throws ClassCastException; every
     * request made through this instance goes to that application's queue.
     */
    public NetRequests(Context con) {
        context = con;
        requestQueue = ((AppClass) con.getApplicationContext()).getRequestQueue();
    }

    /**
     * Builds the status code, body length and body text, then the response and message, as
     * strings. An error with no network response, such as a timeout, makes the first block throw
     * NullPointerException, which is caught so the rest still runs.
     */
    public static void logError(VolleyError error) {
        try {
            String dd = new StringBuilder().append("Status code: ").append(String.valueOf(
                    error.networkResponse.statusCode)).toString();
            String dd1 = new StringBuilder().append("Data length: ").append(error.networkResponse
                    .data.length).toString();
            String dd2 = new StringBuilder().append("Data: ").append(new String(error.networkResponse.data)).toString();

        } catch (NullPointerException exc) {
        }
        String dd = new StringBuilder().append("Network response: ").append(String.valueOf(error
                .networkResponse)).toString();
        String ddd = new StringBuilder().append("Network response: message ").append(String.valueOf(error.getMessage())).toString();
        // getCause() can be null, and the exception that follows is swallowed here.
        try {
            error.getCause().printStackTrace();
        } catch (Exception exc) {
        }
    }

    /**
     * Builds a query string of URL-encoded values that starts with "?&". For example {a="x y",
     * b="2"} gives "?&a=x+y&b=2", with the pairs in the map's key order. A null or empty map gives
     * "", so the link is used unchanged.
     */
    public static String makeGetLink(Map<String, String> data) {
        String getstr = "";
        if (data != null && data.size() > 0) {
            // Keys are copied to an array once, so index i gives the same key for both the name
            // and the value lookup.
            String[] keySet = data.keySet().toArray(new String[data.size()]);
            getstr += "?";
            getstr += "&";
            for (int i = 0; i < data.size(); i++) {
                try {
                    getstr += keySet[i];
                    getstr += "=";
                    getstr += URLEncoder.encode(data.get(keySet[i]), "UTF-8");
                    // No separator follows the last pair, so the string never ends in "&".
                    if (i != data.size() - 1) getstr += "&";
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return getstr;
    }

    /**
     * Text that is not a JSON object gives an empty JSONObject instead of an exception, so callers
     * find missing keys rather than catch parse errors.
     */
    public static JSONObject responseToJson(String response) {
        JSONObject artObj = null;
        try {
            artObj = new JSONObject(response);
        } catch (JSONException ex) {
            artObj = new JSONObject();
        }
        return artObj;
    }

    /**
     * Same fallback as responseToJson, but for a top-level array: text that can't be parsed gives
     * an empty JSONArray.
     */
    public static JSONArray responseToJsonArray(String response) {
        JSONArray artObj = null;
        try {
            artObj = new JSONArray(response);
        } catch (JSONException ex) {
            artObj = new JSONArray();
        }
        return artObj;
    }

    /**
     * A max width and height of 0 make Volley decode the image at full size; both the result and
     * any error go straight to the caller's listeners.
     */
    public void bitmapRequest(String link, Response.Listener<Bitmap> reslist, Response.ErrorListener errorlist) {
        final ImageRequest imageRequest = new ImageRequest(link, reslist,
                0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.ARGB_8888, errorlist);
        requestQueue.add(imageRequest);
    }

    /**
     * Sets up the connect call. A negative method becomes GET, so -1 maps to Request.Method.GET.
     * The response is never cached, the timeout is 20 s with no retry, and the tag lets the queue
     * cancel the request.
     */
    public void connectRequest(String link, final Map<String, String> data, Response.Listener<String> reslist, Response.ErrorListener errorlist, String tag, int method) {
        if (method < 0) method = Request.Method.GET;
        // The wrappers stand between Volley's callbacks and the caller's listeners; the logger
        // describes the request as it is built.
        ErrorReporter rep = new ErrorReporter(errorlist, data);
        ResponseReporter resrep = new ResponseReporter(link, reslist);
        RequestLogger requestlog = new RequestLogger(link, data, method);
        // Only GET puts the map into the URL; other methods send it as a form body through
        // getParams.
        String url = method == Request.Method.GET ? link + makeGetLink(data) : link;
        StringRequest stringRequest = new StringRequest(method, url,
                resrep, rep) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default header map is an immutable empty map, so it is replaced by a
                // HashMap before the User-Agent is added.
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("User-Agent", getAgent());
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                // A new copy is returned each time; data must be non-null here, since
                // HashMap.putAll throws on null.
                Map<String, String> modParams = new HashMap<>();
                modParams.putAll(data);
                return modParams;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                // Only reads the network time; the parsed result comes from Volley unchanged.
                String dd = new StringBuilder().append("parseNetworkResponse ms: ").append(response.networkTimeMs).toString();
                return super.parseNetworkResponse(response);
            }
        };
        stringRequest.setShouldCache(false);
        // A 20000 ms timeout and zero retries make a slow connect fail once instead of being sent
        // again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
    }

    /**
     * Variant without a tag. It keeps Volley's default caching and gets a 20 s, no-retry policy.
     * Having no tag, it can't be cancelled by tag.
     */
    public void customRequest(String link, final Map<String, String> data, Response.Listener<String> reslist, Response.ErrorListener errorlist, int method) {
        if (method < 0) method = Request.Method.GET;
        ErrorReporter rep = new ErrorReporter(errorlist, data);
        ResponseReporter resrep = new ResponseReporter(link, reslist);
        RequestLogger requestlog = new RequestLogger(link, data, method);
        String url = method == Request.Method.GET ? link + makeGetLink(data) : link;
        StringRequest stringRequest = new StringRequest(method, url,
                resrep, rep) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("User-Agent", getAgent());
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> modParams = new HashMap<>();
                modParams.putAll(data);
                return modParams;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Tagged variant whose retry policy depends on the tag; tag must be non-null because it is
     * compared with equals below.
     */
    public void customRequest(String link, final Map<String, String> data, Response.Listener<String> reslist, Response.ErrorListener errorlist, String tag, int method) {
        if (method < 0) method = Request.Method.GET;
        ErrorReporter rep = new ErrorReporter(errorlist, data);
        ResponseReporter resrep = new ResponseReporter(link, reslist);
        RequestLogger requestlog = new RequestLogger(link, data, method);
        String url = method == Request.Method.GET ? link + makeGetLink(data) : link;
        StringRequest stringRequest = new StringRequest(method, url,
                resrep, rep) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("User-Agent", getAgent());
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> modParams = new HashMap<>();
                modParams.putAll(data);
                return modParams;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String dd = new StringBuilder().append("parseNetworkResponse ms: ").append(response.networkTimeMs).toString();
                return super.parseNetworkResponse(response);
            }
        };
        stringRequest.setShouldCache(false);
        // "disconnect" gets 1000 ms with 2 retries, so up to three attempts, and "adrequest" gets
        // 3000 ms with 2 retries. "status" and any tag starting with "publicip" get 2000 ms with 4
        // retries. "connect" gets 20000 ms with no retry, and any other tag gets 10000 ms with no
        // retry.
        if (tag.equals("disconnect"))
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        else if (tag.equals("adrequest"))
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        else if (tag.equals("status") || tag.startsWith("publicip"))
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        else if (tag.equals("connect"))
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        else
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
    }

    /**
     * Same as the tagged request but with a 500 ms timeout and no retry, so any response slower
     * than half a second goes to the error listener.
     */
    public void customRequestShortTimeout(String link, final Map<String, String> data, Response.Listener<String> reslist, Response.ErrorListener errorlist, String tag, int method) {
        if (method < 0) method = Request.Method.GET;
        ErrorReporter rep = new ErrorReporter(errorlist, data);
        ResponseReporter resrep = new ResponseReporter(link, reslist);
        RequestLogger requestlog = new RequestLogger(link, data, method);
        String url = method == Request.Method.GET ? link + makeGetLink(data) : link;
        StringRequest stringRequest = new StringRequest(method, url,
                resrep, rep) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("User-Agent", getAgent());
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> modParams = new HashMap<>();
                modParams.putAll(data);
                return modParams;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String dd = new StringBuilder().append("parseNetworkResponse ms: ").append(response.networkTimeMs).toString();
                return super.parseNetworkResponse(response);
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the User-Agent from the OS release, package name, device model, version name and
     * version code, e.g. "Android: <release>; App name: <package>; Device: <model>; App version:
     * <name>; Version code: <code>;". Each package lookup runs on its own, and a failed lookup
     * leaves its "(not found)" text.
     */
    public String getAgent() {
        String os = "Android: " + Build.VERSION.RELEASE;
        String appName = "App name: (not found)";
        try {
            appName = "App name: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        String device = "Device: " + android.os.Build.MODEL;
        String appVersion = "App version: (not found)";
        try {
            appVersion = "App version: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        String appCode = "Version code: (not found)";
        try {
            appCode = "Version code: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String param = os + "; " + appName + "; " + device + "; " + appVersion + "; " + appCode + ";";
        return param;
    }

    /**
     * Loads link into the view at full size; no error listener is given, so on failure the view
     * keeps its current image.
     */
    public void imageRequest(final String link, final ImageView imv) {
        final ImageRequest imageRequest = new ImageRequest(link, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imv.setImageBitmap(response);
            }
        }, 0, 0, null, null);
        requestQueue.add(imageRequest);
    }

    /**
     * True only when there is an active network and it reports itself connected; no active network
     * gives false.
     */
    public boolean networkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean activeNetwork = false;
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        if (active != null)
            activeNetwork = active.isConnected();
        return activeNetwork;
    }

    /**
     * Formats the link and the response length; String.valueOf makes a null response count as the
     * four characters of "null".
     */
    public final void logResponse(String link, String response) {
        String dd1 = new StringBuilder().append("Link: ").append(String.valueOf(link)).toString();
        String dd2 = new StringBuilder().append("Response length: ").append(String.valueOf(String.valueOf(response).length())).toString();
    }

    /**
     * Passes successful responses on to the caller's listener; with a null listener, responses are
     * dropped.
     */
    public class ResponseReporter implements Response.Listener<String> {

        public String url;
        public Response.Listener<String> resoponseListener;

        public ResponseReporter(String url, Response.Listener<String> l) {
            resoponseListener = l;
            this.url = url;
        }

        @Override
        public void onResponse(String response) {
            if (resoponseListener != null) {
                resoponseListener.onResponse(response);
            }
        }
    }

    /**
     * Keeps the request map so that errors can be reported along with the data that was sent.
     */
    public class ErrorReporter implements Response.ErrorListener {

        public Response.ErrorListener errorListener;
        public Map data;

        public ErrorReporter(Response.ErrorListener l, Map data) {
            errorListener = l;
            this.data = data;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // With no listener set, the error is ignored.
            if (errorListener != null) {
                // Listeners that want the request data get it along with the error
                if (errorListener instanceof CustomResponse.Error) {
                    ((CustomResponse.Error) errorListener).onAdditionalErrorInfo(error, data);
                } else {
                    errorListener.onErrorResponse(error);
                }
            }
        }
    }

}
