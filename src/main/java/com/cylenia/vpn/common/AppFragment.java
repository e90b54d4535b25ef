/*
 * Base fragment for the app's screens: it reaches the dependency roots through the hosting
 * AppActivity, manages one reusable progress dialog and runs shared lifecycle work. On start it
 * reports the screen and tells MainActivity which fragment is active. It then picks either the
 * configuration-changed dialog or the per-app recommendation check, and finally preloads an ad for
 * non-VIP users. On resume it installs a TV navigation listener and sets up the ad provider, and
 * on pause it removes the listener. Subclasses change TV key handling by overriding
 * onTvNavigationEvent.
 */
package com.cylenia.vpn.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.dialogs.AlertDialogUtil;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.PerAppSettingsRecommendationDialog;
import com.cylenia.vpn.fragment.AboutFragment;
import com.cylenia.vpn.fragment.AddCustomDnsFragment;
import com.cylenia.vpn.fragment.ConnectionFragment;
import com.cylenia.vpn.fragment.CustomDnsFragment;
import com.cylenia.vpn.fragment.DataCollectionFragment;
import com.cylenia.vpn.fragment.DeleteAccountFragment;
import com.cylenia.vpn.fragment.DnsSettingsFragment;
import com.cylenia.vpn.fragment.FollowUsFragment;
import com.cylenia.vpn.fragment.FragmentAllowedApplicationsList;
import com.cylenia.vpn.fragment.IntroductionFragment;
import com.cylenia.vpn.fragment.IntroductionPageFragment;
import com.cylenia.vpn.fragment.IntroductionPolicyFragment;
import com.cylenia.vpn.fragment.KillSwitchFragment;
import com.cylenia.vpn.fragment.LanguageSelectFragment;
import com.cylenia.vpn.fragment.LoadErrorFragment;
import com.cylenia.vpn.fragment.LoginFragment;
import com.cylenia.vpn.fragment.NetworkTestFragment;
import com.cylenia.vpn.fragment.PrivacyPolicyFragment;
import com.cylenia.vpn.fragment.ProfileSettings;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.fragment.RegisterFragment;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.fragment.SupportFragment;
import com.cylenia.vpn.fragment.protocolselect.ProtocolSelectFragment;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationInputListener;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.FirebaseHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class AppFragment extends Fragment {

    @Nullable
    public ProgressDialog pd = null;
    /**
     * Set in onAttach and cleared in onDetach; volatile, so other threads see the latest write.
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

    /**
     * Returns true when the fragment cannot use its UI. That covers a missing context
     * (requireContext throws IllegalStateException when detached), a missing activity or
     * resources, a fragment that is not visible, or a failed string lookup. A fragment that is
     * attached but hidden also counts as not attached.
     */
    public boolean isNotAttached() {

        Context context = null;
        try {
            context = requireContext();
        } catch (IllegalStateException ignored) {
        }
        boolean appName = false;
        // Looking up a known string probes that resources are reachable. Any exception leaves
        // appName false and makes the method return true.
        try {
            this.getString(R.string.app_name);
            appName = true;
        } catch (Exception ignored) {
        }
        return context == null || this.getActivity() == null || this.getContext() == null || this.getResources() == null || !this.isVisible() || !appName;
    }

    public AppClass getApplication() {

        // Requires an attached fragment: otherwise getActivity returns null and this call throws
        // NullPointerException.
        return ((AppClass) this.getActivity().getApplication());
    }

    public AppCompositionRoot getAppCompositionRoot() {

        // The cast requires the host to be an AppActivity. Every root-based getter below depends
        // on this and on the fragment being attached.
        return ((AppActivity) this.getActivity()).getAppCompositionRoot();
    }

    public DeviceIdProvider getDeviceIdProvider() {

        return this.getAppCompositionRoot().getDeviceIdProvider();
    }

    public ApiPreferences getApiPreferences() {

        return this.getAppCompositionRoot().getApiPreferences();
    }

    public ActivityCompositionRoot getActivityCompositionRoot() {

        return ((AppActivity) this.getActivity()).getActivityCompositionRoot();
    }

    public DialogFactory getDialogFactory() {

        return this.getActivityCompositionRoot().getDialogFactory();
    }

    public AlertDialogUtil getAlertDialogUtil() {

        return this.getActivityCompositionRoot().getAlertDialogUtil();
    }

    public DeviceNetworkInfoUtil getDeviceNetworkInfoUtil() {

        return this.getActivityCompositionRoot().getDeviceNetworkInfoUtil();
    }

    public boolean isTvDevice() {

        return this.getActivityCompositionRoot()
            .getDeviceInfo()
            .isDeviceTv();
    }

    public void showProgressDialog(String message) {

        // Dismisses any dialog already showing before reusing the same instance, so repeated calls
        // do not stack dialogs.
        this.hideProgressDialog();
        if (this.pd == null) {
            this.pd = new ProgressDialog(this.getActivity());
        }
        this.pd.setMessage(message);
        this.pd.show();
    }

    /**
     * Without a message argument, the reused dialog keeps whatever message an earlier
     * showProgressDialog(String) set on it.
     */
    public void showProgressDialog() {

        this.hideProgressDialog();
        if (this.pd == null) {
            this.pd = new ProgressDialog(this.getActivity());
        }
        this.pd.show();
    }

    public void hideProgressDialog() {

        if (this.pd != null) {
            this.pd.dismiss();
        }
    }

    @Override
    public void onStart() {

        super.onStart();
        FirebaseHelper.reportScreenView(this.getFragmentName());
        AppLogger.log("onStart: " + this.getFragmentName());
        // Only a MainActivity host records the active fragment by class name; other hosts skip
        // this step.
        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).setActiveFragmentForNavigation(this.getClass().getName());
        }
        // The configuration-changed dialog takes priority and also needs a non-null
        // MainActivity.instance. When it is shown, the recommendation check is not run during this
        // start.
        if (isConfigurationChanged() && MainActivity.instance != null) {
            this.getDialogFactory().showConfigurationChangedDialog();
        } else {
            this.showAppRecommendationDialog();
        }
        // Runs on every start, whichever dialog branch was taken.
        preloadAdForFreeConnection();
    }

    public final boolean isConfigurationChanged() {

        final long createTime = Preferences.getLong("last_app_info_update");
        // app info was updated within the last 5 minutes
        final boolean isThereNoUpdatesForLongTime = ((System.currentTimeMillis() - createTime) < 300000L);
        // True only inside the five-minute window and only when the ad provider the loader started
        // with differs from the server's provider number. Example: an update 120000 ms ago passes,
        // since 120000 < 300000. At 400000 ms the method returns false without asking the ads
        // loader, because && short-circuits.
        return isThereNoUpdatesForLongTime && !getAdsLoader().doesInitiatedProviderMatchWithServerConfig(getApiPreferences().getAdProviderNumber());
    }

    public final void preloadAdForFreeConnection() {
        // VIP users never trigger a preload. Everyone else asks the ads loader for the "free" ad
        // on every fragment start.
        if (!getApiPreferences().isUserVip()) {
            getAdsLoader().loadAd("free");
        }
    }

    public final String getFragmentName() {

        // The chain is checked top to bottom, and listed screens get fixed literal names. Since
        // instanceof matches subclasses, a subclass of a listed screen reports the listed name,
        // and unlisted classes fall back to getSimpleName.
        return this instanceof AboutFragment ? "AboutFragment" :
            (this instanceof AddCustomDnsFragment ? "AddCustomDnsFragment" :
                (this instanceof ConnectionFragment ? "ConnectionFragment" :
                    (this instanceof CustomDnsFragment ? "CustomDnsFragment" :
                        (this instanceof DataCollectionFragment ? "DataCollectionFragment" :
                            (this instanceof DnsSettingsFragment ? "DnsSettingsFragment" :
                                (this instanceof FragmentAllowedApplicationsList ? "FragmentAllowedApplicationsList" :
                                    (this instanceof IntroductionFragment ? "IntroductionFragment" :
                                        (this instanceof IntroductionPageFragment ? "IntroductionPageFragment" :
                                            (this instanceof IntroductionPolicyFragment ? "IntroductionPolicyFragment" :
                                                (this instanceof KillSwitchFragment ? "KillSwitchFragment" :
                                                    (this instanceof LanguageSelectFragment ? "LanguageSelectFragment" :
                                                        (this instanceof PrivacyPolicyFragment ? "PrivacyPolicyFragment" :
                                                            (this instanceof ProtocolSelectFragment ? "ProtocolSelectFragment" :
                                                                (this instanceof RegionsList ? "RegionsList" :
                                                                    (this instanceof Settings ? "Settings" :
                                                                        (this instanceof SupportFragment ? "SupportFragment" :
                                                                            (this instanceof LoadErrorFragment ? "LoadErrorFragment" :
                                                                                (this instanceof NetworkTestFragment ? "NetworkTestFragment" :
                                                                                    (this instanceof RegisterFragment ? "RegisterFragment" :
                                                                                        (this instanceof LoginFragment ? "LoginFragment" :
                                                                                            (this instanceof FollowUsFragment ? "FollowUsFragment" :
                                                                                                (this instanceof DeleteAccountFragment ? "DeleteAccountFragment" :
                                                                                                    (this instanceof ProfileSettings ? "ProfileSettings" : this.getClass().getSimpleName())))))))))))))))))))))));
    }

    public final void showAppRecommendationDialog() {

        //shown once, only when no allowed applications are set and the license was checked,
        //and only if no more than 2 hours passed since the tsv1 time
        final String tag = PerAppSettingsRecommendationDialog.TAG;
        // A stored license check time of exactly 0 is treated as never checked.
        final boolean licenseChecked = Preferences.getLong("license_check_time") != 0L;
        // Each early return logs its reason, so the log shows which condition stopped the dialog.
        if (Preferences.getBoolean("allowed_application_settings_recommendation_displayed")) {
            AppLogger.log("showAppRecommendationDialog: recommendation dialog was displayed");
            return;
        }
        // Any entry in either the included or the excluded list counts as per-app settings already
        // in use.
        if (Preferences.getIncludedApps().size() != 0 || Preferences.getExcludedApps().size() != 0) {
            AppLogger.log("showAppRecommendationDialog: allowed applications are in use");
            return;
        }
        if (!licenseChecked) {
            AppLogger.log("showAppRecommendationDialog: licence not checked");
            return;
        }
        // Example: with tsv1 set three hours ago, 10800000 > 7200000, so the method returns. With
        // tsv1 set one hour ago, 3600000 passes and the dialog is requested. A tsv1 of 0 always
        // returns.
        if (Preferences.getLong("tsv1") == 0L || (System.currentTimeMillis() - Preferences.getLong("tsv1")) > 7200000L) {
            AppLogger.log("showAppRecommendationDialog: less than 2 hours from init");
            return;
        }
        getDialogFactory().showAppSettingRecommendationDialog();
    }

    public NavigationInputListener createInputNavigationListener() {

        // The method reference binds this fragment, so the listener routes key events to this
        // instance's onTvNavigationEvent, which subclasses can override.
        return this::onTvNavigationEvent;
    }

    public NavigationResult onTvNavigationEvent(NavigationDirection keyCode) {
        //subclasses override for custom handling
        return NavigationResult.DEFAULT_EVENT;
    }

    public void setNavigationInputListener() {

        // Registration only happens on TV devices hosted by MainActivity; anywhere else this does
        // nothing.
        if (isTvDevice() && this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).setNavigationInputListener(this.createInputNavigationListener());
        }
    }

    public void removeNavigationInputListener() {

        // Installs null in place of this fragment's listener, under the same TV and MainActivity
        // guard as setNavigationInputListener.
        if (isTvDevice() && this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).setNavigationInputListener(null);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Paired with the removal in onPause, so this fragment's listener is installed only
        // between its resume and its pause.
        this.setNavigationInputListener();

        // Runs on every resume, so returning to any screen sets up the ad provider again.
        getAdsLoader().setupAdProvider();
    }

    @Override
    public void onPause() {

        super.onPause();
        this.removeNavigationInputListener();
    }

    public final AdsLoader getAdsLoader() {

        return this.getActivityCompositionRoot().getAdsLoader();
    }
}
