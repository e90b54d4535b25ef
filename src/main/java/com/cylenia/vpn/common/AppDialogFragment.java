/*
 * Base dialog fragment that gives subclasses the dependency roots through the hosting activity and
 * reports each dialog as a screen when it starts. Attachment is tracked in a flag that onAttach
 * sets and onDetach clears. Every dependency getter reaches the roots by casting getActivity, so
 * the getters work only while the fragment is attached to an AppActivity.
 */
package com.cylenia.vpn.common;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cylenia.vpn.dialogs.ConfigurationChangedDialog;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.PerAppSettingsRecommendationDialog;
import com.cylenia.vpn.dialogs.VipRequiredDialog;
import com.cylenia.vpn.fragment.AdLoadingFragment;
import com.cylenia.vpn.fragment.GBillingDialog;
import com.cylenia.vpn.fragment.RedeemTokenDialog;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.FirebaseHelper;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class AppDialogFragment extends DialogFragment {

    /**
     * Volatile, so a read on another thread sees the latest lifecycle write.
     */
    public volatile boolean fragmentAttached = false;
    public final String TAG = this.getClass().getName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        fragmentAttached = true;
    }

    @Override
    public void onDetach() {

        super.onDetach();
        fragmentAttached = false;
    }

    public DeviceIdProvider getDeviceIdProvider() {

        return this.getAppCompositionRoot().getDeviceIdProvider();
    }

    public AppCompositionRoot getAppCompositionRoot() {

        // Throws ClassCastException if the host is not an AppActivity, and NullPointerException if
        // getActivity returns null because the fragment is detached.
        return ((AppActivity) this.getActivity()).getAppCompositionRoot();
    }

    public ActivityCompositionRoot getActivityCompositionRoot() {

        return ((AppActivity) this.getActivity()).getActivityCompositionRoot();
    }

    public DialogFactory getDialogFactory() {

        return this.getActivityCompositionRoot().getDialogFactory();
    }

    public boolean isTvDevice() {

        return this.getActivityCompositionRoot()
            .getDeviceInfo()
            .isDeviceTv();
    }

    public ApiPreferences getApiPreferences() {

        return getActivityCompositionRoot().getApiPreferences();
    }

    public AdsLoader getAdsLoader() {

        return this.getActivityCompositionRoot().getAdsLoader();
    }

    @Override
    public void onStart() {

        super.onStart();
        // The name reported here comes from getFragmentName, so analytics and the log entry use
        // the same label.
        FirebaseHelper.reportScreenView(this.getFragmentName());
        AppLogger.log("onStart: " + this.getFragmentName());
    }

    public final String getFragmentName() {

        // Listed dialogs get fixed literal names. Because instanceof also matches subclasses, a
        // subclass of a listed dialog reports its parent's name, and any other class falls back to
        // its simple class name.
        return this instanceof AdLoadingFragment ? "AdLoadingFragment" :
            (this instanceof GBillingDialog ? "GBillingDialog" :
                (this instanceof RedeemTokenDialog ? "RedeemTokenDialog" :
                    (this instanceof VipRequiredDialog ? "VipRequiredDialog" :
                        (this instanceof PerAppSettingsRecommendationDialog ? "PerAppSettingsRecommendationDialog" :
                            (this instanceof ConfigurationChangedDialog ? "ConfigurationChangedDialog" : this.getClass().getSimpleName())))));
    }
}
