/*
 * Shows the VPN connection state and lets the user connect or disconnect with one button. State
 * arrives two ways: onStart reads it straight from the shared controller, and while the fragment
 * is started a receiver takes the controller's state broadcasts along with the IP, region and
 * service list updates. Every change goes through setupViewValues, which sets the texts and map
 * colours at once, then loads the selected region on a worker thread and draws the region name and
 * map point on the main thread. The state field alone decides the labels, so it must be set before
 * setupViewValues runs.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.items.VpnControllerListener;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.MapViewController;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: connect/disconnect button, connection state, region, protocol, external IP and a
 * map with the region's point.
 */
public class ConnectionFragment extends AppFragment implements VpnControllerListener {
    public static final String TAG = Statics.dc("");
    public View mainView;
    public MapViewController mapViewController;
    /**
     * Last state seen. It starts as STATE_IDLE, so the screen reads "not connected" until onStart
     * reads the controller.
     */
    public int state = VpnController.STATE_IDLE;
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // These action strings match the filter in onStart and the broadcasts
            // WireguardController sends. Any other registered action just repaints the screen.
            if (intent.getAction().equals("action_update_connection_state")) {
                if (intent.hasExtra("state")) {
                    // The error comes in the same broadcast as the state, so the toast is shown
                    // first and the state update follows. A present but null error string still
                    // counts as an error and falls back to LIB_VPN_ERROR.
                    if (intent.hasExtra("error")) {
                        onError(intent.getStringExtra("error") != null ? intent.getStringExtra("error") : "LIB_VPN_ERROR");
                    }
                    onConnectionStateChanged(intent.getIntExtra("state", VpnController.STATE_IDLE));
                }
            } else {
                setupViewValues();
            }
        }
    };

    public static ConnectionFragment newInstance() {
        Bundle args = new Bundle();
        ConnectionFragment fragment = new ConnectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_connection, null, false);
        mainView.findViewById(R.id.connect_button).setOnClickListener(view -> connectOrDisconnect());
        // The map controller must exist before the first setupViewValues call, which onStart makes
        // after onCreateView.
        mapViewController = new MapViewController(getActivity(), mainView.findViewById(R.id.map_container), mainView.findViewById(R.id.map_view));
        Statics.setStatusColor(getActivity(), R.color.white, true);
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_connection_state");
        filter.addAction("external_ip_updated");
        filter.addAction("updated_regions_list");
        filter.addAction("updated_services_list");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The controller's
        // package-scoped intents meet that rule.
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Broadcasts sent while the fragment was stopped were not received, so the current state
        // is read directly before the first repaint. With no controller the screen shows idle.
        state = AppClass.vpnController != null ? AppClass.vpnController.getState() : VpnController.STATE_IDLE;
        setupViewValues();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That exception is swallowed, so onStop cannot fail on it.
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConnectionStateChanged(int state) {
        AppLogger.log("ConnectionFragment state: " + VpnController.stateToText(state));
        this.state = state;
        setupViewValues();
    }

    @Override
    public void onError(String error) {
        // When ErrorHelper returns an empty message for an error code, no toast is shown.
        String message = ErrorHelper.getErrorMessage(getActivity(), error);
        if (!message.isEmpty()) {
            AppClass.showToast(message);
        }
    }

    /**
     * Same sequence as QuickTileService.onClick: any state but 600 disconnects; otherwise a VIP
     * region preferred by a non-VIP user opens the VIP dialog, else the controller is set up for
     * the active protocol and connects.
     */
    public final void connectOrDisconnect() {
        // A controller is built on demand so the state check below has something to read. If
        // building it fails, the tap does nothing.
        if (AppClass.vpnController == null) {
            MainActivity.setupVpnController(getActivity());
        }
        if (AppClass.vpnController == null) {
            return;
        }
        // Any state other than STATE_IDLE, including connecting or failed, turns the tap into a
        // disconnect. This matches the button label set in setupViewValues.
        if (AppClass.vpnController.getState() != VpnController.STATE_IDLE) {
            AppClass.vpnController.disconnect();
            return;
        }
        new Thread(() -> {
            // The database is read off the main thread, and the decision and the connect call are
            // posted back to the main thread.
            VpnRegion region = AppClass.getDatabase().data().getSelectedRegion();
            Statics.mainThread(() -> {
                // The fragment may have been detached while the region loaded; in that case the
                // tap is dropped.
                if (isNotAttached()) return;
                if (region != null && region.vip && region.prefer_vip && !Preferences.isUserVip()) {
                    getDialogFactory().showVipRequiredDialog(region.id);
                } else {
                    // The controller is set up again before connecting. connect() runs on whatever
                    // instance AppClass.vpnController holds after that call, and only if one
                    // exists.
                    MainActivity.setupVpnController(getActivity());
                    if (AppClass.vpnController != null) {
                        AppClass.vpnController.connect();
                    }
                }
            });
        }).start();
    }

    public final void setupViewValues() {
        int stateText;
        // Example: STATE_CONNECTION_FAILED reads "not connected", while a code not listed here,
        // such as STATE_GET_CONFIG_FROM_SERVER, falls to the default and reads "connecting".
        switch (state) {
            case VpnController.STATE_CONNECTED:
                stateText = R.string.connected;
                break;
            case VpnController.STATE_IDLE:
            case VpnController.STATE_PERMISSION_NOT_GRANTED:
            case VpnController.STATE_CONNECTION_FAILED:
            case VpnController.STATE_DISCONNECTED:
                stateText = R.string.not_connected;
                break;
            case VpnController.STATE_DISCONNECTING:
                stateText = R.string.disconnecting;
                break;
            default:
                stateText = R.string.connecting;
        }
        ((TextView) mainView.findViewById(R.id.connection_state_text)).setText(stateText);
        ((TextView) mainView.findViewById(R.id.connect_button)).setText(state == VpnController.STATE_IDLE ? R.string.connect : R.string.disconnect);
        ((TextView) mainView.findViewById(R.id.connection_protocol_text)).setText(getString(R.string.connection_protocol, getApiPreferences().getActiveVpnProtocol().name));
        ((TextView) mainView.findViewById(R.id.connection_ip_text)).setText(getString(R.string.connection_ip, Preferences.getString("external_ip")));
        // When connected, the map is blue with a green dot; in every other state it is gray with a
        // blue dot.
        mapViewController.setMapColor(state == VpnController.STATE_CONNECTED ? MapViewController.MAP_COLOR_BLUE : MapViewController.MAP_COLOR_GRAY);
        mapViewController.setDotColor(state == VpnController.STATE_CONNECTED ? MapViewController.DOT_COLOR_GREEN : MapViewController.DOT_COLOR_BLUE);

        // The region text and map point are filled in later on the main thread, so they can
        // briefly trail the state text set above.
        new Thread(() -> {
            VpnRegion selectedRegion = AppClass.getDatabase().data().getSelectedRegion();
            // With "auto" selected, the map shows the region the server picked, if any.
            VpnRegion mapRegion = selectedRegion != null ? selectedRegion : AppClass.getDatabase().data().getRegionByServerId(Preferences.getInt("auto_region_id"));
            Statics.mainThread(() -> {
                if (isNotAttached()) return;
                ((TextView) mainView.findViewById(R.id.connection_region_text)).setText(getString(R.string.connection_region, selectedRegion != null ? selectedRegion.name : getString(R.string.auto)));
                // The list holds zero or one point. It stays empty when neither the selected
                // region nor the stored auto region id resolves to a region.
                List<int[]> mapPoints = new ArrayList<>();
                if (mapRegion != null) {
                    mapPoints.add(mapRegion.getMapPoint());
                }
                mapViewController.setMapPoints(mapPoints);
                mapViewController.showMapWithAllPoints();
            });
        }).start();
    }
}
