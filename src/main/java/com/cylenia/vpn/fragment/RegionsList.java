/*
 * Shows VPN regions in a searchable list split into free, VIP and all tabs, with pull-to-refresh.
 * Tab clicks, search input, broadcasts and onResume all lead to setupTabFilter, which saves the
 * tab and restyles the tab buttons, and to refreshList, which loads the tab's regions from the
 * database on a worker thread. refreshList then puts an auto entry first, filters by the search
 * text and hands the result to the adapter on the main thread. Clicking a region either shows a
 * VIP-required dialog, or stores the region as selected, broadcasts a reconnect request and opens
 * the connection screen. Favourite toggles update the database and refresh the list; on TV devices
 * the toggled region gets focus again through regionToFocusAfterFavouriteChange.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.adapters.VpnRegionsAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.database.items.RecentConnection;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.FirebaseHelper;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.views.SearchField;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RegionsList extends AppFragment {
    public static final String TAG = Statics.dc("");
    /**
     * Rebuilt by each refreshList run on its worker thread: it is reassigned to the database
     * result for the selected tab, and then the auto entry is inserted at index 0.
     */
    public List<VpnRegion> regionList = new ArrayList<>();
    /**
     * Written by the search field. It is matched case-insensitively, as a substring of region
     * names lowered with Locale.ROOT. An empty value disables filtering.
     */
    public String searchFilter = "";
    /**
     * 1 - free
     * 2 - vip
     * 3 - all
     */
    public int selectedTab = 1;
    /**
     * Created once per fragment in onCreate and attached to each new RecyclerView in onCreateView,
     * so it outlives view recreation.
     */
    public VpnRegionsAdapter vpnRegionsAdapter;
    public View mainView;
    /**
     * The spinner is driven by user pulls, by the broadcasts handled below and by the in-progress
     * flag read in onResume.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Registered in onResume. The finished-update actions stop the spinner and reapply the tab
     * styling and the list, while the in-progress action only starts the spinner.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("updated_regions_list") || action.equals("updated_app_info")) {
                swipeRefreshLayout.setRefreshing(false);
                setupTabFilter();
                refreshList();
            } else if (action.equals("regions_list_update_in_progress")) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    };

    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static RegionsList newInstance() {
        final Bundle args = new Bundle();

        final RegionsList fragment = new RegionsList();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On a new thread, records the region currently stored as selected as a recent connection,
     * with the current time and its prefer_vip flag. Nothing is written when getSelectedRegion
     * returns null, which refreshList treats as the auto entry being selected.
     */
    public static void updateRegionConnectionTime() {
        new Thread(() -> {
            final VpnRegion currentRegion = AppClass.getDatabase().data().getSelectedRegion();
            if (currentRegion != null) {
                AppClass
                        .getDatabase()
                        .data()
                        .insertRecentConnection(new RecentConnection(currentRegion.serverId, System.currentTimeMillis(), currentRegion.prefer_vip));
            }
        }).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Field initializers run during construction, so onRegionClickedListener is already set
        // when the adapter is built here.
        vpnRegionsAdapter = new VpnRegionsAdapter(onRegionClickedListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container does not supply layout params.
        mainView = inflater.inflate(R.layout.fragment_regions_list, null, false);

        final RecyclerView recyclerList = mainView.findViewById(R.id.regions_list_view);
        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerList.setAdapter(vpnRegionsAdapter);

        // Tabs
        mainView.findViewById(R.id.regions_free).setOnClickListener(view -> {
            // Each tab stores its number first, because setupTabFilter persists selectedTab and
            // refreshList reads it on its worker thread.
            selectedTab = 1;
            setupTabFilter();
            refreshList();
        });
        mainView.findViewById(R.id.regions_vip).setOnClickListener(view -> {
            selectedTab = 2;
            setupTabFilter();
            refreshList();
        });
        mainView.findViewById(R.id.regions_all).setOnClickListener(view -> {
            selectedTab = 3;
            setupTabFilter();
            refreshList();
        });

        mainView.findViewById(R.id.vip_learn_more).setOnClickListener(view -> Statics.openOpenVipInfoLink(getActivity()));
        // The close button is invisible, so it keeps its layout space but receives no clicks while
        // hidden.
        mainView.findViewById(R.id.vip_info_close).setVisibility(View.INVISIBLE);
        mainView.findViewById(R.id.vip_info_close).setOnClickListener(view -> {
            Preferences.setBoolean("vip_region_info_show", false);
            setupTabFilter();
        });

        Statics.setStatusColor(getActivity(), R.color.white, true);

        // Each change in the search text triggers refreshList, which drops the request if another
        // refresh is still running.
        new SearchField(mainView, new SearchField.SearchInputListener() {
            @Override
            public void onSearchInput(String input) {
                searchFilter = input;
                refreshList();
            }
        });

        swipeRefreshLayout = mainView.findViewById(R.id.swiperefresh);

        // A pull resets the stored last update time to 0 and queues an update. The spinner stops
        // when the receiver gets a finished-update broadcast.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            Preferences.setLong("last_region_update", 0);
            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
        });

        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering the broadcast receiver
        try {
            // Unregistering a receiver that is not registered throws, and any exception here is
            // ignored.
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        removeNavigationInputListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The spinner is set from the in-progress flag because an update may already be running
        // before the receiver is registered.
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
        swipeRefreshLayout.setRefreshing(ApiComms.REGIONS_UPDATE_IN_PROGRESS);

        // Registering the broadcast receiver for both actions
        final IntentFilter filter = new IntentFilter();
        filter.addAction("updated_regions_list");
        filter.addAction("regions_list_update_in_progress");
        getActivity().registerReceiver(broadcastReceiver, filter);


        // Restoring tab ID
        selectedTab = Preferences.getInt("regions_list_last_used_tab", Preferences.isUserVip() ? 2 : 1);

        setupTabFilter();
        refreshList();
    }

    @Override
    public NavigationResult onTvNavigationEvent(NavigationDirection direction) {
        // On TV, pressing right from a favourite indicator hands focus to the navigation line.
        // Pressing left from a region item moves focus to the free tab and consumes the event.
        // Every other case gets the default handling.
        final View focusedView = mainView.findFocus();
        if (focusedView == null) {
            return NavigationResult.DEFAULT_EVENT;
        }

        if (focusedView.getId() == R.id.region_favourite_indicator && direction == NavigationDirection.NAVIGATE_RIGHT) {
            return NavigationResult.SWITCH_FOCUS_TO_NAVIGATION_LINE;
        } else if (focusedView.getId() == R.id.vpn_region_item && direction == NavigationDirection.NAVIGATE_LEFT) {
            mainView.findViewById(R.id.regions_free).requestFocus();
            return NavigationResult.CONSUMED_NAVIGATION_CLICK;
        }

        return NavigationResult.DEFAULT_EVENT;
    }

    /**
     * Guards refreshList so that only one refresh runs at a time. Calls made while it is set are
     * dropped, not queued. Each exit path of the worker and of the main-thread block clears it
     * again.
     */
    public boolean refreshing = false;

    /**
     * Loads the regions of the selected tab from the database, adds the "auto" entry
     * and applies the search filter
     */
    public final void refreshList() {
        // Attachment is checked here, again on the worker thread and again on the main thread,
        // because the fragment can detach between these steps.
        if (refreshing || isNotAttached()) {
            return;
        }

        refreshing = true;

        new Thread(() -> {
            if (isNotAttached()) {
                refreshing = false;
                return;
            }

            regionList.clear();
            regionList = AppClass.getDatabase().data().getRegionsListByTab(selectedTab);

            if (selectedTab != -1) {
                // The auto entry is a fresh VpnRegion with the localized auto name. It is marked
                // selected only when no region is stored as selected.
                final VpnRegion autoRegion = new VpnRegion();
                try {
                    // Fragment.getString throws when the fragment is no longer attached to a
                    // context. In that case the exception is recorded, the flag is reset and this
                    // refresh is abandoned.
                    autoRegion.name = getString(R.string.auto);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    refreshing = false;
                    return;
                }

                if (AppClass.getDatabase().data().getSelectedRegion() == null) {
                    autoRegion.selected = true;
                }
                regionList.add(0, autoRegion);
            }

            final List<VpnRegion> filteredRegions = new ArrayList<>();
            // Example: the filter "Ger" keeps "Germany" and "Niger", because both contain "ger"
            // once lowered. The auto entry is filtered by its name like any other entry.
            if (!searchFilter.isEmpty()) {
                for (VpnRegion region : regionList) {
                    if (region.name.toLowerCase(Locale.ROOT).contains(searchFilter.toLowerCase(Locale.ROOT))) {
                        filteredRegions.add(region);
                    }
                }
            } else {
                filteredRegions.addAll(regionList);
            }

            // The adapter must be touched on the main thread. refreshing is cleared only after
            // setRegionList, so a new refresh cannot start before the adapter has this list.
            Statics.mainThread(() -> {
                if (isNotAttached()) {
                    refreshing = false;
                    return;
                }

                vpnRegionsAdapter.setRegionList(filteredRegions, selectedTab);
                refreshing = false;

                // Looks up the toggled region by serverId in the filtered list. If the search hid
                // it, nothing is focused. Otherwise the adapter is asked to focus it once and the
                // list scrolls to its index. The target is reset to -1 in both cases.
                if (regionToFocusAfterFavouriteChange != -1) {
                    final VpnRegion regionToFocus = filteredRegions.stream()
                            .filter(vpnRegion -> vpnRegion.serverId == regionToFocusAfterFavouriteChange)
                            .findFirst()
                            .orElse(null);

                    final int indexToFocus = regionToFocus != null ? filteredRegions.indexOf(regionToFocus) : -1;
                    if (indexToFocus != -1) {
                        vpnRegionsAdapter.setIntRequestFocusOnceForId(regionToFocusAfterFavouriteChange);
                        ((RecyclerView) mainView.findViewById(R.id.regions_list_view)).scrollToPosition(indexToFocus);
                    }
                    regionToFocusAfterFavouriteChange = -1;
                }
            });
        }).start();
    }

    /**
     * Persists selectedTab, then gives the chosen tab button the blue background and white text
     * and the other two the transparent selector and gray text. A value other than 1, 2 or 3 is
     * saved but changes no styling. The method needs mainView, so it must run after onCreateView.
     */
    public final void setupTabFilter() {
        Preferences.setInt("regions_list_last_used_tab", selectedTab);
        switch (selectedTab) {
            case 1:
                mainView.findViewById(R.id.regions_free).setBackgroundResource(R.drawable.blue_rounded_16dp_background);
                ((TextView) mainView.findViewById(R.id.regions_free)).setTextColor(getResources().getColor(R.color.white, getContext().getTheme()));

                mainView.findViewById(R.id.regions_vip).setBackgroundResource(R.drawable.transparent_focus_selector);
                ((TextView) mainView.findViewById(R.id.regions_vip)).setTextColor(getResources().getColor(R.color.gray_100, getContext().getTheme()));

                mainView.findViewById(R.id.regions_all).setBackgroundResource(R.drawable.transparent_focus_selector);
                ((TextView) mainView.findViewById(R.id.regions_all)).setTextColor(getResources().getColor(R.color.gray_100, getContext().getTheme()));

                mainView.findViewById(R.id.vip_info_block).setVisibility(View.GONE);
                break;
            case 2:
                mainView.findViewById(R.id.regions_free).setBackgroundResource(R.drawable.transparent_focus_selector);
                ((TextView) mainView.findViewById(R.id.regions_free)).setTextColor(getResources().getColor(R.color.gray_100, getContext().getTheme()));

                mainView.findViewById(R.id.regions_vip).setBackgroundResource(R.drawable.blue_rounded_16dp_background);
                ((TextView) mainView.findViewById(R.id.regions_vip)).setTextColor(getResources().getColor(R.color.white, getContext().getTheme()));

                mainView.findViewById(R.id.regions_all).setBackgroundResource(R.drawable.transparent_focus_selector);
                ((TextView) mainView.findViewById(R.id.regions_all)).setTextColor(getResources().getColor(R.color.gray_100, getContext().getTheme()));

                // The VIP info block appears only on the VIP tab, when the vip_message_enabled
                // preference is on and the user is not VIP. Its title and message come from
                // preferences.
                final boolean show = Preferences.getBoolean("vip_message_enabled", false)
                        && !Preferences.isUserVip();

                if (show) {
                    ((TextView) mainView.findViewById(R.id.vip_info_block_title)).setText(Preferences.getString("vip_title"));
                    ((TextView) mainView.findViewById(R.id.vip_info_block_message)).setText(Preferences.getString("vip_message"));

                    mainView.findViewById(R.id.vip_info_block).setVisibility(View.VISIBLE);
                } else {
                    mainView.findViewById(R.id.vip_info_block).setVisibility(View.GONE);
                }
                break;
            case 3:
                mainView.findViewById(R.id.regions_free).setBackgroundResource(R.drawable.transparent_focus_selector);
                ((TextView) mainView.findViewById(R.id.regions_free)).setTextColor(getResources().getColor(R.color.gray_100, getContext().getTheme()));

                mainView.findViewById(R.id.regions_vip).setBackgroundResource(R.drawable.transparent_focus_selector);
                ((TextView) mainView.findViewById(R.id.regions_vip)).setTextColor(getResources().getColor(R.color.gray_100, getContext().getTheme()));

                mainView.findViewById(R.id.regions_all).setBackgroundResource(R.drawable.blue_rounded_16dp_background);
                ((TextView) mainView.findViewById(R.id.regions_all)).setTextColor(getResources().getColor(R.color.white, getContext().getTheme()));

                mainView.findViewById(R.id.vip_info_block).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Tracking the region card click. The VIP required dialog is shown for VIP only regions,
     * and for VIP tab or VIP regions when the user is not VIP; otherwise the region is selected
     * and a reconnect is requested.
     */
    public VpnRegionsAdapter.OnRegionClickedListener onRegionClickedListener = new VpnRegionsAdapter.OnRegionClickedListener() {
        // Drops further region clicks while one is being handled. It is cleared on the paths that
        // stop without selecting a region.
        public boolean regionClickInProgress = false;

        @Override
        public void onRegionClicked(int serverId, boolean isVipRegionSelected) {
            if (regionClickInProgress) {
                return;
            }
            regionClickInProgress = true;

            new Thread(() -> {
                if (isNotAttached()) {
                    regionClickInProgress = false;
                    return;
                }

                VpnRegion selectedRegion = null;
                // A serverId of 0 skips the lookup and the VIP checks and is stored as the
                // selection directly.
                if (serverId != 0) {
                    selectedRegion = AppClass.getDatabase().data().getRegionById(serverId);
                    // The clicked region is no longer in the database. The click is logged, the
                    // spinner starts, the last update time is reset so an update gets queued, and
                    // a toast tells the user the server is unavailable.
                    if (selectedRegion == null) {
                        FirebaseHelper.sendRegionClickedNullEvent();
                        // Showing toast and starting to update the regions list
                        Statics.mainThread(() -> {
                            swipeRefreshLayout.setRefreshing(true);
                            Preferences.setLong("last_region_update", 0);
                            AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
                            AppClass.showToast(getString(R.string.this_server_not_available));
                        });
                        regionClickInProgress = false;
                        return;
                    }

                    // && binds tighter than ||, so the dialog shows when Statics requires it for
                    // the region, or when the region is VIP-limited and the user is not VIP.
                    // Example: a free user tapping any region on tab 2 gets the dialog, while a
                    // VIP user there passes unless isVipOnlyDialogRequired is true.
                    final boolean isVipLimitedRegion = selectedTab == 2 || isVipRegionSelected;

                    if (Statics.isVipOnlyDialogRequired(selectedRegion)
                            || isVipLimitedRegion && !Preferences.isUserVip()) {
                        final VpnRegion finalSelectedRegion = selectedRegion;
                        Statics.mainThread(() -> getDialogFactory().showVipRequiredDialog(finalSelectedRegion.id));
                        regionClickInProgress = false;
                        return;
                    }
                }

                // Saves the selection before broadcasting the reconnect request, so the receiver
                // reads the new region. The intent is limited to this app's package. The
                // connection screen is then opened on the main thread.
                AppClass.getDatabase().data().setSelectedRegion(serverId, isVipRegionSelected);
                AppLogger.log("On onRegionClicked");
                getActivity().sendBroadcast(
                        new Intent("action_perform_reconnect")
                                .setPackage(getContext().getPackageName())
                );

                Statics.mainThread(() -> NavigationManager.showConnectionFragment((AppCompatActivity) getActivity(), R.id.fragment_container));
            }).start();
        }

        @Override
        public void onFavouriteClicked(int serverId) {
            new Thread(() -> {
                // On TV, the toggled serverId is recorded so that the next refreshList can focus
                // that region again.
                if (isTvDevice()) {
                    regionToFocusAfterFavouriteChange = serverId;
                }

                // The favourite state is toggled in the database off the main thread, and then the
                // list is reloaded.
                AppClass.getDatabase().data().addRemoveFavouriteRegion(serverId);

                refreshList();
            }).start();
        }
    };

    /**
     * Volatile because it is written on the worker thread in onFavouriteClicked and read on the
     * main thread in refreshList. -1 means there is nothing to focus.
     */
    public volatile int regionToFocusAfterFavouriteChange = -1;
}
