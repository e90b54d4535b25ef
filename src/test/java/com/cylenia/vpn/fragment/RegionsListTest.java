package com.cylenia.vpn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.dialogs.VipRequiredDialog;
import com.cylenia.vpn.utils.Preferences;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** The regions tab (J24-J27): the list of stored regions, search, favourites and picking a region. */
@Config(qualifiers = "h1500dp") // tall enough for every row of the All tab
public class RegionsListTest extends ServerTest {

    ActivityController<MainActivity> screen;
    MainActivity activity;

    @Before
    public void openRegionsTab() throws Exception {
        Preferences.setLong("tsv1", System.currentTimeMillis()); // init never stores tsv1 (hidden names); set as ApiComms does, so the app opens home
        Preferences.setString("services_list", server.data.getJSONArray("services").toString()); // as ApiComms stores SERVICES.LIST: WireGuard is active
        JSONArray regions = server.data.getJSONArray("regions");
        // The sync's region list is never stored (hidden names), so store it as ApiComms.saveRegionsList does.
        db(() -> { for (int i = 0; i < regions.length(); i++) AppClass.getDatabase().data().insertVpnRegion(new VpnRegion(regions.getJSONObject(i))); return null; });
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        activity.findViewById(R.id.locations_fragment_button).performClick();
        assertTrue(waitFor(() -> names().size() == 3));
    }

    static <T> T db(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    List<String> names() {
        RecyclerView list = activity.findViewById(R.id.regions_list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.region_name)).getText().toString());
        return names;
    }

    View row(String name) {
        RecyclerView list = activity.findViewById(R.id.regions_list_view);
        return list.getChildAt(names().indexOf(name));
    }

    @Test
    public void storedRegionsShowInTheirTabsAndSearchNarrowsThem() throws Exception {
        String auto = activity.getString(R.string.auto);
        assertEquals(List.of(auto, "Germany", "Netherlands"), names());
        assertTrue(((ImageView) row("Germany").findViewById(R.id.region_flag)).getDrawable() instanceof BitmapDrawable); // flags/de.svg drawn
        activity.findViewById(R.id.regions_all).performClick();
        assertTrue(waitFor(() -> names().equals(List.of(auto, "Brazil", "Germany", "Japan", "Netherlands", "United States"))));
        ((EditText) activity.findViewById(R.id.search_edittext)).setText("LAND");
        assertTrue(waitFor(() -> names().equals(List.of("Netherlands"))));
    }

    @Test
    public void aFavouriteMovesToTheTop() throws Exception {
        row("Netherlands").findViewById(R.id.region_favourite_indicator).performClick();
        assertTrue(waitFor(() -> names().equals(List.of(activity.getString(R.string.auto), "Netherlands", "Germany"))));
        assertEquals(activity.getString(R.string.favorites), ((TextView) row("Netherlands").findViewById(R.id.region_group_name)).getText().toString());
    }

    @Test
    public void pickingAFreeRegionSelectsItAndReturnsHome() throws Exception {
        row("Germany").performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ConnectionFragment));
        VpnRegion selected = db(() -> AppClass.getDatabase().data().getSelectedRegion());
        assertEquals(101, selected.serverId);
        assertFalse(selected.prefer_vip);
    }

    @Test
    public void autoClearsAPickedRegion() throws Exception {
        db(() -> { AppClass.getDatabase().data().setSelectedRegion(101, false); return null; });
        row(activity.getString(R.string.auto)).performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ConnectionFragment));
        assertNull(db(() -> AppClass.getDatabase().data().getSelectedRegion()));
    }

    @Test
    public void pickingAVipRegionAsAFreeUserOpensTheVipRequiredDialog() throws Exception {
        activity.findViewById(R.id.regions_vip).performClick();
        assertTrue(waitFor(() -> names().contains("United States")));
        row("United States").performClick();
        assertTrue(stepUntil(() -> vipDialogShown()));
        // The dialog refreshes the app info; read under the hidden "" names the answer leaves VIP-connection ads off, so it closes for
        // the purchase prompt (a toast, as Robolectric has no Play services).
        assertTrue(waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.vip_only_message))));
        assertFalse(vipDialogShown());
        assertNull(db(() -> AppClass.getDatabase().data().getSelectedRegion()));
    }

    /** The dialog as it stays open: with VIP-connection ads on and the info refresh failing. */
    VipRequiredDialog openVipDialogThatStays() throws Exception {
        Preferences.setBoolean("vip_connection_ads_enabled", true); // as an earlier INFO answer stores ADS.ENABLED
        apiOutOfReach(); // the dialog's info refresh fails, so the stored INFO stays
        activity.findViewById(R.id.regions_vip).performClick();
        assertTrue(waitFor(() -> names().contains("United States")));
        row("United States").performClick();
        assertTrue(stepUntil(() -> vipDialogShown()));
        VipRequiredDialog dialog = vipDialog();
        assertTrue(waitFor(() -> dialog.infoUpdated));
        return dialog;
    }

    @Test
    public void watchAnAdWithNoAdTellsTheUserToTryAgain() throws Exception {
        VipRequiredDialog dialog = openVipDialogThatStays();
        screen.pause().stop().restart().resume(); // the user leaves the app and comes back: the dialog takes each update once
        assertEquals(1, registrations("updated_app_info", dialog.broadcastReceiver));
        String tryAgain = activity.getString(R.string.ad_not_available_try_again);
        assertFalse(ShadowToast.showedToast(tryAgain)); // the start's background ad load failed unannounced
        dialog.mainView.findViewById(R.id.watch_ad_for_vip).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast(tryAgain)));
    }

    @Test
    public void connectToTheVipServerGoesOnWhenTheDialogIsClosedAtOnce() throws Exception {
        VipRequiredDialog dialog = openVipDialogThatStays();
        // a transaction held open keeps the connect thread at its database write until the dialog is closed
        CountDownLatch closed = new CountDownLatch(1);
        Executors.newSingleThreadExecutor().submit(() -> AppClass.getDatabase().runInTransaction(() -> { closed.await(); return null; }));
        Thread.sleep(100);
        dialog.mainView.findViewById(R.id.connect_to_vip_server).performClick();
        dialog.mainView.findViewById(R.id.close_button).performClick();
        assertTrue(waitFor(() -> !vipDialogShown()));
        closed.countDown();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ConnectionFragment));
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "action_perform_reconnect".equals(i.getAction())));
    }

    /** Runs main-looper tasks one at a time until the condition holds: the dialog's own refresh can close it within one idle. */
    static boolean stepUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++)
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5); else shadowOf(Looper.getMainLooper()).runOneTask();
        return condition.getAsBoolean();
    }

    VipRequiredDialog vipDialog() {
        return (VipRequiredDialog) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VipRequiredDialog).findFirst().orElse(null);
    }

    boolean vipDialogShown() {
        return vipDialog() != null;
    }
}
