/*
 * Binds VPN regions into a sectioned list in which each row shows a flag, a name, a VIP tag and a
 * favourite star. Header text marks the favourites and regular sections and each new first letter
 * among regular regions. Each bind works out its headers by comparing a region with the one before
 * it, so every group gets a single header only when the list is already ordered that way. Row and
 * star taps go to an OnRegionClickedListener.
 */
package com.cylenia.vpn.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.R;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.utils.FlagLoader;
import com.cylenia.vpn.utils.Statics;

import java.util.ArrayList;
import java.util.List;

public class VpnRegionsAdapter extends RecyclerView.Adapter<VpnRegionsAdapter.VpnRegionViewHolder> {

    public List<VpnRegion> regionList = new ArrayList<>();
    public int selectedTab = 0;
    public OnRegionClickedListener onRegionClickedListener;
    /**
     * A value of -1 means no pending focus request; it is reset to -1 after one use.
     */
    public int intRequestFocusOnceForId = -1;

    public void setIntRequestFocusOnceForId(int intRequestFocusOnceForId) {
        this.intRequestFocusOnceForId = intRequestFocusOnceForId;
    }
    
    public VpnRegionsAdapter(OnRegionClickedListener onRegionClickedListener) {
        this.onRegionClickedListener = onRegionClickedListener;
    }

