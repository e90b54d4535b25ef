/*
 * Sends a boot-completed broadcast with a protocol and region chosen and a stored connection start
 * time, while no app screen exists to ask for VPN permission. The test expects a broadcast with
 * state 607, the controller back at state 600 and the permission-not-granted toast.
 */
package com.cylenia.vpn.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.vpn.VpnConnectTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Start on boot, the VPN having been on at shutdown. */
public class AppOnBootReceiverTest extends ServerTest {

    @Test
    public void bootWithoutVpnPermissionAndNoScreenToAskEndsTheConnect() throws Exception {
        VpnConnectTest.chooseProtocolAndRegion("wireguard");
        // A nonzero start time is what marks the VPN as on at shutdown.
        Preferences.setLong("vpn_connection_start_time", 1);
        MainActivity.mGetContent = null; // no screen of the app was opened since the boot
        AppClass.instance.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Intents without a state extra read as 0, so only a broadcast carrying 607 matches.
        assertTrue(waitFor(() -> shadowOf(AppClass.instance).getBroadcastIntents().stream().anyMatch(i -> i.getIntExtra("state", 0) == 607)));
        assertEquals(600, AppClass.vpnController.getState()); // not left connecting
        assertEquals(AppClass.instance.getString(R.string.permission_not_granted), ShadowToast.getTextOfLatestToast());
    }
}
