/*
 * Lists each installed package that holds the INTERNET permission, except this app, as a checkable
 * row; unchecked packages become the excluded set and checked ones the included set whenever the
 * fragment pauses. Each onStart rescans on a background thread and posts the result to the main
 * thread, where the "allow all" and "disallow all" preference flags override the per-app states. A
 * separate saved user configuration keeps the per-app choices, so switching either flag off
 * restores them. On destroy, the unchecked set is compared with a snapshot taken after loading,
 * and any change is reported to MainActivity.
 */
package com.cylenia.vpn.fragment;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.R;
import com.cylenia.vpn.adapters.AllowedApplicationsAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.items.AllowedApplicationListItem;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.views.SearchField;

import de.blinkt.openvpn.api.ExternalAppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This fragment lists all the apps that has internet access, and allows the use to opt-out any.
 * All the unchecked packages will be excluded from the VPN connection.
 */
public class FragmentAllowedApplicationsList extends AppFragment {
    public static final String TAG = Statics.dc("");

    /**
     * Replaced by the list from Preferences on each load, so the synchronized wrapper only holds
     * until the first scan.
     */
    public List<String> excludedApps = Collections.synchronizedList(new ArrayList<>());
    public AllowedApplicationsAdapter allowedApplicationsAdapter;
    /**
     * Written by the scan thread and read on the main thread; it is cleared at the start of every
     * scan so repeated onStart calls do not duplicate rows.
     */
    public List<AllowedApplicationListItem> allowedApplicationListItems = Collections.synchronizedList(new ArrayList<>());
    public View mainView;
    /**
     * Baseline of unchecked package names, sorted, captured once the loaded list is shown;
     * checkIfAppListChanged compares against it.
     */
    public List<String> uncheckedAppListOnStart = new ArrayList<>();

