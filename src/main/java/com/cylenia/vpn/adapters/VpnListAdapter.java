/*
 * Lists VPN endpoints by name, each with its ping in milliseconds. setVpnEndpoints copies the
 * given endpoints into the adapter's own list and redraws all rows; binding only reads that list.
 */
package com.cylenia.vpn.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.R;
import com.cylenia.vpn.vpn.wg.VpnEndpoint;

import java.util.ArrayList;
import java.util.List;

public class VpnListAdapter extends RecyclerView.Adapter<VpnListAdapter.VpnListItem> {

    /**
     * Created once and reused: setVpnEndpoints clears and refills it rather than replacing it, so
     * later edits to the caller's list do not reach what is shown.
     */
    public List<VpnEndpoint> vpnEndpoints = new ArrayList<>();

    @Override
    public int getItemCount() {
        return vpnEndpoints.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VpnListItem holder, int position) {
        holder.name.setText(vpnEndpoints.get(position).getName());
        // Appends " ms" to the raw ping, so 42 is shown as "42 ms".
        holder.ping.setText(vpnEndpoints.get(position).ping + " ms");
    }

    @NonNull
    @Override
    public VpnListItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vpn_list, parent, false);
        return new VpnListItem(view);
    }

    public void setVpnEndpoints(List<VpnEndpoint> vpnEndpoints) {
        this.vpnEndpoints.clear();

        // Clearing first drops the previous endpoints; an empty argument leaves an empty list.
        this.vpnEndpoints.addAll(vpnEndpoints);
        this.notifyDataSetChanged();
    }

    public static class VpnListItem extends RecyclerView.ViewHolder {

        public View root;
        public TextView name;
        public TextView ping;

        public VpnListItem(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            name = itemView.findViewById(R.id.vpn_item_name);
            ping = itemView.findViewById(R.id.vpn_item_ping);
        }
    }
}
