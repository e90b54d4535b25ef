// A plain stand-in for the app's API server, not the real thing (the real one commands VPN servers; that part is not rebuilt).
package com.cylenia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the form POSTs of NetRequests/ApiComms at url() and the JSON log reports of LogSendWorker at logUrl(), which
 * is HTTPS (LogSendWorker opens an HttpsURLConnection) with the self-signed certificate of standin.p12 for 127.0.0.1;
 * a client trusts it through sslContext().
 * Every RequestParams name is Statics.dc("") = "" at run time, so N stands for all of them: a request form
 * holds one field "" (the last value the app put), the literal fields ("[0]", "[1]", ... of a batch, "lid",
 * "time", "connected" of a status report), and a reply object holds one value under "". Every ApiComms reader
 * takes a top-level "" first as ERROR, so a reply puts something under "" only when it has content for the
 * app (a list, an address): with a top-level "" no REPLYID check can pass, without one there is no object to
 * carry a REPLYID. (The native stand-in's reply id hex(2 * t) is therefore not echoed.)
 */
public class ApiServerStandIn {
    public static final String N = "";
    public static final String API_PATH = "/api/", LOG_PATH = "/log-report", AD_IMAGE_PATH = "/ad.png";

    /** One API request: the kind the stand-in could tell from it, and its form fields. */
    public record Request(String kind, Map<String, String> form) {
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final List<JSONObject> logReports = new CopyOnWriteArrayList<>();
    public final JSONObject data;
    /** While set, every API reply is the server's maintenance answer: ERROR "MAINTENANCE" (read under ""). */
    public volatile boolean maintenance;
    private final HttpServer server;
    private final HttpsServer logServer;

    private ApiServerStandIn(HttpServer server, HttpsServer logServer) throws IOException {
        this.server = server;
        this.logServer = logServer;
        InputStream in = ApiServerStandIn.class.getResourceAsStream("data.json");
        try {
            data = new JSONObject(in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Paths.get("stubs/server/com/cylenia/standin/data.json")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server.createContext(API_PATH, exchange -> {
            try {
                api(exchange);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        logServer.createContext(LOG_PATH, exchange -> {
            try {
                logReports.add(new JSONObject(body(exchange)));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            send(exchange, "text/plain; charset=utf-8", "OK");
        });
        // the placeholder image of the house ad (AD_REQUEST set[].source)
        server.createContext(AD_IMAGE_PATH, exchange -> {
            InputStream image = ApiServerStandIn.class.getResourceAsStream("ad.png");
            send(exchange, "image/png", image != null ? image.readAllBytes()
                    : Files.readAllBytes(Paths.get("stubs/server/com/cylenia/standin/ad.png")));
        });
    }

    public static ApiServerStandIn start(int port) throws IOException, GeneralSecurityException {
        HttpsServer logServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        logServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        ApiServerStandIn standIn = new ApiServerStandIn(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), logServer);
        standIn.server.start();
        logServer.start();
        return standIn;
    }

    /** TLS with the stand-in's key, trusting its own certificate only. */
    public static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = ApiServerStandIn.class.getResourceAsStream("standin.p12");
        store.load(in != null ? in : Files.newInputStream(Paths.get("stubs/server/com/cylenia/standin/standin.p12")), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PATH;
    }

    public String adImageUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + AD_IMAGE_PATH;
    }

    public String logUrl() {
        return "https://127.0.0.1:" + logServer.getAddress().getPort() + LOG_PATH;
    }

    public void stop() {
        server.stop(0);
        logServer.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body(exchange).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String kind;
        JSONObject reply = new JSONObject();
        if (form.size() == 1 && "".equals(form.get(N))) {
            // getExternalIp sends only ACTION=PUBLICIP: PUBLICIP{IP} with the caller's address
            kind = "publicip";
            reply.put(N, new JSONObject().put(N, exchange.getRemoteAddress().getAddress().getHostAddress()));
        } else if (form.containsKey("[0]")) {
            // a batch (update: INIT, SERVICES, DNS, REGIONS, INFO, PURCHASESTATUS; or PUBLICIP+CONNECT). Which
            // actions it holds is hidden (every action value is ""), so one reply serves all: the LIST of
            // SERVICES, DNS and REGIONS share one name and are joined; REPLYID, TIMESTAMP, AUTHENTICATED and the
            // CONNECT fields have no place beside it (and no VPN server exists to configure)
            kind = "batch";
            JSONArray list = new JSONArray();
            for (String name : new String[]{"services", "dns", "regions"}) {
                JSONArray part = data.getJSONArray(name);
                for (int i = 0; i < part.length(); i++) list.put(part.get(i));
            }
            reply.put(N, new JSONObject().put(N, list));
        } else if ("p".equals(form.get(N)) || "l".equals(form.get(N))) {
            // an ad request: its last value is SCREEN_ORIENTATION (p/l). AD_REQUEST's fields have literal names,
            // so the house ad of data.json goes under "", each size pointing at the placeholder image
            kind = "adrequest";
            JSONObject ad = new JSONObject(data.getJSONObject("ad_request").toString());
            JSONArray set = ad.getJSONArray("set");
            for (int i = 0; i < set.length(); i++) set.getJSONObject(i).put("source", adImageUrl());
            reply.put(N, ad);
        } else {
            // a status report (literal lid/time/connected) answers status{AUTHENTICATED}, unknown here; the
            // others (login, register, set login info, delete, password check, redeem, disconnect, logout)
            // arrive alike, "" holding the password, token, locale or device type, so there is no account or
            // session to keep and nothing but bookkeeping to answer
            kind = form.containsKey("lid") ? "status" : "single";
        }
        if (maintenance) reply = new JSONObject().put(N, "MAINTENANCE");
        requests.add(new Request(kind, form));
        send(exchange, "application/json; charset=utf-8", reply.toString());
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        send(exchange, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        ApiServerStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cylenia.api_link=" + standIn.url());
        System.out.println("cylenia.log_link=" + standIn.logUrl());
    }
}
