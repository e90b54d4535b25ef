/*
 * Informational screen whose back button pops it off the stack. Its settings button opens the
 * system VPN settings screen when an activity handles the "android.net.vpn.SETTINGS" action, and
 * shows a toast otherwise.
 */
package com.cylenia.vpn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;

public class KillSwitchFragment extends AppFragment {

    public static final String TAG = Statics.dc("");
    public View mainView;

    public KillSwitchFragment() {

    }

    public static KillSwitchFragment newInstance() {
        Bundle args = new Bundle();

        KillSwitchFragment fragment = new KillSwitchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_killswitch, null, false);

        mainView.findViewById(R.id.back_button).setOnClickListener(view -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        mainView.findViewById(R.id.network_settings_button).setOnClickListener(view -> {
            // The resolveActivity check keeps startActivity from being called when no activity
            // matches this implicit action, which would throw ActivityNotFoundException.
            Intent intent = new Intent("android.net.vpn.SETTINGS");
            // The flag makes the settings screen open in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                AppClass.showToast(getString(R.string.feature_not_available));
            }
        });

        return mainView;
    }
}
