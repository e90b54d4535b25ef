/*
 * Runs a full connect and disconnect from MainActivity's connect button for each protocol type. It
 * checks the controller state, the state text, the notification channel, the stored start time and
 * the recent-connections record. The static helpers prepare the same ground for other tests:
 * chooseProtocolAndRegion and storeConfig store the choices and config before the click, and
 * startRequestedService plays the system's part once the app has asked for its service.
 * reportVpnNetwork adds or removes the VPN transport on the active network, and db runs Room
 * queries off the main thread.
 */
package com.cylenia.vpn.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.vpn.ovpn.ApiOpenVpnConfig;
import com.cylenia.vpn.vpn.sstp.ApiSstpConfig;
import com.cylenia.vpn.vpn.wg.ApiWireguardConfig;
import com.wireguard.crypto.KeyPair;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

/** Connect and disconnect from the home screen's button, once through each protocol's controller. */
public class VpnConnectTest extends ServerTest {

    /**
     * Kept in fields so closeApp can tear down whatever a test got as far as creating, even after
     * a failed assertion; either may be null.
     */
    private ActivityController<MainActivity> app;
    private ServiceController<? extends Service> vpnService;

    @After
    public void closeApp() {
        if (vpnService != null) vpnService.destroy();
        // Pause, stop and destroy run the activity's teardown callbacks in lifecycle order before
        // the next test.
        if (app != null) app.pause().stop().destroy();
    }

    @Test
    public void openVpn() throws Exception {
        connectAndDisconnect("ovpn");
    }

    @Test
    public void sstp() throws Exception {
        connectAndDisconnect("sstp");
    }

    @Test
    public void wireguard() throws Exception {
        connectAndDisconnect("wireguard");
    }

    private void connectAndDisconnect(String type) throws Exception {
        chooseProtocolAndRegion(type);
        storeConfig(type);
        ShadowVpnService.setPrepareResult(null); // VPN permission granted before
        app = Robolectric.buildActivity(MainActivity.class).setup();
        TextView state = app.get().findViewById(R.id.connection_state_text);
        app.get().findViewById(R.id.connect_button).performClick();
        // The click only asks for the service; the system's start of it is played here.
        vpnService = startRequestedService();
        // Reported once the service runs, as the system shows a VPN network only while a tunnel is
        // up.
        reportVpnNetwork(true);
        assertTrue(waitFor(() -> AppClass.vpnController.getState() == 602));
        assertEquals(app.get().getString(R.string.connected), state.getText().toString());
        // the status notification's channel lets it show
        assertEquals(NotificationManager.IMPORTANCE_LOW, AppClass.instance.getSystemService(NotificationManager.class).getNotificationChannel(AppClass.instance.getPackageName()).getImportance());
        // Set on connect; the disconnect below must bring it back to 0.
        assertTrue(Preferences.getLong("vpn_connection_start_time") > 0);
        // The recent-connection record lands in the database asynchronously, so it is awaited and
        // read off the main thread through db.
        assertTrue(waitFor(() -> db(() -> AppClass.getDatabase().data().getAllRecentConnections()).stream().anyMatch(r -> r.serverId == 101)));

        // A second click on the same button disconnects.
        app.get().findViewById(R.id.connect_button).performClick();
        reportVpnNetwork(false);
        // DISCONNECTING must also be false, so the text and start-time checks don't run
        // mid-teardown.
        assertTrue(waitFor(() -> AppClass.vpnController.getState() == 600 && !VpnStatusUtil.DISCONNECTING));
        assertEquals(app.get().getString(R.string.not_connected), state.getText().toString());
        assertEquals(0, Preferences.getLong("vpn_connection_start_time"));
    }

    /** What the sync and the regions screen store: the one service of the type, a selected region, an accepted policy. */
    public static void chooseProtocolAndRegion(String type) throws Exception {
        // Each matching service overwrites services_list with a one-element array, so the last
        // match wins; with no match, services_list is left as it was.
        JSONArray services = server.data.getJSONArray("services");
        for (int i = 0; i < services.length(); i++)
            if (services.getJSONObject(i).getString("type").equals(type))
                Preferences.setString("services_list", new JSONArray().put(services.getJSONObject(i)).toString());
        // A nonzero tsv1 stands for the accepted policy; QuickTileServiceTest stores 0 for the
        // opposite case.
        Preferences.setLong("tsv1", 1);
        // The first region in the server data is the one marked selected.
        VpnRegion region = new VpnRegion(server.data.getJSONArray("regions").getJSONObject(0));
        region.selected = true;
        // Goes through db because Room refuses the main thread; the lambda returns null only to
        // fit Callable.
        db(() -> { AppClass.getDatabase().data().insertVpnRegion(region); return null; });
    }

    /** Stores a config as ApiComms' success branch does (the stand-in's answer can't: names ""; its error extra is unseen too, so onConfigReceived follows). */
    public static void storeConfig(String type) throws Exception {
        // One set of connect fields serves every type; public_key comes from a freshly generated
        // key pair.
        JSONObject connect = new JSONObject().put("public_ip", "127.0.0.1").put("port", 1194).put("protocol", "udp")
                .put("local_ip", "10.8.0.2/32").put("network", "10.8.0.0").put("username", "u").put("password", "p")
                .put("public_key", new KeyPair().getPublicKey().toBase64());
        // A separate client key pair, used only by the WireGuard branch.
        KeyPair client = new KeyPair();
        switch (type) {
            case "ovpn" -> Preferences.setString("ovpn_config", new ApiOpenVpnConfig(connect).toString());
            case "sstp" -> Preferences.setString("sstp_config", new ApiSstpConfig(connect).toString());
            // Any type other than ovpn and sstp falls here, so a misspelled type still writes
            // wg_config.
            default -> Preferences.setString("wg_config", new ApiWireguardConfig(connect, client.getPublicKey().toBase64(), client.getPrivateKey().toBase64()).toString());
        }
    }

    /** Starts the VPN service the app asked for, as the system does. */
    public static ServiceController<? extends Service> startRequestedService() throws Exception {
        // The lambda fills this one-element array with the first started intent that names a
        // component.
        Intent[] started = new Intent[1];
        // the app's own services only (Play services' are started too)
        assertTrue(waitFor(() -> (started[0] = shadowOf(AppClass.instance).getAllStartedServices().stream().filter(i -> i.getComponent() != null).findFirst().orElse(null)) != null));
        // Loads the service class named by the started intent, then runs create and onStartCommand
        // with flags 0 and start id 1, so the service receives the intent the app sent.
        return Robolectric.buildService(Class.forName(started[0].getComponent().getClassName()).asSubclass(Service.class), started[0]).create().startCommand(0, 1);
    }

    /** The system shows a VPN network while a tunnel is up. */
    static void reportVpnNetwork(boolean up) {
        ConnectivityManager cm = AppClass.instance.getSystemService(ConnectivityManager.class);
        // The active network's capabilities are toggled and then written back through the shadow,
        // so later queries see the change.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (up) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        else shadowOf(caps).removeTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Room refuses the main thread. */
    static <T> T db(Callable<T> query) {
        // Runs the query on a new thread and blocks on get, so the caller waits for the result
        // while Room sees a worker thread.
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            // Any failure, including one thrown by the query, comes out wrapped in an unchecked
            // exception, so callers need no checked handling.
            throw new IllegalStateException(e);
        }
    }
}
