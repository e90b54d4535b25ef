package com.cylenia.vpn.utils.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentManager;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.dialogs.ConfigurationChangedDialog;
import com.cylenia.vpn.fragment.AdLoadingFragment;
import com.cylenia.vpn.fragment.loacaladdialog.LocalAdDialogFragment;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.views.localadview.LocalAdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import cylenia.tapjoy.AdProvidersController;
import cylenia.tapjoy.admob.AdmobProvider;
import cylenia.tapjoy.liftoff.LiftOffProvider;
import cylenia.tapjoy.local.LocalAdProvider;

/** Ads: the ad a free connection needs, house ads from the server, and a provider change from the server. */
public class AdsLoaderTest extends ServerTest {

    ActivityController<MainActivity> screen;

    /** Opens the connection screen with what the server's init, services and info answers would have stored (they land under "" here). */
    MainActivity open(String networkOrder) throws Exception {
        Preferences.setLong("tsv1", System.currentTimeMillis());
        Preferences.setString("services_list", server.data.getJSONArray("services").toString());
        Preferences.setString("network_order", networkOrder);
        Preferences.setLong("last_app_info_update", System.currentTimeMillis());
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> AppClass.instance.apiQueue.queue.isEmpty()));
        // the stand-in's batch answer is also read as app info, so the server's network order is stored again
        Preferences.setString("network_order", networkOrder);
        return screen.get();
    }

    static boolean shown(FragmentManager fm, Class<?> type) {
        return fm.getFragments().stream().anyMatch(type::isInstance);
    }

    @After
    public void resetProviders() {
        // closing the screen stops the ad screens' timers, which would run on into the next test
        screen.pause().stop().destroy();
        AdProvidersController.instance = null;
        AdmobProvider.instance = null;
        LiftOffProvider.instance = null;
        LocalAdProvider.instance = null;
    }

    @Test
    public void connectThatNeedsAnAdOpensTheAdLoadingScreen() throws Exception {
        // the VPN permission was granted before
        ShadowVpnService.setPrepareResult(null);
        MainActivity activity = open("[3]");
        screen.pause().resume(); // the user leaves the app and comes back: ad events still reach it once
        assertEquals(1, registrations("ad_module_event", activity.getAdsLoader().adsEventListener));
        // the flag the server's ADREQUIRED answer leaves (alertAboutFreeServerAd), as the app stores it
        Preferences.setBoolean("display_free_server_add", true);
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue(waitFor(() -> shown(activity.getSupportFragmentManager(), AdLoadingFragment.class)));
    }

    /** The house ad's dialog, reached as the app reaches it when the server answers that the connection needs an ad. */
    LocalAdView houseAd(boolean adRequestFails) throws Exception {
        FragmentManager fm = open("[3]").getSupportFragmentManager();
        AppClass.instance.getApiComms().alertAboutFreeServerAd();
        assertTrue(waitFor(() -> shown(fm, AdLoadingFragment.class)));
        if (adRequestFails) apiOutOfReach();
        // the countdown before the ad runs on the wall clock
        Thread.sleep(4500);
        assertTrue(waitFor(() -> fm.findFragmentByTag(LocalAdDialogFragment.TAG) != null));
        return ((LocalAdDialogFragment) fm.findFragmentByTag(LocalAdDialogFragment.TAG)).localAdView;
    }

    @Test
    public void houseAdFromTheServerShowsAndItsCloseSendsTheDismissedEvent() throws Exception {
        // an entry of the server's set without its height is passed over
        server.data.getJSONObject("ad_request").getJSONArray("set").put(new JSONObject().put("width", 100).put("orientation", "p"));
        LocalAdView adView = houseAd(false);
        assertTrue(waitFor(() -> !adView.closeAdButton.getText().toString().equals(adView.getString(R.string.loading_ad))));
        // the ad's skip time (5 s in the stand-in's answer) runs on the wall clock
        Thread.sleep(5000);
        assertTrue(waitFor(() -> adView.closeAdButton.isEnabled()));
        assertTrue(server.requests.stream().anyMatch(r -> r.kind().equals("adrequest")));
        adView.closeAdButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "ad_module_event".equals(i.getAction()) && i.getIntExtra("code", 0) == 10));
    }

    @Test
    public void houseAdWhoseRequestFailsCanBeClosed() throws Exception {
        LocalAdView adView = houseAd(true);
        assertTrue(waitFor(() -> adView.closeAdButton.isEnabled()));
    }

    @Test
    public void providerChangeSoonAfterAnInfoUpdateShowsTheConfigurationChangedDialog() throws Exception {
        MainActivity activity = open("[3]");
        FragmentManager fm = activity.getSupportFragmentManager();
        assertFalse(shown(fm, ConfigurationChangedDialog.class));
        // an info update naming another provider, as the app stores it
        Preferences.setString("network_order", "[1]");
        Preferences.setLong("last_app_info_update", System.currentTimeMillis());
        activity.findViewById(R.id.settings_fragment_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(fm, ConfigurationChangedDialog.class));
    }
}
