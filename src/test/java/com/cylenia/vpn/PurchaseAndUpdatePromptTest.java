package com.cylenia.vpn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.network.ApiComms;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


/** The "VIP subscription required" prompt (J51) and the update prompts (J10), with no Play services and no HMS. */
public class PurchaseAndUpdatePromptTest extends ServerTest {

    MainActivity activity;

    @Before
    public void openApp() {
        Preferences.setLong("tsv1", 1); // stored by the app after an agreed INIT, which the stand-in's answer cannot carry
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void connectionError(String error) {
        activity.sendBroadcast(new Intent("action_update_connection_state").setPackage(activity.getPackageName())
                .putExtra("state", 600).putExtra("error", error));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vipOnlyConnectErrorPromptsForASubscription() {
        connectionError("VIP_SUBSCRIPTION_REQUIRED");
        // without Google Play services the prompt is the VIP-only notice rather than the subscription choice
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.vip_only_message)));
    }

    @Test
    public void withoutAStoreServiceNoUpdatePromptIsShown() throws InterruptedException {
        assertTrue(waitFor(() -> !ApiComms.APP_INFO_UPDATE_IN_PROGRESS)); // the start-up INFO answer is in
        assertNull(activity.appUpdateManager.appUpdateProvider); // neither Play services nor HMS to ask
        Preferences.setBoolean("update_recommended", true);
        activity.sendBroadcast(new Intent("updated_app_info").setPackage(activity.getPackageName()));
        connectionError("APP_VERSION_TOO_OLD");
        assertTrue(Preferences.getLong("update_recommendation_showed") > 0);
        assertFalse(activity.getAlertDialogUtil().isDialogVisible());
    }
}
