/*
 * Shows the support screen, with a back button, a contact-support link and an option to send logs.
 * Sending logs first asks for confirmation in a dialog. On yes, a background thread adds device
 * information to the log, sets the report window, sends the logs, and then shows a toast on the
 * main thread.
 */
package com.cylenia.vpn.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.Statics;

import rnt.logginglib.Logger;

public class SupportFragment extends AppFragment {

    public static final String TAG = Statics.dc("");
    public View mainView;

    public static SupportFragment newInstance() {
        Bundle bundle = new Bundle();
        SupportFragment supportFragment = new SupportFragment();
        supportFragment.setArguments(bundle);
        return supportFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_support, null, false);
        // Back pops the activity's fragment back stack, returning to the screen that opened this
        // one.
        mainView.findViewById(R.id.back_button).setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());
        mainView.findViewById(R.id.support_contact_support_button).setOnClickListener(view -> Statics.openOpenSupportLink(getActivity()));
        mainView.findViewById(R.id.support_send_log).setOnClickListener(view -> showLogSendDialog());
        return mainView;
    }

    public final void prepareAndSendDebugLog() {
        // the activity is kept, as the user may leave this screen before the logs are sent
        Activity activity = getActivity();
        // Logging and sending run on a new thread so the upload does not block the UI.
        new Thread(() -> {
            // add device info to the log, then send the last three days of logs
            String deviceInformation = "Device_info: " + Statics.getDeviceInfo(activity);
            AppLogger.log(deviceInformation);
            // 259200000 ms is 3 × 24 × 60 × 60 × 1000, so the report starts at the timestamp three
            // days before now.
            Logger.setInnerLogToDebugReport(Statics.getTimeStampString(System.currentTimeMillis() - 259200000L));
            Logger.sendLogs(activity);
            Statics.mainThread(() -> {
                // The toast text comes from the application rather than the fragment, so it does
                // not need the fragment to still be attached.
                AppClass application = (AppClass) activity.getApplication();
                AppClass.showToast(application.getString(R.string.log_sent));
            });
        }).start();
    }

    public final void showLogSendDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.log_send));
        builder.setMessage(getString(R.string.log_send_message));
        builder.setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> {
            prepareAndSendDebugLog();
        });
        // "No" does nothing beyond letting the dialog close.
        builder.setNegativeButton(getString(R.string.no), (dialogInterface, i) -> {

        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
