package com.cylenia.vpn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.items.AllowedApplicationListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows installed apps with icons and checkboxes so the user can choose which apps use the VPN.
 * The adapter keeps a full list and a filtered list that hold the same item objects, so a checked
 * flag changed through one is visible through the other. Replacing the data re-applies the last
 * filter. Tapping a row flips the item's checked flag and notifies the listener. The package-name
 * getters always read the full list, whatever filter is active.
 */
public class AllowedApplicationsAdapter extends RecyclerView.Adapter<AllowedApplicationsAdapter.AllowedAppView> {
    public List<AllowedApplicationListItem> allowedApplicationListItems = Collections.synchronizedList(new ArrayList<>());
    /**
     * The subset actually displayed; positions passed to bind refer to this list, not the full
     * one.
     */
    public List<AllowedApplicationListItem> filteredApplicationListItems = Collections.synchronizedList(new ArrayList<>());
    public final String TAG = getClass().getName();
    public Context context;
    /**
     * The last filter text, kept so `setAllowedApplicationListItems` can re-apply it.
     */
    public String filter = "";
    public AllowedAppClickedListener allowedAppClickedListener;

    public List<AllowedApplicationListItem> getAllowedApplicationListItems() {
        return allowedApplicationListItems;
    }

    /**
     * Copies the caller's items into the existing synchronized list rather than keeping the
     * caller's list, then rebuilds the filtered view.
     */
    public void setAllowedApplicationListItems(List<AllowedApplicationListItem> allowedApplicationListItems) {
        this.allowedApplicationListItems.clear();
        this.allowedApplicationListItems.addAll(allowedApplicationListItems);
        filterList(filter);
    }

    public AllowedApplicationsAdapter(Context context, AllowedAppClickedListener allowedAppClickedListener) {
        this.context = context;
        this.allowedAppClickedListener = allowedAppClickedListener;
    }

    public interface AllowedAppClickedListener {
        void onItemClicked();
    }

    @NonNull
    @Override
    public AllowedAppView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_allowed_application, parent, false);
        return new AllowedAppView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllowedAppView holder, int position) {
        List<AllowedApplicationListItem> allowedApplicationListItems = getAllowedApplicationListItems();
        holder.root.setTag(holder.getAdapterPosition());


        //**SET ICON**/
        holder.imageView.setImageDrawable(filteredApplicationListItems.get(position).icon);

        //**SET TITLE**/
        holder.appTitle.setText(filteredApplicationListItems.get(position).title);

        // The row, not the checkbox, handles taps; each tap inverts the item's flag, updates the
        // box, and then notifies the listener.
        holder.root.setOnClickListener(view -> {
            boolean checked = !filteredApplicationListItems.get(position).checked;

            holder.checkBox.setChecked(checked);
            filteredApplicationListItems.get(position).checked = checked;
            for (int index = 0; index < allowedApplicationListItems.size(); index++) {
                if (allowedApplicationListItems.get(index).appPackage == filteredApplicationListItems.get(position).appPackage) {
                    allowedApplicationListItems.get(index).checked = checked;
                    break;
                }
            }

            if (allowedAppClickedListener != null)
                allowedAppClickedListener.onItemClicked();
        });

        // The old listener is cleared before the bound value is set, so setting it cannot fire a
        // listener left on a recycled view. Making the box non-clickable leaves the row tap as the
        // only way to toggle.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setClickable(false);
        holder.checkBox.setChecked(filteredApplicationListItems.get(position).checked);

        // The separator is hidden for the position equal to the filtered list's last index.
        holder.separatorLine.setVisibility(position == filteredApplicationListItems.size() - 1 ? View.GONE : View.VISIBLE);
    }


    /**
     * An empty text shows every item. Otherwise the match is a case-insensitive substring test on
     * the title; for example, "MA" matches both "Maps" and "Gmail". The full list is re-notified
     * afterwards.
     */
    public void filterList(String newText) {
        filter = newText;
        filteredApplicationListItems.clear();
        if (newText.isEmpty())
            filteredApplicationListItems.addAll(getAllowedApplicationListItems());
        else {
            for (AllowedApplicationListItem allowedApplicationListItem : getAllowedApplicationListItems()) {
                if (allowedApplicationListItem.title.toLowerCase().contains(newText.toLowerCase()))
                    filteredApplicationListItems.add(allowedApplicationListItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every item in the full list, including rows hidden by the filter. Shared objects make
     * visible rows reflect the change on refresh.
     */
    public void enableDisableAll(boolean enable) {
        for (AllowedApplicationListItem allowedApplicationListItem : getAllowedApplicationListItems())
            allowedApplicationListItem.checked = enable;
        notifyDataSetChanged();
    }

    public List<String> getUncheckedAppsList() {
        List<String> appList = new ArrayList<>();
        for (AllowedApplicationListItem allowedApplicationListItem : getAllowedApplicationListItems()) {
            if (!allowedApplicationListItem.checked)
                appList.add(allowedApplicationListItem.appPackage);
        }
        return appList;
    }

    /**
     * If anything is checked, this app's own package is appended when absent, e.g. [a, b] becomes
     * [a, b, own]. An empty selection stays empty.
     */
    public List<String> getCheckedAppsList() {
        List<String> appList = new ArrayList<>();
        for (AllowedApplicationListItem allowedApplicationListItem : getAllowedApplicationListItems()) {
            if (allowedApplicationListItem.checked)
                appList.add(allowedApplicationListItem.appPackage);
        }

        if (appList.size() > 0 && !appList.contains(AppClass.instance.getPackageName()))
            appList.add(AppClass.instance.getPackageName());


        return appList;
    }


    @Override
    public int getItemCount() {
        return filteredApplicationListItems.size();
    }


    public static class AllowedAppView extends RecyclerView.ViewHolder {
        public View root;
        public TextView appTitle;
        public ImageView imageView;
        public CheckBox checkBox;
        public View separatorLine;

        public AllowedAppView(@NonNull View itemView) {
            super(itemView);
            this.root = itemView;
            this.appTitle = itemView.findViewById(R.id.allowed_app_title);
            this.checkBox = root.findViewById(R.id.allowed_app_checkbox);
            this.imageView = root.findViewById(R.id.allowed_app_icon);
            this.separatorLine = root.findViewById(R.id.separator_line);
        }
    }
}
