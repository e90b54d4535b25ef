/*
 * Checks which screen MainActivity puts in its fragment container at start-up. openScreen builds
 * the activity through its setup lifecycle, runs the main looper so queued fragment work is
 * committed, and reads the container, while the static AppClass.LIB_ERROR flag selects which of
 * the two screens is expected.
 */
package com.cylenia.vpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.cylenia.vpn.fragment.IntroductionPolicyFragment;
import com.cylenia.vpn.fragment.LoadErrorFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App start-up: Robolectric creates AppClass, then the launcher activity opens its first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static Fragment openScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @After
    public void tearDown() {
        // LIB_ERROR is static, so it outlives a test; a true value left behind would also send
        // later tests to the library error screen.
        AppClass.LIB_ERROR = false;
    }

    @Test
    public void freshInstallAsksForThePrivacyPolicy() {
        assertTrue(openScreen() instanceof IntroductionPolicyFragment);
    }

    @Test
    public void missingNativeLibraryShowsTheLibraryErrorScreen() {
        AppClass.LIB_ERROR = true;
        assertTrue(openScreen() instanceof LoadErrorFragment);
    }
}
