/*
 * Lets the user choose the VPN protocol for Wi-Fi/Ethernet and for mobile data, and switch on a
 * smaller packet size. refreshList builds a flat list from the stored services list and the
 * per-network defaults and hands it to the adapter. The list is rebuilt on start and whenever the
 * services list broadcast arrives. A row click stores the choice for that row's network type in
 * the API preferences. disconnectCallBack offers a reconnect through Statics.confirmReconnect when
 * the protocol in effect changes, or when the packet size changes while WireGuard is active.
 */
package com.cylenia.vpn.fragment.protocolselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.items.AvailableService;
import com.cylenia.vpn.items.ProtocolSelectDisconnectCallBack;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.Statics;

import java.util.ArrayList;
import java.util.List;

/**
 * Protocol picker, one group for Wi-Fi/Ethernet and one for mobile data (only on devices with
 * mobile data). Each group starts with an "auto" row (the server default, local id -1 or -2).
 */
public class ProtocolSelectFragment extends AppFragment {
    public static final String TAG = Statics.dc("");
    public View mainView;
    public VpnProtocolsAdapter vpnProtocolsAdapter;
    /**
     * Called when a change touches the protocol of the running connection.
     */
    public ProtocolSelectDisconnectCallBack disconnectCallBack = (type, message) -> {
        // Only a non-idle controller leads to the reconnect dialog; the connection type and
        // message passed in do not change the outcome. With no controller, or an idle one, the
        // stored choice stays without a prompt.
        if (AppClass.vpnController != null && AppClass.vpnController.getState() != VpnController.STATE_IDLE) {
            Statics.confirmReconnect(getActivity());
        }
    };
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast that matches the filter in onStart rebuilds the whole list.
            refreshList();
        }
    };

    public static ProtocolSelectFragment newInstance() {
        Bundle args = new Bundle();
        ProtocolSelectFragment fragment = new ProtocolSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_protocol_select, null, false);
        mainView.findViewById(R.id.back_button).setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());

        vpnProtocolsAdapter = new VpnProtocolsAdapter(this::onProtocolItemClicked, getApiPreferences());
        RecyclerView recyclerList = mainView.findViewById(R.id.protocol_list_view);
        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerList.setAdapter(vpnProtocolsAdapter);

        CheckBox smallerPacket = mainView.findViewById(R.id.smaller_packet_checkbox);
        // The checkbox starts from the stored flag. WireguardController.createWireguardConfig
        // turns that flag into an MTU of 1280 instead of 1420.
        smallerPacket.setChecked(getApiPreferences().isSmallerPacketSelected());
        smallerPacket.setOnCheckedChangeListener((view, checked) -> {
            getApiPreferences().setSmallerPacketSelected(checked);
            // The packet size is only sent for WireGuard
            if (getApiPreferences().getActiveVpnProtocolType().equals(AvailableService.TYPE_WIREGUARD)) {
                // The connection type sent depends on the network in use at the moment of the
                // change: mobile data, or else Wi-Fi/Ethernet.
                disconnectCallBack.onCallBack(getDeviceNetworkInfoUtil().isConnectedWithMobileData() ? ProtocolSelectItem.ProtocolConnectionType.CONNECTION_MOBILE_DATA : ProtocolSelectItem.ProtocolConnectionType.CONNECTION_WIFI_ETHERNET, getString(R.string.reconnect_to_apply_changes));
            }
        });
        Statics.setStatusColor(getActivity(), R.color.gray_0, true);
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only while the fragment is started. The immediate refresh
        // covers updates missed while it was stopped.
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, new IntentFilter("updated_services_list"), ContextCompat.RECEIVER_NOT_EXPORTED);
        refreshList();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unregistering throws if the receiver is not registered. The exception is swallowed
            // so onStop cannot fail.
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    public final void refreshList() {
        List<ProtocolSelectItem> list = new ArrayList<>();
        // The order is fixed: the Wi-Fi/Ethernet group first, then the mobile group. Example: with
        // three services on a device with mobile data, the list has 8 rows, an auto row plus three
        // services per group.
        addGroup(list, ProtocolSelectItem.ProtocolConnectionType.CONNECTION_WIFI_ETHERNET, getString(R.string.protocol_wifi_ethernet), getApiPreferences().getDefaultProtocolForWifi());
        if (getDeviceNetworkInfoUtil().hasDeviceMobileDataCapability()) {
            addGroup(list, ProtocolSelectItem.ProtocolConnectionType.CONNECTION_MOBILE_DATA, getString(R.string.protocol_mobile_data), getApiPreferences().getDefaultProtocolForMobileData());
        }
        vpnProtocolsAdapter.setProtocolList(list);
    }

    public final void addGroup(List<ProtocolSelectItem> list, ProtocolSelectItem.ProtocolConnectionType type, String groupName, AvailableService defaultService) {
        // The auto row is built from the group's default service, so it takes the default's type
        // and its description names that service; defaultService must not be null. Only the auto
        // row gets a groupName, so each group's title rides on its first row.
        ProtocolSelectItem auto = ProtocolSelectItem.fromAvailableService(defaultService);
        auto.name = getString(R.string.auto);
        auto.description = defaultService.name;
        auto.groupName = groupName;
        auto.protocolConnectionType = type;
        list.add(auto);
        // Every available service appears in both groups; the copies differ only in
        // protocolConnectionType.
        for (AvailableService service : getApiPreferences().getAvailableServicesList()) {
            ProtocolSelectItem item = ProtocolSelectItem.fromAvailableService(service);
            item.protocolConnectionType = type;
            list.add(item);
        }
    }

    /**
     * VIP-only protocols open the purchase dialog. Otherwise the choice is stored ("" for the
     * auto row, so the server default applies) and a reconnect is offered if the protocol in use
     * changed.
     */
    public final void onProtocolItemClicked(int position, ProtocolSelectItem protocolSelectItem) {
        // The check uses the row's protocol type. So the auto row is blocked too when its default
        // service's type is VIP-only for this user.
        if (Statics.isProtocolRestrictedToVip(protocolSelectItem.type)) {
            getDialogFactory().getVipPurchaseDialog();
            return;
        }
        // The active id is read before the new choice is stored, so the two ids can be compared
        // afterwards. Example: if the active protocol was id 5 and the new choice still resolves
        // to id 5, no reconnect is offered.
        int activeProtocolId = getApiPreferences().getActiveVpnProtocol().id;
        String value = protocolSelectItem.localId < 0 ? "" : AvailableService.fromJson(protocolSelectItem.originalJson).toString();
        if (protocolSelectItem.protocolConnectionType == ProtocolSelectItem.ProtocolConnectionType.CONNECTION_MOBILE_DATA) {
            getApiPreferences().setActiveVpnProtocolForMobileData(value);
        } else {
            getApiPreferences().setActiveVpnProtocolForWifi(value);
        }
        // Redraws every row after a stored choice changes.
        vpnProtocolsAdapter.notifyDataSetChanged();
        if (activeProtocolId != getApiPreferences().getActiveVpnProtocol().id) {
            disconnectCallBack.onCallBack(protocolSelectItem.protocolConnectionType, getString(R.string.reconnect_to_apply_changes));
        }
    }
}
