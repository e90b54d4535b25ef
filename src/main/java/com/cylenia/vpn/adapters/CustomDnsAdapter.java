/*
 * Lists the user's custom DNS entries from the Room database. Each row shows an active checkbox,
 * the address and a remove button. Row and remove taps report the entry's database id, not its
 * list index, to the listener, which decides what to do.
 */
package com.cylenia.vpn.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.database.items.DnsEntry;

import java.util.ArrayList;
import java.util.List;

public class CustomDnsAdapter extends RecyclerView.Adapter<CustomDnsAdapter.CustomDnsView> {
    public List<DnsEntry> dnsList = new ArrayList<>();
    public Fragment fragment;
    public SelectRemoveCustomDnsListener removeCustomDnsListener;

    public CustomDnsAdapter(Fragment fragment, SelectRemoveCustomDnsListener removeCustomDnsListener) {
        this.fragment = fragment;
        this.removeCustomDnsListener = removeCustomDnsListener;
    }

    /**
     * Room queries run on a new background thread. The result is posted back to the main thread
     * before the adapter changes, because adapter updates must happen on the UI thread. Call this
     * again to refresh after the listener changes data.
     */
    public void initList() {
        new Thread(() -> {
            List<DnsEntry> customDnsList = AppClass.getDatabase().data().getCustomDnsList();
            new Handler(Looper.getMainLooper()).post(() -> setDnsList(customDnsList));
        }).start();
    }

    @NonNull
    @Override
    public CustomDnsView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomDnsView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_removable_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CustomDnsView holder, int position) {
        holder.checkBox.setClickable(false);
        holder.checkBox.setChecked(dnsList.get(position).active);

        // The position is read at click time through `getAdapterPosition`, so the id matches the
        // row as it is currently placed.
        holder.itemView.setOnClickListener(v -> {
            if (removeCustomDnsListener != null)
                removeCustomDnsListener.onSelected(dnsList.get(holder.getAdapterPosition()).id);
        });

        holder.title.setText(dnsList.get(position).address);

        holder.remove.setOnClickListener(v -> {
            if (removeCustomDnsListener != null)
                removeCustomDnsListener.onRemoveClicked(dnsList.get(holder.getAdapterPosition()).id);
        });

        // `INVISIBLE` hides the last row's separator but keeps its space.
        holder.separator.setVisibility(position == dnsList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }


    @Override
    public int getItemCount() {
        return dnsList.size();
    }

    public static class CustomDnsView extends RecyclerView.ViewHolder {
        public TextView title;
        public View remove;
        public View separator;
        public CheckBox checkBox;


        public CustomDnsView(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_checkbox);
            title = itemView.findViewById(R.id.item_title);
            remove = itemView.findViewById(R.id.item_remove);
            separator = itemView.findViewById(R.id.separator_line);
        }
    }

    /**
     * Stores the given list reference rather than a copy and refreshes every row.
     */
    public void setDnsList(List<DnsEntry> dnsList) {
        this.dnsList = dnsList;
        notifyDataSetChanged();
    }

    public interface SelectRemoveCustomDnsListener {
        void onSelected(int dnsId);

        void onRemoveClicked(int dnsId);
    }
}
