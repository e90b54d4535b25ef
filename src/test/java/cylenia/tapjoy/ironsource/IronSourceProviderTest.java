package cylenia.tapjoy.ironsource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.utils.Preferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cylenia.tapjoy.AdProvidersController;

/** Setting up the ironSource provider starts the ad-quality SDK and reports its outcome as an ad event. */
public class IronSourceProviderTest extends ServerTest {

    @After
    public void resetProviders() {
        AdProvidersController.instance = null;
        IronSourceProvider.instance = null;
    }

    @Test
    public void setupReportsTheAdQualityInitOutcome() throws Exception {
        // an info answer naming provider 2, stored as the app stores it
        Preferences.setLong("tsv1", System.currentTimeMillis());
        Preferences.setString("network_order", "[2]");
        Preferences.setLong("last_app_info_update", System.currentTimeMillis());
        Robolectric.buildActivity(MainActivity.class).setup();
        // the package's init runs on its own thread and reports on the main thread
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "ad_module_event".equals(i.getAction()) && i.getIntExtra("code", 0) == 29
                        && i.getStringExtra("message").startsWith("EXCEPTION_ON_INIT"))));
    }
}