    public static FragmentAllowedApplicationsList newInstance() {
        Bundle args = new Bundle();
        FragmentAllowedApplicationsList fragment = new FragmentAllowedApplicationsList();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order does not matter: a size mismatch means a change, otherwise each current name must
     * appear in the baseline. For example, baseline [a, b] against current [b, c] has equal sizes,
     * but c is missing, so it returns true.
     */
    public final boolean checkIfAppListChanged() {
        List<String> uncheckedAppsList = allowedApplicationsAdapter.getUncheckedAppsList();
        if (uncheckedAppListOnStart.size() != uncheckedAppsList.size()) {
            return true;
        }

        for (String item : uncheckedAppsList) {
            if (!uncheckedAppListOnStart.contains(item)) {
                return true;
            }
        }

        return false;
    }

    public void getAllApplications() {
        // The dialog is shown on the calling thread, and the posted runnable hides it once the
        // scan completes.
        showProgressDialog(getString(R.string.getting_app_list));

        new Thread() {
            @Override
            public void run() {
                allowedApplicationListItems.clear();

                PackageManager packageManager = getActivity().getPackageManager();

                // Get all the application packages having internet permission enabled
                List<PackageInfo> packageInfos = packageManager.getPackagesHoldingPermissions(new String[]{Manifest.permission.INTERNET}, 0);

                excludedApps = Preferences.getExcludedApps();

                AllowedApplicationListItem allowedApplicationListItem;
                for (PackageInfo packageInfo : packageInfos) {

                    // Return in case this fragment is no longer attached to an activity
                    if (getActivity() == null) {
                        return;
                    }

                    // We don't want to show ourselves among the application to skip us
                    if (packageInfo.packageName.equals(getActivity().getPackageName())) {
                        continue;
                    }

                    // A row starts checked unless its package is in the saved excluded list.
                    boolean checked = !excludedApps.contains(packageInfo.packageName);
                    allowedApplicationListItem = new AllowedApplicationListItem(packageInfo.applicationInfo.loadLabel(packageManager).toString(), packageInfo.packageName, packageInfo.applicationInfo.loadIcon(packageManager), checked);

                    allowedApplicationListItems.add(allowedApplicationListItem);
                }

                Collections.sort(allowedApplicationListItems, Comparator.comparing(item -> item.title));

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips all view work when the user has left the screen before the scan
                        // finished.
                        if (!isVisible()) return;

                        hideProgressDialog();

                        // Allow-all is checked first, but the toggles clear the other flag
                        // whenever one is set, so at most one applies.
                        if (Preferences.getBoolean("allow_all_apps")) {
                            setStatusForAllApps(true);
                        } else if (Preferences.getBoolean("disallow_all_apps")) {
                            setStatusForAllApps(false);
                        } else {
                            allowedApplicationsAdapter.setAllowedApplicationListItems(allowedApplicationListItems);
                        }

                        // Update unchecked list in a varible
                        uncheckedAppListOnStart = allowedApplicationsAdapter.getUncheckedAppsList();
                        Collections.sort(uncheckedAppListOnStart);
                    }
                });
            }
        }.start();
    }

    /**
     * Load user configuration on all app list
     */
    public final void loadUserConfig() {
        // Restores the per-app choices saved by saveUserConfiguration. The copied list shares its
        // item objects with allowedApplicationListItems, so setting checked here also changes the
        // master list.
        excludedApps = Preferences.getSavedUserConfiguration();
        List<AllowedApplicationListItem> tempList = new ArrayList<>(allowedApplicationListItems);
        for (int i = 0; i < tempList.size(); i++) {
            tempList.get(i).checked = !excludedApps.contains(tempList.get(i).appPackage);
        }
        allowedApplicationsAdapter.setAllowedApplicationListItems(tempList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so it survives view recreation. The listener field is already set here
        // because field initializers run when the fragment is constructed.
        allowedApplicationsAdapter = new AllowedApplicationsAdapter(getActivity(), allowedAppClickedListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(isTvDevice() ? R.layout.fragment_allowed_apps_tv : R.layout.fragment_allowed_apps, null, false);
        mainView.findViewById(R.id.back_button).setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());
        final RecyclerView recyclerView = mainView.findViewById(R.id.allowed_app_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(allowedApplicationsAdapter);

        new SearchField(mainView, new SearchField.SearchInputListener() {
            @Override
            public void onSearchInput(String searchText) {
                allowedApplicationsAdapter.filterList(searchText);
            }
        });

        Statics.setStatusColor(getActivity(), R.color.white, true);

        mainView.findViewById(R.id.allow_all_app_setting).setOnClickListener(view -> toggleAllowAllApps());
        mainView.findViewById(R.id.disallow_all_app_setting).setOnClickListener(view -> toggleDisallowAllApps());

        // Moves D-pad focus from the search field down to the allow-all setting.
        mainView.findViewById(R.id.search_edittext).setNextFocusDownId(R.id.allow_all_app_setting);

        // Syncs the two checkboxes with the stored flags on every view creation.
        refreshViews();

        return mainView;
    }

    @Override
    public void onDestroy() {
        // If the hosting activity is MainActivity, notify it that any app setting has been changed
        if (checkIfAppListChanged() && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onAllowedAppSettingsChanged();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the lists every time the fragment leaves the foreground, not only on exit.
        saveList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rescans on every start, so packages installed while the app was in the background appear
        // on return.
        getAllApplications();
    }

    @Override
    public NavigationResult onTvNavigationEvent(NavigationDirection navigationDirection) {
        View focusedView = mainView.findFocus();
        if (focusedView != null) {
            if (focusedView.getId() == R.id.disallow_all_app_setting) {
                if (navigationDirection == NavigationDirection.NAVIGATE_DOWN) {
                    mainView.findViewById(R.id.allowed_app_list_view).requestFocus();
                    return NavigationResult.CONSUMED_NAVIGATION_CLICK;
                }
            } else if (focusedView.getId() == R.id.allowed_application_item_root) {
                if ((int) focusedView.getTag() == 0) {
                    if (navigationDirection == NavigationDirection.NAVIGATE_UP) {
                        mainView.findViewById(R.id.disallow_all_app_setting).requestFocus();
                        return NavigationResult.CONSUMED_NAVIGATION_CLICK;
                    }
                }

                if (navigationDirection == NavigationDirection.NAVIGATE_LEFT) {
                    mainView.findViewById(R.id.allow_all_app_setting).requestFocus();
                    return NavigationResult.CONSUMED_NAVIGATION_CLICK;
                } else if (navigationDirection == NavigationDirection.NAVIGATE_RIGHT) {
                    return NavigationResult.SWITCH_FOCUS_TO_NAVIGATION_LINE;
                }

            }
        }
        return super.onTvNavigationEvent(navigationDirection);
    }

    public final void refreshViews() {
        ((CheckBox) mainView.findViewById(R.id.allow_all_apps_checkbox)).setChecked(Preferences.getBoolean("allow_all_apps"));
        ((CheckBox) mainView.findViewById(R.id.disallow_all_apps_checkbox)).setChecked(Preferences.getBoolean("disallow_all_apps"));
    }

    /**
     * Any single toggle clears whichever all-flag is on, because the list no longer matches it.
     * The resulting per-app state is then saved as the user configuration.
     */
    public AllowedApplicationsAdapter.AllowedAppClickedListener allowedAppClickedListener = new AllowedApplicationsAdapter.AllowedAppClickedListener() {
        @Override
        public void onItemClicked() {
            if (Preferences.getBoolean("allow_all_apps")) {
                Preferences.setBoolean("allow_all_apps", false);
            } else if (Preferences.getBoolean("disallow_all_apps")) {
                Preferences.setBoolean("disallow_all_apps", false);
            }

            saveUserConfiguration();
            refreshViews();
        }
    };

    /**
     * Unchecked apps are saved as excluded. Included apps are stored only when at least one app is
     * unchecked; for example, with all 40 apps checked, the included list is saved empty.
     * Afterwards the external app database is cleared, and any failure there is only logged.
     */
    public final void saveList() {
        if (getActivity() == null) {
            // Fragment is not attached to an activity
            return;
        }

        List<String> uncheckedApps = allowedApplicationsAdapter.getUncheckedAppsList();
        Preferences.saveExcludedApps(uncheckedApps);

        if (uncheckedApps.size() > 0) {
            Preferences.saveIncludedApps(allowedApplicationsAdapter.getCheckedAppsList());
        } else {
            Preferences.saveIncludedApps(new ArrayList<>());
        }

        ExternalAppDatabase externalAppDatabase = new ExternalAppDatabase(getActivity());
        try {
            externalAppDatabase.clearAllApiApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept separate from the excluded list, so enabling a flag and disabling it again can bring
     * back the earlier per-app choices.
     */
    public final void saveUserConfiguration() {
        Preferences.saveUserAllowedAppsConfiguration(allowedApplicationsAdapter.getUncheckedAppsList());
    }

    /**
     * Changes the shared item objects in place; only the list handed to the adapter is a new
     * instance.
     */
    public final void setStatusForAllApps(boolean status) {
        List<AllowedApplicationListItem> tempList = new ArrayList<>(allowedApplicationListItems);
        for (AllowedApplicationListItem allowedApplicationListItem : tempList) {
            allowedApplicationListItem.checked = status;
        }
        allowedApplicationsAdapter.setAllowedApplicationListItems(tempList);
    }

    /**
     * Flips allow-all and always clears disallow-all. When turning it on, the current per-app
     * state is saved before every row is checked; when turning it off, loadUserConfig restores
     * that state. For example, with two apps unchecked, one tap checks them all and a second tap
     * unchecks the same two again.
     */
    public final void toggleAllowAllApps() {
        Preferences.setBoolean("allow_all_apps", !Preferences.getBoolean("allow_all_apps"));
        Preferences.setBoolean("disallow_all_apps", false);

        if (Preferences.getBoolean("allow_all_apps")) {
            saveUserConfiguration();
            allowedApplicationsAdapter.enableDisableAll(true);
        } else loadUserConfig();

        refreshViews();
    }

    /**
     * Mirror of toggleAllowAllApps: it saves the per-app state and unchecks every row when
     * switching on, and restores the saved state when switching off.
     */
    public final void toggleDisallowAllApps() {
        Preferences.setBoolean("allow_all_apps", false);
        Preferences.setBoolean("disallow_all_apps", !Preferences.getBoolean("disallow_all_apps"));

        if (Preferences.getBoolean("disallow_all_apps")) {
            saveUserConfiguration();
            allowedApplicationsAdapter.enableDisableAll(false);
        } else loadUserConfig();

        refreshViews();
    }
}
