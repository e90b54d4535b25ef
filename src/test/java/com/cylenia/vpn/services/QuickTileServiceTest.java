/*
 * Drives the quick-settings tile service under Robolectric with no app screen open. A first tap
 * must start TileServiceActivity, which leads the app to request the VPN service and bring the
 * controller up. A second tap must bring the controller back down, and the tile's state must
 * follow after each onStartListening. A second case stores tsv1 as zero and checks that a tap
 * starts only MainActivity. Setup reuses VpnConnectTest's static helpers, and each asynchronous
 * step is awaited with waitFor.
 */
package com.cylenia.vpn.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.service.quicksettings.Tile;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.TileServiceActivity;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.vpn.VpnConnectTest;
import com.cylenia.vpn.vpn.VpnStatusUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

/** The quick-settings tile with the app closed: a tap connects through TileServiceActivity, the next tap disconnects; before the privacy policy is accepted a tap only opens the app. */
public class QuickTileServiceTest extends ServerTest {

    /**
     * Held so stopVpn can destroy the service this test started; it stays null when a test never
     * starts one, hence the null check.
     */
    private ServiceController<? extends Service> vpn;

    @After
    public void stopVpn() {
        if (vpn != null) vpn.destroy();
    }

    @Test
    public void tileTogglesTheConnection() throws Exception {
        VpnConnectTest.chooseProtocolAndRegion("ovpn");
        VpnConnectTest.storeConfig("ovpn");
        // A null prepare result makes the VPN permission count as already granted, so no consent
        // screen comes between the tap and the connect.
        ShadowVpnService.setPrepareResult(null);
        MainActivity.instance = null; // no screen of the app is open
        QuickTileService tile = Robolectric.buildService(QuickTileService.class).create().get();
        tile.onClick();
        Intent[] started = new Intent[1];
        // A lambda cannot assign a local, so the one-element array carries the peeked intent out;
        // peek leaves it queued.
        assertTrue(waitFor(() -> (started[0] = shadowOf(AppClass.instance).peekNextStartedActivity()) != null));
        assertEquals(TileServiceActivity.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildActivity(TileServiceActivity.class, started[0]).create();
        vpn = VpnConnectTest.startRequestedService();
        assertTrue(waitFor(() -> AppClass.vpnController.getState() == 602));
        tile.onStartListening(); // as the system does after Statics.updateTileService
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        tile.onClick();
        // Waiting on DISCONNECTING as well keeps the tile check from running while the teardown is
        // still under way.
        assertTrue(waitFor(() -> AppClass.vpnController.getState() == 600 && !VpnStatusUtil.DISCONNECTING));
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void tileBeforeThePrivacyPolicyIsAcceptedOnlyOpensTheApp() throws Exception {
        VpnConnectTest.chooseProtocolAndRegion("ovpn");
        Preferences.setLong("tsv1", 0); // not accepted
        ShadowVpnService.setPrepareResult(null);
        MainActivity.instance = null;
        QuickTileService tile = Robolectric.buildService(QuickTileService.class).create().get();
        MainActivity.setupVpnController(tile); // a controller left from an earlier start
        tile.onClick();
        // getNext removes the MainActivity intent, so the check below sees only starts that come
        // after it.
        assertEquals(MainActivity.class.getName(), shadowOf(AppClass.instance).getNextStartedActivity().getComponent().getClassName());
        assertFalse(waitFor(() -> shadowOf(AppClass.instance).peekNextStartedActivity() != null)); // no connect through TileServiceActivity
    }
}
