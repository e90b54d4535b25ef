package com.cylenia.vpn.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.utils.Preferences;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the app asks the API server stand-in and what it makes of the answers. */
public class ServerAnswersTest extends ServerTest {

    @After
    public void reset() {
        server.maintenance = false;
        server.requests.clear();
        ApiComms.EXTERNAL_IP_CHECK_IN_PROGRESS = "";
        MainActivity.maintenanceMode = false;
    }

    private static List<String> broadcasts() {
        return shadowOf(AppClass.instance).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
    }

    @Test
    public void startSyncSendsTheUpdateBatchAndStoresAndBroadcastsTheAnswer() throws Exception {
        // accepted on an earlier run, as IntroductionPolicyFragment stores it
        Preferences.setLong("privacy_policy_accepted_time", System.currentTimeMillis());
        Robolectric.buildActivity(MainActivity.class).setup(); // MainActivity.onStart queues the update (1)
        assertTrue(waitFor(() -> broadcasts().contains(ApiComms.ACTION_CONFIG_DOWNLOADED)));

        // INIT (policy accepted, no tsv1) and the stale SERVICES, DNS, REGIONS, INFO; no PURCHASESTATUS without a token
        assertTrue(server.requests.stream().anyMatch(r -> r.kind().equals("batch") && r.form().containsKey("[4]") && !r.form().containsKey("[5]")));
        // the reply's top-level "" reads as ERROR: each list is announced unsaved, INIT is not confirmed, INFO is
        // stored as it came, and the error goes out with action_config_downloaded
        assertTrue(broadcasts().containsAll(List.of(ApiComms.ApiActions.UPDATED_SERVICES_LIST, ApiComms.ApiActions.UPDATED_DNS_LIST,
                ApiComms.ApiActions.UPDATED_REGIONS_LIST, ApiComms.ApiActions.UPDATED_APP_INFO)));
        assertFalse(broadcasts().contains(ApiComms.ApiActions.INIT_INFO_UPDATED));
        Intent configError = shadowOf(AppClass.instance).getBroadcastIntents().stream()
                .filter(i -> ApiComms.ACTION_CONFIG_DOWNLOADED.equals(i.getAction())).findFirst().get();
        assertEquals(new JSONObject(configError.getStringExtra(RequestParams.ERROR)).optString(""), Preferences.getString("vip_title"));
        assertEquals(0, Preferences.getLong("tsv1"));
        assertEquals("-", Preferences.getString("external_ip"));
    }

    @Test
    public void externalIpAnswerIsStored() throws Exception {
        // the tunnel address, as the VPN controllers store it from their config before CONNECTED calls getExternalIp
        Preferences.setString("vpn_network_ip", "10.8.0.2");
        AppClass.instance.getApiComms().getExternalIp();
        assertTrue(waitFor(() -> broadcasts().contains(ApiComms.ApiActions.EXTERNAL_IP_UPDATED)));
        assertEquals("publicip", server.requests.get(0).kind());
        assertEquals("127.0.0.1", Preferences.getString("external_ip"));
    }

    @Test
    public void maintenanceAnswerShowsTheMaintenanceDialog() throws Exception {
        // through getExternalIp: a batch reader would take a top-level "MAINTENANCE" as INFO too
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.maintenance = true;
        Preferences.setString("vpn_network_ip", "10.8.0.2");
        AppClass.instance.getApiComms().getExternalIp();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertEquals(activity.getString(R.string.api_maintenance_mode_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
