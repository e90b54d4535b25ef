/*
 * Shows the privacy policy settings screen: a checkbox showing whether the policy is stored as
 * accepted, a button that opens the full policy, and a row that leads to declining it. Declining
 * goes through declinePrivacyPolicy, which acts only after the user confirms. It then clears the
 * stored acceptance, disconnects the VPN and closes the hosting activity.
 */
package com.cylenia.vpn.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

public class PrivacyPolicyFragment extends AppFragment {

    public View mainView;
    public static final String TAG = Statics.dc("");

    public static PrivacyPolicyFragment newInstance() {

        Bundle args = new Bundle();
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Asks for confirmation before declining. The positive button runs its three steps in order:
     * it resets the stored acceptance, then disconnects the VPN, then finishes the activity. The
     * negative button changes nothing and only dismisses the dialog.
     */
    public final void declinePrivacyPolicy()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.decline_privacy_policy);
        builder.setMessage(R.string.decline_privacy_policy_message);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Preferences.resetPrivacyPolicy();
                AppClass.getVpnStatusUtil().disconnectVpn();
                getActivity().finish();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_policy, null, false);

        mainView.findViewById(R.id.back_button).setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());

        CheckBox checkBox = mainView.findViewById(R.id.accept_policy_setting_checkbox);
        // The checkbox only reflects the stored state and is set once when the view is created;
        // this screen never writes it back.
        checkBox.setChecked(Preferences.isPrivacyPolicyAccepted());

        // Tapping the setting row always opens the decline dialog, whatever the checkbox shows, so
        // this screen can withdraw acceptance but cannot grant it.
        mainView.findViewById(R.id.accept_policy_setting).setOnClickListener( view -> declinePrivacyPolicy() );
        mainView.findViewById(R.id.full_privacy_policy_button).setOnClickListener(view -> {
            Statics.openPrivacyPolicyLink(getActivity());
        });




        return mainView;
    }


}
