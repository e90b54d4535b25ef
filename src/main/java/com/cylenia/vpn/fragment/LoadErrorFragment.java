/*
 * Error screen that shows the application id from DeviceIdProvider, copies that id to the
 * clipboard when tapped, and opens the support link from its button.
 */
package com.cylenia.vpn.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.Statics;

public class LoadErrorFragment extends AppFragment {

    public View mainView;

    public LoadErrorFragment() {

    }

    public static LoadErrorFragment newInstance() {
        Bundle args = new Bundle();

        LoadErrorFragment fragment = new LoadErrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The id is fetched again from DeviceIdProvider instead of being read from the label, so the
     * copied text lacks the "Application ID: " prefix. "id" is only the clip's description label.
     */
    public final void copyIdToClipboard() {
        String clipboardText = new DeviceIdProvider().getDeviceId(getActivity());
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("id", clipboardText);
        clipboard.setPrimaryClip(clip);

        AppClass application = ((AppClass) getActivity().getApplication());
        AppClass.showToast(getString(R.string.copied_to_clipboard));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_loading_error, null, false);
        ((TextView) mainView.findViewById(R.id.application_id)).setText(getString(R.string.application_id) + ": " + new DeviceIdProvider().getDeviceId(getActivity()));
        // Tapping the id label copies the bare id and confirms it with a toast.
        mainView.findViewById(R.id.application_id).setOnClickListener(view -> copyIdToClipboard());
        Statics.setStatusColor(getActivity(), R.color.white, true);
        mainView.findViewById(R.id.full_privacy_policy_button).setOnClickListener(view -> Statics.openOpenSupportLink(getActivity()));
        return mainView;
    }
}