    @Override
    public int getItemCount() {
        return regionList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VpnRegionViewHolder holder, int position) {

        // Cleared first because row views are recycled and the letter step below appends to
        // whatever text is already here.
        holder.groupName.setText("");
        if (regionList.get(position).id == 0) {
            holder.groupName.setVisibility(View.GONE);
        } else if (((position == 0) && regionList.get(position).favourite) ||
                ((position > 0) && (regionList.get(position).favourite != regionList.get(position - 1).favourite))) {
            // A section header appears on the first row if that row is a favourite, or wherever
            // the favourite flag differs from the previous row. For example, rows [fav, fav,
            // regular] get a header at positions 0 and 2. Rows with id 0 never get one.
            holder.groupName.setVisibility(View.VISIBLE);
            holder.groupName.setText((regionList.get(position).favourite ? R.string.favorites : R.string.locations));
        } else {
            holder.groupName.setVisibility(View.GONE);
        }

        // Letter header: a new letter group of a regular region, or the first region after one without ids
        if (!regionList.get(position).favourite && ((((position == 0) || !(regionList.get(position).name.substring(0, 1).equals(regionList.get(position - 1).name.substring(0, 1)) && (regionList.get(position).favourite == regionList.get(position - 1).favourite))) && (regionList.get(position).serverId != 0) && (regionList.get(position).id != 0)) || ((position > 0) && ((regionList.get(position - 1).serverId == 0) && (regionList.get(position - 1).id == 0))))) {
            // Example: after "Austria", a "Belgium" row adds "B". If "Belgium" is the first
            // regular row after the favourites, the section text set above is kept and "B" follows
            // it after a blank line.
            String currentGroup = holder.groupName.getText().toString();
            String newString = "";

            if (!currentGroup.isEmpty()) {
                newString = currentGroup + "\n\n" + regionList.get(position).name.substring(0, 1);
            } else {
                newString = regionList.get(position).name.substring(0, 1);
            }

            holder.groupName.setVisibility(View.VISIBLE);
            holder.groupName.setText(newString);
        }

        holder.name.setText(regionList.get(position).name);

        FlagLoader.loadFlag(holder.regionFlag, regionList.get(position).countryCode, 24);

        // Bold marks the selected region only when its vip flag equals prefer_vip, so a selected
        // row with vip true and prefer_vip false stays normal.
        if (regionList.get(position).selected && (((regionList.get(position).prefer_vip == true) && (regionList.get(position).vip == true)) || ((regionList.get(position).prefer_vip == false) && (regionList.get(position).vip == false)))) {
            holder.name.setTypeface(null, Typeface.BOLD);
        } else {
            holder.name.setTypeface(null, Typeface.NORMAL);
        }

        if (Statics.isSelectedProtocolSupportedInRegion(holder.root.getContext(), regionList.get(position))) {
            holder.name.setTextColor(holder.root.getContext().getColor(R.color.gray_100));
        } else {
            holder.name.setTextColor(holder.root.getContext().getColor(R.color.gray_40));
        }

        // Links the row and its star for left and right key focus, so directional keys can move
        // between them.
        holder.root.setNextFocusRightId(holder.favouriteIndicator.getId());

        holder.favouriteIndicator.setNextFocusLeftId(holder.root.getId());

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the bound position can be stale after
                // list changes. A holder that is no longer in the list reports a negative position
                // and is ignored.
                if ((holder.getAdapterPosition() >= 0) && (holder.getAdapterPosition() < regionList.size())) {
                    if (!Statics.isSelectedProtocolSupportedInRegion(holder.root.getContext(), regionList.get(holder.getAdapterPosition()))) {
                        Statics.notSupportedProtocolInRegion(holder.root.getContext());
                        return;
                    }
                    if (onRegionClickedListener != null) {
                        // Passes the region's id and vip flag; the star handler below passes
                        // serverId.
                        onRegionClickedListener.onRegionClicked(regionList.get(holder.getAdapterPosition()).id, regionList.get(holder.getAdapterPosition()).vip);
                    }
                }
            }
        });

        // INVISIBLE rather than GONE keeps the tag's space in the layout. On tab 1 the tag is
        // hidden for every region.
        holder.vipTag.setVisibility(regionList.get(position).vip && (selectedTab != 1) ? View.VISIBLE : View.INVISIBLE);

        // Rows with id 0 hide the star but keep its space.
        holder.favouriteIndicator.setVisibility(regionList.get(position).id != 0 ? View.VISIBLE : View.INVISIBLE);
        holder.favouriteIndicator.setImageResource(regionList.get(position).favourite ? R.drawable.favourite_selected : R.drawable.favourite_not_selected);
        holder.favouriteIndicator.setOnClickListener(view -> {
            if ((onRegionClickedListener != null) && (holder.getAdapterPosition() >= 0)) {
                onRegionClickedListener.onFavouriteClicked(regionList.get(holder.getAdapterPosition()).serverId);
            }
        });

        holder.separatorLine.setVisibility((position != (regionList.size() - 1)) ? View.VISIBLE : View.GONE);

        // One-shot: when the region with this serverId is bound, its star takes focus and the
        // request is cleared, so later rebinds do not pull focus back.
        if (intRequestFocusOnceForId == regionList.get(holder.getAdapterPosition()).serverId) {
            holder.favouriteIndicator.requestFocus();
            intRequestFocusOnceForId = -1;
        }
    }

    @NonNull
    @Override
    public VpnRegionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VpnRegionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vpn_region, parent, false));
    }

    public void setRegionList(List<VpnRegion> regionList, int selectedTab) {
        // The list is kept as given, not copied. selectedTab affects only whether the VIP tag
        // shows.
        this.regionList = regionList;
        this.selectedTab = selectedTab;
        this.notifyDataSetChanged();
    }

    public static class VpnRegionViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView regionFlag;
        public TextView groupName;
        public TextView name;
        public View vipTag;
        public View separatorLine;
        public ImageView favouriteIndicator;

        public VpnRegionViewHolder(@NonNull View itemView) {
            super(itemView);

            root = itemView;
            regionFlag = itemView.findViewById(R.id.region_flag);
            groupName = itemView.findViewById(R.id.region_group_name);
            name = itemView.findViewById(R.id.region_name);
            vipTag = itemView.findViewById(R.id.region_vip_tag);
            separatorLine = itemView.findViewById(R.id.region_item_separator);
            favouriteIndicator = itemView.findViewById(R.id.region_favourite_indicator);
        }
    }

    /**
     * Row taps arrive only for regions that support the selected protocol; star taps arrive
     * regardless of protocol support.
     */
    public interface OnRegionClickedListener {
        public void onRegionClicked(int serverId, boolean vip);

        public void onFavouriteClicked(int serverId);
    }
}
