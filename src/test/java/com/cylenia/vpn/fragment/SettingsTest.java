/*
 * Drives the settings screens under Robolectric the way a user reaches them and checks what each
 * choice writes to Preferences or the app database. openSettingsRow builds MainActivity, taps the
 * Settings tab and then a row. screen idles the main looper before reading the fragment container,
 * so committed fragment transactions are applied first. click taps a view on the current screen
 * and returns whichever screen follows. Database work goes through db on its own thread, and
 * resetLocales clears application locales and the MainActivity.instance static after each test.
 */
package com.cylenia.vpn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** Settings screens (jobs D): each is reached as a user does, Settings tab, then its row. */
public class SettingsTest extends ServerTest {

    /**
     * Set only by openSettingsRow; screen and click read it, so a test must open a row before
     * calling either.
     */
    private MainActivity activity;

    /** The app's database refuses the main thread, as the screens' own threads do. */
    private static <T> T db(Callable<T> call) {
        // The task runs on a fresh thread while get blocks the test thread until it ends, so the
        // call looks synchronous to the test.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            // Anything the callable throws, including checked exceptions that get wraps in
            // ExecutionException, becomes unchecked, so db can sit inside waitFor lambdas with no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    private Fragment screen() {
        // Idling runs queued main-thread work, including pending fragment transactions, so the
        // lookup sees the newest screen and not the one before a tap.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Fragment click(int id) {
        screen().getView().findViewById(id).performClick();
        // Read again after the tap, so a tap that navigates returns the new fragment.
        return screen();
    }

    /** Opens the app after a finished init (tsv1 set, as ApiComms stores it) and taps Settings, then the row. */
    private Fragment openSettingsRow(int row) {
        // Written before the activity is built so that its setup already sees it.
        Preferences.setLong("tsv1", 1L);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.settings_fragment_button).performClick();
        // Fails here, before the row tap, if the Settings tab did not lead to Settings.
        assertTrue(screen() instanceof Settings);
        return click(row);
    }

    /** The DNS list of the stand-in plus a "custom" row, stored as ApiComms.saveDnsList stores a successful answer (names are hidden, so the sync never does). */
    private static void storeServerDnsList() throws Exception {
        // Parsing the string copy lets the custom row be appended without changing the shared
        // server data read by other tests.
        JSONArray list = new JSONArray(server.data.getJSONArray("dns").toString())
                .put(new JSONObject("{\"id\": 4, \"name\": \"Custom\", \"iscustom\": true}"));
        db(() -> {
            // The Callable must return a value, hence the null after the inserts.
            for (int i = 0; i < list.length(); i++) AppClass.getDatabase().data().insertDnsEntry(new DnsEntry(list.getJSONObject(i)));
            return null;
        });
    }

    @After
    public void resetLocales() {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
        MainActivity.instance = null;
    }

    @Test
    public void choosingAServerDnsMakesItTheActiveOne() throws Exception {
        storeServerDnsList();
        Fragment dns = openSettingsRow(R.id.settings_dns_settings);
        ViewGroup rows = dns.getView().findViewById(R.id.dns_setting_list_container);
        // The rows are filled asynchronously, so waitFor polls until all four are present.
        assertTrue(waitFor(() -> rows.getChildCount() == 4));
        rows.getChildAt(1).performClick();
        assertTrue(waitFor(() -> "Cloudflare".equals(db(() -> AppClass.getDatabase().data().getActiveDns()).name)));
    }

    @Test
    public void aCustomDnsIsCheckedThenStoredListedAndChosen() throws Exception {
        storeServerDnsList();
        ViewGroup rows = openSettingsRow(R.id.settings_dns_settings).getView().findViewById(R.id.dns_setting_list_container);
        assertTrue(waitFor(() -> rows.getChildCount() == 4));
        // Index 3 is the last row, the appended Custom entry; tapping it opens CustomDnsFragment
        // instead of activating a DNS.
        rows.getChildAt(3).performClick();
        assertTrue(screen() instanceof CustomDnsFragment);
        Fragment add = click(R.id.add_custom_dns_button);
        assertTrue(add instanceof AddCustomDnsFragment);

        EditText input = add.getView().findViewById(R.id.custom_dns_input);
        input.setText("dns.example");
        click(R.id.save_custom_dns);
        // A host name is refused with the toast, and the following check shows nothing was stored.
        assertTrue(waitFor(() -> activity.getString(R.string.enter_valid_ip_address).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(db(() -> AppClass.getDatabase().data().getCustomDnsList()).isEmpty());

        input.setText("8.8.4.4");
        click(R.id.save_custom_dns);
        // A valid IPv4 address is saved and the app returns to the custom list screen.
        assertTrue(waitFor(() -> screen() instanceof CustomDnsFragment));
        assertEquals(activity.getString(R.string.dns_address_added), ShadowToast.getTextOfLatestToast());
        RecyclerView list = screen().getView().findViewById(R.id.custom_dns_list_view);
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        assertEquals("8.8.4.4", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());

        list.getChildAt(0).performClick();
        // Tapping the listed address makes it the active DNS; db reads it off the main thread on
        // each poll.
        assertTrue(waitFor(() -> "8.8.4.4".equals(db(() -> AppClass.getDatabase().data().getActiveDns()).address)));
    }

    @Test
    public void anUncheckedAppIsLeftOutOfTheVpn() throws Exception {
        for (String name : new String[]{"com.example.browser", "com.example.game"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            // Requesting INTERNET is set on both packages so they qualify for the allowed-apps
            // list.
            app.requestedPermissions = new String[]{Manifest.permission.INTERNET};
            shadowOf(AppClass.instance.getPackageManager()).installPackage(app);
        }
        RecyclerView list = openSettingsRow(R.id.settings_allowed_applications_btn).getView().findViewById(R.id.allowed_app_list_view);
        // Only the two installed packages appear as rows; the app's own package is not a row, yet
        // it ends up in the included list below.
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        // Row 1 is com.example.game, as the excluded list confirms.
        list.getChildAt(1).performClick();
        click(R.id.back_button);

        assertEquals(Arrays.asList("com.example.game"), Preferences.getExcludedApps());
        assertEquals(Arrays.asList("com.example.browser", activity.getPackageName()), Preferences.getIncludedApps());
    }

    @Test
    public void aChosenLanguageIsStoredAndApplied() {
        RecyclerView list = openSettingsRow(R.id.settings_language).getView().findViewById(R.id.languages_list);
        // Row 3 is Russian; idling lets the locale change run before the checks.
        list.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ru", Preferences.getString("selected_language"));
        assertEquals("ru-RU", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void aboutShowsTheManifestsVersionCode() {
        assertEquals("1", ((TextView) openSettingsRow(R.id.settings_about).getView().findViewById(R.id.app_version)).getText().toString());
    }

    @Test
    public void crashReportsAndUsageStatisticsRowsSwitchTheirOwnCollection() {
        openSettingsRow(R.id.settings_privacy_data);
        click(R.id.accept_crash_data_collection_setting);
        // The default true means a missing key counts as enabled, so false proves the tap wrote
        // it; analytics stays on until its own row is tapped.
        assertFalse(Preferences.getBoolean("firebase_crashlytics_data_enabled", true));
        assertTrue(Preferences.getBoolean("firebase_analytics_data_enabled", true));
        click(R.id.accept_statistical_data_collection_setting);
        assertFalse(Preferences.getBoolean("firebase_analytics_data_enabled", true));
    }
}
