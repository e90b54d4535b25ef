/*
 * Holds the views of one protocol list row and fills them from a ProtocolSelectItem. bind wires
 * the row click to the adapter's listener and shows the group heading and description only when
 * they are non-empty. It greys out and labels VIP-restricted protocols. It ticks the checkbox when
 * the item's localId equals the active protocol id for the item's own connection type.
 */
package com.cylenia.vpn.fragment.protocolselect;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.utils.Statics;

public class VpnProtocolView extends RecyclerView.ViewHolder
{
    public View root;
    public TextView groupName;
    public TextView name;
    public TextView description;
    public CheckBox checkBox;
    public View separator;

    public VpnProtocolView(@NonNull View itemView)
    {
        super(itemView);
        root = itemView;
        groupName = itemView.findViewById(R.id.group_name);
        name = itemView.findViewById(R.id.item_title);
        description = itemView.findViewById(R.id.item_description);
        checkBox = itemView.findViewById(R.id.item_checkbox);
        separator = itemView.findViewById(R.id.separator_line);
    }

    public void bind(VpnProtocolsAdapter.VpnProtocolClickListener listener, ProtocolSelectItem protocolSelectItem, int activeWifiProtocolId, int activeMobileDataProtocolId, boolean showSeparator)
    {
        // The listener is set again on every bind, and the position is read when the click
        // happens, so a moved row reports its current place. A negative position, meaning the row
        // is no longer bound, drops the click.
        root.setOnClickListener(view -> {
            int position = getBindingAdapterPosition();
            if(position < 0)
                return;

            if(listener != null)
            {
                listener.onProtocolItemClicked(position, protocolSelectItem);
            }
        });

        groupName.setVisibility(protocolSelectItem.groupName.isEmpty() ? View.GONE : View.VISIBLE);
        groupName.setText(protocolSelectItem.groupName);

        name.setText(protocolSelectItem.name);

        // Restricted protocols get the lighter gray and a suffix, so name "X" becomes "X " plus
        // the vip_only string. Both branches set the color and the text, so a recycled row never
        // keeps the other state.
        if(Statics.isProtocolRestrictedToVip(protocolSelectItem.type))
        {
            name.setTextColor(AppClass.instance.getColor(R.color.gray_40));
            name.setText(protocolSelectItem.name + " " + AppClass.instance.getString(R.string.vip_only));
        }
        else
        {
            name.setTextColor(AppClass.instance.getColor(R.color.gray_100));
            name.setText(protocolSelectItem.name);
        }

        description.setVisibility(protocolSelectItem.description.isEmpty() ? View.GONE : View.VISIBLE);
        description.setText(protocolSelectItem.description);

        // An item is compared only with the active id for its own network type, so one localId can
        // be ticked under Wi-Fi and not under mobile data.
        if (protocolSelectItem.protocolConnectionType == ProtocolSelectItem.ProtocolConnectionType.CONNECTION_WIFI_ETHERNET)
        {
            checkBox.setChecked(activeWifiProtocolId == protocolSelectItem.localId);
        }
        else if (protocolSelectItem.protocolConnectionType == ProtocolSelectItem.ProtocolConnectionType.CONNECTION_MOBILE_DATA)
        {
            checkBox.setChecked(activeMobileDataProtocolId == protocolSelectItem.localId);
        }
        else {
            checkBox.setChecked(false);
        }
        // The checkbox only displays state; taps reach the root listener instead.
        checkBox.setClickable(false);

        separator.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
    }
}
