/*
 * Presents the privacy policy during the introduction and moves on once it is accepted and the
 * app's init data has arrived. Tapping agree records the acceptance time and queues an update on
 * the app-wide ApiQueue. The results come back as broadcasts, which the receiver routes either to
 * checkLicenseDataAndContinue or to an error toast. The receiver is registered in onResume and
 * unregistered in onPause. onResume also covers broadcasts missed while paused: it shows progress
 * if an init request is still running and otherwise checks straight away.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;

public class IntroductionPolicyFragment extends AppFragment {

    public static final String TAG = Statics.dc("");
    public View mainView;

    public IntroductionPolicyFragment() {

    }

    public static IntroductionPolicyFragment newInstance() {
        Bundle args = new Bundle();

        IntroductionPolicyFragment fragment = new IntroductionPolicyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_introduction_policy, container, false);

        ((ImageView) mainView.findViewById(R.id.introduction_step_image)).setImageResource(R.drawable.introduction_step1_image);

        ((TextView) mainView.findViewById(R.id.introduction_step_text1)).setText(R.string.privacy_policy);
        ((TextView) mainView.findViewById(R.id.introduction_step_text2)).setText(R.string.privacy_policy_message);

        String linkText = getString(R.string.privacy_policy_link);
        SpannableString linkSpannableString = new SpannableString(linkText);
        // The underline spans the whole text, from index 0 to its length, so the view reads as a
        // link; taps are handled by the listener set below.
        linkSpannableString.setSpan(new UnderlineSpan(), 0, linkSpannableString.length(), 0);

        ((TextView) mainView.findViewById(R.id.full_privacy_policy_link)).setText(linkSpannableString);
        mainView.findViewById(R.id.full_privacy_policy_link).setOnClickListener(view -> {
            Statics.openPrivacyPolicyLink(getActivity());
        });

        mainView.findViewById(R.id.agree_button).setOnClickListener(view -> {
            // Acceptance is stored as a timestamp before the update action is queued. The progress
            // dialog shown here stays up until one of the broadcasts handled by broadcastReceiver
            // hides it.
            Preferences.resetPrivacyPolicy();
            Preferences.setLong("privacy_policy_accepted_time", System.currentTimeMillis());
            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
            showProgressDialog();
        });

        mainView.findViewById(R.id.close_button).setOnClickListener(view -> {
            // Declining finishes the hosting activity rather than moving on in the introduction.
            Preferences.resetPrivacyPolicy();
            getActivity().finish();
        });

        Statics.setStatusColor(getActivity(), R.color.white, true);
        return mainView;
    }

    /**
     * Always hides progress, but navigates only when the stored "tsv1" value is above 0; otherwise
     * the user stays on this screen. This fragment is popped before the connection fragment is
     * placed in R.id.fragment_container, and a silent license check is then started.
     */
    public final void checkLicenseDataAndContinue() {
        hideProgressDialog();
        if (Preferences.getLong("tsv1") > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            NavigationManager.showConnectionFragment((AppCompatActivity) getActivity(), R.id.fragment_container);
            AppClass.instance.getApiComms().silentLicenseCheck();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver exists only between onResume and onPause, so broadcasts sent while paused
        // are not delivered here.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("init_info_updated");
        filter.addAction("init_info_update_error");
        filter.addAction("action_config_downloaded");
        getActivity().registerReceiver(broadcastReceiver, filter);

        // If init finished while the fragment was paused, its broadcast was missed, so the license
        // data is checked directly.
        if (ApiComms.API_INIT_IN_PROGRESS) {
            showProgressDialog();
        } else {
            checkLicenseDataAndContinue();
        }
    }

    /**
     * No connectivity overrides any message. A non-empty message is mapped through ErrorHelper,
     * and an empty one falls back to the generic network error. For example,
     * init_info_update_error passes "", so an online device sees the network_error text.
     */
    public final void showErrorMessage(String message) {
        if (!DeviceNetworkInfoUtil.connectedToInternet(getActivity())) {
            message = getString(R.string.connection_error);
        } else if (!message.isEmpty()) {
            message = ErrorHelper.getErrorMessage(getActivity(), message);
        } else {
            message = getString(R.string.network_error);
        }

        AppClass.showToast(message);
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("init_info_updated")) {
                checkLicenseDataAndContinue();
            } else if (intent.getAction().equals("init_info_update_error")) {
                hideProgressDialog();
                showErrorMessage("");
            } else if (intent.getAction().equals("action_config_downloaded")) {
                hideProgressDialog();
                String errorMessage = "";
                // The "error" extra is optional; without it the empty message leads to the generic
                // network error.
                if (intent.getExtras() != null && intent.getExtras().containsKey("error")) {
                    errorMessage = intent.getExtras().getString("error");
                }
                showErrorMessage(errorMessage);
            }
        }
    };
}
