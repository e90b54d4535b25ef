/*
 * Runs a connect with no VPN permission. VpnConnectTest's helper stores the "ovpn" protocol and a
 * region, and the connect button takes the controller to state 603. Robolectric's default
 * VpnService.prepare result starts the consent activity, which the test answers with
 * RESULT_CANCELED, then checks the state, label and stored request that follow.
 */
package com.cylenia.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.vpn.VpnConnectTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Connect before the VPN permission is given: MainActivity asks for it, and a refusal leaves the app idle. */
public class VpnPermissionTest extends ServerTest {

    private ActivityController<MainActivity> app;

    @After
    public void closeApp() {
        // app stays null when the test fails before building the activity; otherwise the activity
        // is taken down so it does not carry into the next test.
        if (app != null) app.pause().stop().destroy();
    }

    @Test
    public void refusedPermissionLeavesTheAppIdle() throws Exception {
        VpnConnectTest.chooseProtocolAndRegion("ovpn");
        app = Robolectric.buildActivity(MainActivity.class).setup();
        app.get().findViewById(R.id.connect_button).performClick();
        // waitFor runs the main looper and polls, because the connect reaches 603 only after work
        // that is not finished when performClick returns.
        assertTrue(waitFor(() -> AppClass.vpnController.getState() == 603));

        // VpnService.prepare gives the system's consent screen (Robolectric's default); the user refuses it
        shadowOf(app.get()).receiveResult(shadowOf(app.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Any broadcast the app sent that carries state 604 passes this check, whatever its
        // action.
        assertTrue(shadowOf(AppClass.instance).getBroadcastIntents().stream().anyMatch(i -> i.getIntExtra("state", 0) == 604));
        assertEquals(600, AppClass.vpnController.getState());
        assertEquals(app.get().getString(R.string.not_connected), ((TextView) app.get().findViewById(R.id.connection_state_text)).getText().toString());
        assertTrue(Preferences.getString("last_config_request").isEmpty());
    }
}
