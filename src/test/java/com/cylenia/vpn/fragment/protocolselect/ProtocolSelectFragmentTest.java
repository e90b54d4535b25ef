/*
 * Checks under Robolectric that tapping a row in the protocol list changes the active protocol in
 * ApiPreferences, and that Settings then names both protocols when the active network is validated
 * mobile data. The services list and timestamp are stored before the activity is built so that the
 * protocol screen has data to show.
 */
package com.cylenia.vpn.fragment.protocolselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Settings → protocol: the row a user picks becomes the protocol the next connection uses. */
public class ProtocolSelectFragmentTest extends ServerTest {

    @Test
    public void choosingAnotherProtocolChangesTheActiveOne() throws Exception {
        // The sync stores SERVICES.LIST and INIT.TIMESTAMP here; the stand-in's answers cannot arrive (hidden names)
        Preferences.setString("services_list", server.data.getJSONArray("services").toString());
        Preferences.setLong("tsv1", System.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ApiPreferences apiPreferences = AppClass.instance.getAppCompositionRoot().getApiPreferences();
        // WireGuard is the active protocol before any choice is made.
        assertEquals("wireguard", apiPreferences.getActiveVpnProtocol().type);

        activity.findViewById(R.id.settings_fragment_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.settings_protocol_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.protocol_list_view);
        // Robolectric does not lay views out by itself; measuring and laying out at 480 by 2000
        // makes the RecyclerView attach its rows, so getChildAt can reach index 2.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // rows: the Wi-Fi/Ethernet group (auto, WireGuard, OpenVPN, SSTP), then the mobile data group
        assertEquals("OpenVPN", ((TextView) list.getChildAt(2).findViewById(R.id.item_title)).getText().toString());
        list.getChildAt(2).performClick();

        assertEquals("ovpn", apiPreferences.getActiveVpnProtocol().type);

        // on validated mobile data, Settings names the Wi-Fi protocol, then the mobile data one
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // A cellular, validated capability set given to the active network makes the app treat
        // mobile data as the current connection.
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cellular).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), cellular);
        // Settings is reopened so that its protocol value is read again under the new network.
        activity.findViewById(R.id.settings_fragment_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Wi-Fi group's choice, OpenVPN, comes first, then WireGuard for mobile data.
        assertEquals("OpenVPN/WireGuard", ((TextView) activity.findViewById(R.id.vpn_setting_value)).getText().toString());
    }
}
