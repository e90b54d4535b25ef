/*
 * Modal form of the privacy-policy consent. Agree records the acceptance time and dismisses the
 * dialog, while close finishes the host activity. onStart sizes the window and makes the dialog
 * non-cancelable, so those two buttons are the only ways out.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cylenia.vpn.R;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

public class PrivacyPolicyDialog extends DialogFragment {

    public static final String TAG = Statics.dc("");
    public View mainView;

    public PrivacyPolicyDialog() {

    }

    public static PrivacyPolicyDialog newInstance() {
        Bundle args = new Bundle();

        PrivacyPolicyDialog fragment = new PrivacyPolicyDialog();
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
        mainView = inflater.inflate(R.layout.fragment_privacy_policy_dialog, null, false);

        mainView.findViewById(R.id.full_privacy_policy_link).setOnClickListener(view -> {
            Statics.openPrivacyPolicyLink(getActivity());
        });

        mainView.findViewById(R.id.agree_button).setOnClickListener(view -> {
            Preferences.resetPrivacyPolicy();
            // The bookkeeping matches the introduction screen's agree button, but here the dialog
            // only dismisses and no update action is queued.
            Preferences.setLong("privacy_policy_accepted_time", System.currentTimeMillis());
            getDialog().dismiss();
        });

        mainView.findViewById(R.id.close_button).setOnClickListener(view -> {
            Preferences.resetPrivacyPolicy();
            getActivity().finish();
        });

        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();

        int dialogWidth;
        int width = getResources().getConfiguration().smallestScreenWidthDp;

        // At a smallest width of 600dp or more, the width is a fixed 400dp converted with density;
        // for example, density 2.0 gives 800 px. Otherwise it is 80% of the screen width; for
        // example, 1080 px gives 864.
        if (width >= 600) {
            dialogWidth = (int) (400 * getResources().getDisplayMetrics().density);
        } else {
            dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
        }

        getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back presses and outside touches no longer dismiss the dialog; the user must press agree
        // or close.
        getDialog().setCancelable(false);
    }
}
