/*
 * Settings screen with three data-sharing checkboxes, each bound to a boolean preference that
 * defaults to true when unset. Each checkbox gets its saved state before its change listener is
 * attached, so loading the screen neither writes back nor calls setupFirebase. The checkboxes
 * themselves are made non-clickable and their surrounding rows flip them instead, so the change
 * listener is the one place that writes each preference. For the crash and statistics options the
 * listener also calls AppClass.setupFirebase; the app-data option only stores the value.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

public class DataCollectionFragment extends AppFragment
{
    public View mainView;

    public static final String TAG = Statics.dc("");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated against the container for layout params but not attached; the fragment manager
        // adds the returned view.
        mainView = inflater.inflate(R.layout.fragment_data_collection, container, false);

        mainView.findViewById(R.id.back_button).setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());

        ((CheckBox)mainView.findViewById(R.id.accept_app_data_collection_checkbox)).setChecked(Preferences.getBoolean("app_data_enabled", true)); // init state

        ((CheckBox)mainView.findViewById(R.id.accept_app_data_collection_checkbox)).setOnCheckedChangeListener((compoundButton, state) -> Preferences.setBoolean("app_data_enabled", state));

        // A tap on the checkbox itself does nothing. The row handler below flips it, and the
        // listener above persists the new state.
        mainView.findViewById(R.id.accept_app_data_collection_checkbox).setClickable(false);

        // Inverts the current state. setChecked then fires the change listener, which stores
        // app_data_enabled.
        mainView.findViewById(R.id.accept_app_data_collection_setting).setOnClickListener(view -> {

            ((CheckBox)mainView.findViewById(R.id.accept_app_data_collection_checkbox)).setChecked(!((CheckBox)mainView.findViewById(R.id.accept_app_data_collection_checkbox)).isChecked());
        });

        ((CheckBox)mainView.findViewById(R.id.accept_crash_data_checkbox)).setChecked(Preferences.getBoolean("firebase_crashlytics_data_enabled", true));

        ((CheckBox)mainView.findViewById(R.id.accept_crash_data_checkbox)).setOnCheckedChangeListener((compoundButton, state)->{

            // The value is stored before setupFirebase runs, so any read of this key there sees
            // the new choice.
            Preferences.setBoolean("firebase_crashlytics_data_enabled", state);

            // Runs on every change, in both directions, using the hosting activity as context.
            AppClass.setupFirebase(getActivity());
        });

        // Same row-only toggling as the app-data option.
        mainView.findViewById(R.id.accept_crash_data_checkbox).setClickable(false);

        // Flipping the checkbox triggers the listener above, which saves the key and calls
        // setupFirebase.
        mainView.findViewById(R.id.accept_crash_data_collection_setting).setOnClickListener(view -> {

            ((CheckBox)mainView.findViewById(R.id.accept_crash_data_checkbox)).setChecked(!((CheckBox)mainView.findViewById(R.id.accept_crash_data_checkbox)).isChecked());
        });

        ((CheckBox)mainView.findViewById(R.id.accept_statistic_data_checkbox)).setChecked(Preferences.getBoolean("firebase_analytics_data_enabled", true));

        ((CheckBox)mainView.findViewById(R.id.accept_statistic_data_checkbox)).setOnCheckedChangeListener((compoundButton, state) -> {

            // Stored before setupFirebase, matching the crash-data listener's order.
            Preferences.setBoolean("firebase_analytics_data_enabled", state);

            AppClass.setupFirebase(getActivity());
        });

        // Row-only toggling again: the checkbox passes no clicks of its own.
        mainView.findViewById(R.id.accept_statistic_data_checkbox).setClickable(false);

        // Flipping here is the only user path into the statistics listener.
        mainView.findViewById(R.id.accept_statistical_data_collection_setting).setOnClickListener(view -> {

            ((CheckBox)mainView.findViewById(R.id.accept_statistic_data_checkbox)).setChecked(!((CheckBox)mainView.findViewById(R.id.accept_statistic_data_checkbox)).isChecked());

        });

        // Sets the status bar color each time the view is built, with gray_0 as the color.
        Statics.setStatusColor(getActivity(), R.color.gray_0, true);

        return mainView;
    }

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static DataCollectionFragment newInstance()
    {
        Bundle args = new Bundle();

        DataCollectionFragment fragment = new DataCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
