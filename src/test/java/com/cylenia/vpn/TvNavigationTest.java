/*
 * Makes Robolectric report a TV device, opens the app on its home screen, switches to Settings and
 * sends D-pad key events through MainActivity.dispatchKeyEvent. The test then checks that up
 * leaves focus away from the settings tab and that right moves focus onto it.
 */
package com.cylenia.vpn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.cylenia.vpn.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** TV: MainActivity hands D-pad keys to the resumed screen, which decides whether focus moves to the bottom bar. */
public class TvNavigationTest extends ServerTest {

    @Test
    public void sidewaysKeyOnTheSettingsListMovesFocusToTheBottomBar() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        // A nonzero tsv1 makes the app open on its home screen with the bottom bar, not on the
        // privacy policy.
        Preferences.setLong("tsv1", System.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.settings_fragment_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = activity.findViewById(R.id.settings_dns_settings);
        View settingsTab = activity.findViewById(R.id.settings_fragment_button);
        // requestFocus returns false when the row cannot take focus, so this checks the starting
        // focus that both key checks rely on.
        assertTrue(row.requestFocus());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertFalse(settingsTab.isFocused());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(settingsTab.isFocused());
    }
}
