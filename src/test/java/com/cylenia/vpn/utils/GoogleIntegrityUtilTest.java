package com.cylenia.vpn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


/** Play Integrity for connect (J18): the real library finds no Play Store under Robolectric. */
public class GoogleIntegrityUtilTest extends ServerTest {

    @Test
    public void integrityFailureIsShownAndTheConnectIsAskedAgain() throws Exception {
        Preferences.setLong("tsv1", 1); // stored by the app after an agreed INIT, which the stand-in's answer cannot carry
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // what the app does when CONNECT carries an INTEGRITY nonce, which the stand-in's answer cannot carry
        Preferences.setString("google_integrity_nonce", "bm9uY2Vfbm9uY2Vfbm9uY2U");
        AppClass.instance.apiQueue.addAction(4);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.integrity_play_store_not_found), shadowOf(dialog).getMessage().toString());
        assertEquals("PLAY_STORE_NOT_FOUND", Preferences.getString("google_integrity_error"));
        assertTrue(waitFor(() -> !Preferences.getString("last_config_request").isEmpty()));
    }
}
