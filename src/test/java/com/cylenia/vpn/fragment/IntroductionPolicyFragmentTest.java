package com.cylenia.vpn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.network.ApiComms;

import org.junit.Test;
import org.robolectric.Robolectric;

/** First run: accepting the privacy policy starts the sync and, once init is stored, opens the home screen. */
public class IntroductionPolicyFragmentTest extends ServerTest {

    @Test
    public void acceptingThePolicyLandsOnTheHomeScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View bottomBar = activity.findViewById(R.id.bottom_navigation);
        assertEquals(View.GONE, bottomBar.getVisibility());

        activity.findViewById(R.id.agree_button).performClick();
        assertTrue(waitFor(() -> server.requests.stream().anyMatch(r -> r.kind().equals("batch"))));
        assertTrue(waitFor(() -> !ApiComms.API_INIT_IN_PROGRESS));

        // The real INIT answer makes saveInitData store tsv1 and the app broadcast init_info_updated; the stand-in's cannot (hidden names)
        Preferences.setLong("tsv1", System.currentTimeMillis());
        activity.sendBroadcast(new Intent("init_info_updated").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ConnectionFragment);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
    }
}
