package com.cylenia.vpn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.ServerTest;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Network test: the trace to the API server lists every hop it measured. */
public class NetworkTestFragmentTest extends ServerTest {

    @Test
    public void networkTestListsTheHopsItMeasured() throws Exception {
        // A nonzero tsv1 makes the app start on its home screen rather than the privacy policy.
        Preferences.setLong("tsv1", System.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opened directly through NavigationManager, so no click route to the screen is needed.
        NavigationManager.showNetworkTestFragment(activity, MainActivity.FRAGMENT_CONTAINER);
        shadowOf(Looper.getMainLooper()).idle();
        NetworkTestFragment fragment = (NetworkTestFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = activity.findViewById(R.id.network_test_list);

        // The ping command is hidden, so no hop answers: each TTL is listed as "*" once its retries are spent
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == fragment.tracerouteTool.MAX_TTL));
        assertEquals("127.0.0.1", ((TextView) activity.findViewById(R.id.network_test_address)).getText().toString());
        // A RecyclerView creates child views only after measure and layout; the 2000-pixel height
        // leaves room for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("1. *", ((TextView) list.getChildAt(0).findViewById(R.id.point_name)).getText().toString());
    }
}
