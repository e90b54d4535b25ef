/*
 * Shows the app's language choices as checkable rows and lets a tap switch the language. The list
 * is fetched once, in the constructor. Each bind ticks the row whose code matches the stored
 * "selected_language" preference. A row tap writes that preference, refreshes the rows and
 * recreates the hosting activity.
 */
package com.cylenia.vpn.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.Preferences;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageItemView> {

    public List<AppSupportedLanguagesUtil.AppLanguage> languageList;

    public MainActivity mainActivity;

    public LanguageAdapter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // This is the only place in this class where the list is filled, so later changes to the
        // supported languages need a new adapter.
        languageList = AppSupportedLanguagesUtil.getLanguageList(mainActivity);
    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageItemView holder, int position) {
        holder.name.setText(languageList.get(position).countryName);

        // Hides the divider only on the last row: with three languages, positions 0 and 1 show it
        // and position 2 does not.
        holder.separator.setVisibility((position != (languageList.size() - 1)) ? View.VISIBLE : View.GONE);

        // The comparison ignores case and falls back to "default" when nothing is stored, so no
        // row is ticked unless some language code equals "default".
        if (Preferences.getString("selected_language", "default").equalsIgnoreCase(languageList.get(position).countryCode)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // The box only shows state; taps go to the whole row's listener below.
        holder.checkBox.setClickable(false);

        holder.root.setOnClickListener(v -> {
            // The preference is written before the refresh and the recreate, so rows rebound by
            // notifyDataSetChanged already read the new code.
            Preferences.setString("selected_language", languageList.get(position).countryCode);
            this.notifyDataSetChanged();
            mainActivity.recreate();
        });
    }

    @NonNull
    @Override
    public LanguageItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectable_list_item, parent, false);
        return new LanguageItemView(view);
    }

    public static class LanguageItemView extends RecyclerView.ViewHolder {

        public View root;
        public TextView name;
        public TextView description;
        public CheckBox checkBox;
        public View separator;

        public LanguageItemView(@NonNull View itemView) {
            super(itemView);

            root = itemView;
            name = itemView.findViewById(R.id.item_title);
            description = itemView.findViewById(R.id.item_description);
            checkBox = itemView.findViewById(R.id.item_checkbox);
            separator = itemView.findViewById(R.id.separator_line);
        }
    }
}
