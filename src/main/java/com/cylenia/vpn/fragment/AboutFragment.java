/*
 * About screen. onCreateView inflates the layout and wires the buttons: back, privacy policy,
 * support and follow-us screens through NavigationManager, and a tap on the ID row that copies the
 * device ID to the clipboard. Each onResume refills the version and device ID text through
 * showView.
 */
package com.cylenia.vpn.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Statics;

public class AboutFragment extends AppFragment {
    public static final String TAG = Statics.dc("");
    private View mainView;

    public static AboutFragment newInstance() {
        Bundle args = new Bundle();
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here; the fragment framework
        // attaches the view this method returns.
        mainView = inflater.inflate(R.layout.fragment_about, null,  false);

        mainView.findViewById(R.id.back_button).setOnClickListener(view -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });

        mainView.findViewById(R.id.settings_privacy_policy).setOnClickListener(view -> {
            NavigationManager.showPolicyFragment(((AppCompatActivity) getActivity()), R.id.fragment_container);
        });

        mainView.findViewById(R.id.settings_support).setOnClickListener(view -> {
            NavigationManager.showSupportFragment(((AppCompatActivity) getActivity()), R.id.fragment_container);
        });

        mainView.findViewById(R.id.about_app_id_container).setOnClickListener(view -> {
            // Copies the same ID that showView displays, taken from a new DeviceIdProvider on each
            // tap.
            Statics.copyStringToClipboard(new DeviceIdProvider().getDeviceId(getActivity()));
        });

        mainView.findViewById(R.id.about_follow_us).setOnClickListener(view -> {
            NavigationManager.showFollowUsFragment(((AppCompatActivity) getActivity()));
        });

        return mainView;
    }


    @Override
    public void onResume() {
        super.onResume();
        showView();
    }

    /**
     * Shows the package's integer versionCode, not its version name, together with the device ID.
     * If the package lookup throws NameNotFoundException, the version shown is "0".
     */
    private void showView(){
        int versionCode=0;
        try {
            versionCode =  getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        String versionName="" + versionCode;
        ((TextView) mainView.findViewById(R.id.app_version)).setText(versionName);

        String deviceId = new DeviceIdProvider().getDeviceId(getActivity());
        ((TextView) mainView.findViewById(R.id.app_id)).setText(deviceId);

    }

}
