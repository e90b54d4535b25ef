/*
 * Shows the settings screen: a list of rows that each open another screen in the activity's
 * fragment container, with three of them showing current values (the VPN protocol, the active DNS
 * and the app language). While the fragment is resumed, it queues an API update and listens for
 * broadcasts saying the region or service lists changed, refilling the values on each one. The
 * receiver is registered in onResume and unregistered in onPause, so those two calls must stay
 * paired. The DNS value is read from the database on a background thread and posted back to the
 * main thread. On TV, a left or right press on any row hands focus to the navigation line.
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
import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Statics;

import java.util.ArrayList;
import java.util.List;

public class Settings extends AppFragment {
    public static final String TAG = Statics.dc("");
    public View mainView;
    /**
     * Ids of the eight setting rows. The list is filled in onCreate, so it is ready before any
     * navigation event, and onTvNavigationEvent uses it to tell whether focus sits on a row.
     */
    public List<Integer> focusableButtonsList = new ArrayList<>();
    /**
     * The filter built in onResume admits only these two actions, and both lead to the same
     * refresh of the shown values.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("updated_regions_list") || action.equals("updated_services_list")) {
                setupViewValues();
            }
        }
    };

    /**
     * The arguments bundle is empty because the screen takes no parameters.
     */
    public static Settings newInstance() {
        Bundle bundle = new Bundle();
        Settings settings = new Settings();
        settings.setArguments(bundle);
        return settings;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, unlike onCreateView, which may run again when the view
        // is rebuilt from the back stack and would add each id a second time.
        setupFocusableButtonsList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout is not attached to any container here; the
        // fragment framework attaches the returned view.
        mainView = inflater.inflate(R.layout.fragment_settings, null, false);
        // Every row opens its screen in R.id.fragment_container of the host, which must be an
        // AppCompatActivity for the cast to hold.
        mainView.findViewById(R.id.settings_protocol_select).setOnClickListener(view -> NavigationManager.showProtocolSelectFragment((AppCompatActivity) getActivity(), R.id.fragment_container));
        mainView.findViewById(R.id.settings_dns_settings).setOnClickListener(view -> NavigationManager.showDnsSettingsFragment((AppCompatActivity) getActivity(), R.id.fragment_container));
        mainView.findViewById(R.id.settings_allowed_applications_btn).setOnClickListener(view -> NavigationManager.showAllowedAppsFragment((AppCompatActivity) getActivity(), R.id.fragment_container));
        mainView.findViewById(R.id.settings_killswitch).setOnClickListener(view -> NavigationManager.showKillSwitchFragment((AppCompatActivity) getActivity(), R.id.fragment_container));
        mainView.findViewById(R.id.settings_privacy_data).setOnClickListener(view -> NavigationManager.showDataCollectionFragment((AppCompatActivity) getActivity(), R.id.fragment_container));
        mainView.findViewById(R.id.settings_language).setOnClickListener(view -> NavigationManager.showLanguagesFragment((AppCompatActivity) getActivity(), R.id.fragment_container));
        mainView.findViewById(R.id.settings_profile).setOnClickListener(view -> NavigationManager.showProfileSettingsFragment((AppCompatActivity) getActivity(), R.id.fragment_container));
        mainView.findViewById(R.id.settings_about).setOnClickListener(view -> NavigationManager.showAboutFragment((AppCompatActivity) getActivity(), R.id.fragment_container));
        Statics.setStatusColor(getActivity(), R.color.gray_0, true);
        return mainView;
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(broadcastReceiver);
        removeNavigationInputListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queues an update on every resume; the receiver registered below refreshes the values
        // when list-update broadcasts come in.
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updated_regions_list");
        intentFilter.addAction("updated_services_list");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        // Fills the values at once, so the screen does not wait for a broadcast.
        setupViewValues();
    }

    @Override
    public NavigationResult onTvNavigationEvent(NavigationDirection navigationDirection) {
        View currentFocusedView = mainView.findFocus();
        // Only horizontal moves from one of the known rows leave the list. For example, RIGHT on
        // the DNS row returns SWITCH_FOCUS_TO_NAVIGATION_LINE, while DOWN on it, or RIGHT with no
        // focused view, returns DEFAULT_EVENT.
        if(currentFocusedView != null && focusableButtonsList.contains(currentFocusedView.getId()) && (navigationDirection == NavigationDirection.NAVIGATE_RIGHT || navigationDirection == NavigationDirection.NAVIGATE_LEFT)) {
            return NavigationResult.SWITCH_FOCUS_TO_NAVIGATION_LINE;
        }
        return NavigationResult.DEFAULT_EVENT;
    }

    public final void setupFocusableButtonsList() {
        focusableButtonsList.add(R.id.settings_protocol_select);
        focusableButtonsList.add(R.id.settings_dns_settings);
        focusableButtonsList.add(R.id.settings_allowed_applications_btn);
        focusableButtonsList.add(R.id.settings_killswitch);
        focusableButtonsList.add(R.id.settings_privacy_data);
        focusableButtonsList.add(R.id.settings_language);
        focusableButtonsList.add(R.id.settings_profile);
        focusableButtonsList.add(R.id.settings_about);
    }

    public final void setupViewValues() {
        // The Wi-Fi protocol name is always shown. The mobile-data name is appended after a slash
        // only when the device can use mobile data and the two protocol types differ: names A and
        // B with different types give "A/B", while equal types give just "A".
        String activeProtocolName = getApiPreferences().getActiveVpnProtocolForWifi().name;
        if(getDeviceNetworkInfoUtil().hasDeviceMobileDataCapability() && !getApiPreferences().getActiveVpnProtocolForWifi().type.equals(getApiPreferences().getActiveMobileDataVpnProtocol().type)) {
            activeProtocolName += "/";
            activeProtocolName += getApiPreferences().getActiveMobileDataVpnProtocol().name;
        }
        ((TextView) mainView.findViewById(R.id.vpn_setting_value)).setText(activeProtocolName);

        // The database read runs off the main thread, and only the final text is handed back to
        // the main thread.
        Thread getDnsName = new Thread(() -> {
            // Stays empty when no DNS is active, which clears the field.
            String dnsName = "";
            DnsEntry activeDns = AppClass.getDatabase().data().getActiveDns();
            if(activeDns != null) {
                // serverId 0 marks a user-entered DNS
                if(activeDns.serverId != 0) {
                    dnsName = activeDns.name;
                } else {
                    dnsName = getString(R.string.custom_dns) + " (" + activeDns.address + ")";
                }
            }
            // Copied into a final local because the lambda below cannot capture dnsName, which is
            // reassigned above.
            String finalDnsName = dnsName;
            Statics.mainThread(() -> {
                ((TextView) mainView.findViewById(R.id.dns_setting_value)).setText(finalDnsName);
            });
        });
        getDnsName.start();

        // The language name is read on the calling thread, unlike the DNS value.
        String currentLanguageName = AppSupportedLanguagesUtil.getSelectedLanguageName(getActivity());
        ((TextView) mainView.findViewById(R.id.app_selected_language)).setText(currentLanguageName);
    }
}
