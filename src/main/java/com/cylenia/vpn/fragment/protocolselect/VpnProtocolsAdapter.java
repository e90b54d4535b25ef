/*
 * Feeds a RecyclerView with ProtocolSelectItem rows and reads the active Wi-Fi and mobile-data
 * protocol ids from ApiPreferences at each bind. setProtocolList replaces the list as a whole and
 * redraws every row. The getSelected methods find the row of the active protocol for a network
 * type.
 */
package com.cylenia.vpn.fragment.protocolselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.R;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.util.ArrayList;
import java.util.List;

public class VpnProtocolsAdapter extends RecyclerView.Adapter<VpnProtocolView>
{
    public VpnProtocolClickListener listener;
    public List<ProtocolSelectItem> protocolList;
    public ApiPreferences apiPreferences;

    public VpnProtocolsAdapter(VpnProtocolClickListener callback, ApiPreferences apiPreferences)
    {
        protocolList = new ArrayList<>();
        listener = callback;
        this.apiPreferences = apiPreferences;
    }

    @Override
    public int getItemCount()
    {
        return protocolList.size();
    }

    /**
     * Linear search for the row whose localId matches the active mobile-data protocol and whose
     * type is MOBILE_DATA. It returns 0 both when row 0 matches and when nothing does, including
     * an empty list.
     */
    public final int getSelectedMobileDataProtocol()
    {
        for(int i = 0; i < protocolList.size(); i++)
        {
            if(protocolList.get(i).localId == apiPreferences.getActiveMobileDataVpnProtocol().localId && protocolList.get(i).protocolConnectionType == ProtocolSelectItem.ProtocolConnectionType.CONNECTION_MOBILE_DATA)
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * Dispatches on network type to the matching search; any other value yields 0.
     */
    public int getSelectedPosition(ProtocolSelectItem.ProtocolConnectionType protocolConnectionType)
    {
        switch (protocolConnectionType)
        {
            case CONNECTION_WIFI_ETHERNET:
            {
                return getSelectedWifiProtocol();
            }
            case CONNECTION_MOBILE_DATA:
            {
                return getSelectedMobileDataProtocol();
            }
        }

        return 0;
    }

    /**
     * Same search as the mobile-data one, matched against the active Wi-Fi protocol and
     * WIFI_ETHERNET rows.
     */
    public final int getSelectedWifiProtocol()
    {
        for(int i = 0; i < protocolList.size(); i++)
        {
            if(protocolList.get(i).localId == apiPreferences.getActiveVpnProtocolForWifi().localId && protocolList.get(i).protocolConnectionType == ProtocolSelectItem.ProtocolConnectionType.CONNECTION_WIFI_ETHERNET)
            {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull VpnProtocolView holder, int position)
    {
        // A separator is drawn only when another row follows and that row has a positive localId.
        // With three rows, position 2 gets none, and position 1 gets one only if row 2's localId
        // is above 0.
        boolean showSeparator = position != protocolList.size() - 1 && position < protocolList.size() - 1 && protocolList.get(position + 1).localId > 0;
        holder.bind(listener, protocolList.get(position), apiPreferences.getActiveVpnProtocolForWifi().localId, apiPreferences.getActiveMobileDataVpnProtocol().localId, showSeparator);

    }

    @NonNull
    @Override
    public VpnProtocolView onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectable_list_item_for_groups, parent, false);
        return new VpnProtocolView(root);
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it show up here;
     * notifyDataSetChanged rebinds every row.
     */
    public void setProtocolList(List<ProtocolSelectItem> protocolList)
    {
        this.protocolList = protocolList;
        notifyDataSetChanged();
    }

    public interface VpnProtocolClickListener
    {
        void onProtocolItemClicked(int position, ProtocolSelectItem protocolSelectItem);
    }
}
