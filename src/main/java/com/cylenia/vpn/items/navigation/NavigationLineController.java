/*
 * Drives the bottom navigation bar inside a wrapped root view. The constructor fills three lists
 * of fragment class names, one per tab. setActiveNavigationTab looks a fragment name up in those
 * lists to pick the CONNECTION, REGIONS, SETTINGS or NONE tab, then redraws the bar: either it
 * highlights the chosen tab's icon and label and sets the root background, or it hides the bar.
 * setFocusedTabOnNavigationEvent moves focus to the active tab's button. Every view lookup,
 * resource and theme comes from the wrapped view and its context.
 */
package com.cylenia.vpn.items.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.cylenia.vpn.R;
import com.cylenia.vpn.fragment.AboutFragment;
import com.cylenia.vpn.fragment.AddCustomDnsFragment;
import com.cylenia.vpn.fragment.ConnectionFragment;
import com.cylenia.vpn.fragment.CustomDnsFragment;
import com.cylenia.vpn.fragment.DataCollectionFragment;
import com.cylenia.vpn.fragment.DeleteAccountFragment;
import com.cylenia.vpn.fragment.DnsSettingsFragment;
import com.cylenia.vpn.fragment.FollowUsFragment;
import com.cylenia.vpn.fragment.FragmentAllowedApplicationsList;
import com.cylenia.vpn.fragment.KillSwitchFragment;
import com.cylenia.vpn.fragment.LanguageSelectFragment;
import com.cylenia.vpn.fragment.LoginFragment;
import com.cylenia.vpn.fragment.NetworkTestFragment;
import com.cylenia.vpn.fragment.PrivacyPolicyFragment;
import com.cylenia.vpn.fragment.ProfileSettings;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.fragment.RegisterFragment;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.fragment.SupportFragment;
import com.cylenia.vpn.fragment.protocolselect.ProtocolSelectFragment;

import java.util.ArrayList;
import java.util.List;

public class NavigationLineController {

    public final String TAG = this.getClass().getName();

    /**
     * Root under which every id is looked up; only bottom_navigation is null-checked, so the other
     * button, icon, text and root ids must exist beneath it.
     */
    public View view;


    /**
     * Hold fully qualified names from Class.getName(), matched by exact string equality in
     * setActiveNavigationTab.
     */
    public List<String> navigationConnectionFragments = new ArrayList<>();
    public List<String> navigationRegionFragments = new ArrayList<>();
    public List<String> navigationSettingsFragments = new ArrayList<>();
    /**
     * Stays NONE until the first setActiveNavigationTab call; construction alone neither hides nor
     * shows the bar.
     */
    public ActiveNavigationTab activeNavigationTab = ActiveNavigationTab.NONE;


    /**
     * Groups are filled here, so setActiveNavigationTab can match names as soon as the object
     * exists.
     */
    public NavigationLineController(View view) {
        this.view = view;

        setupNavigationFragmentGroups();
    }


    /**
     * Expects the Class.getName() form; a simple name, an unlisted fragment or null all fall
     * through to NONE and hide the bar. For example, RegionsList.class.getName() selects REGIONS
     * and highlights the locations button.
     */
    public void setActiveNavigationTab(String activeFragment) {

        // Lists are checked in the order connection, regions, settings, so a name placed in more
        // than one list would take the first match.
        if(navigationConnectionFragments.contains(activeFragment))
            activeNavigationTab = ActiveNavigationTab.CONNECTION;
        else if (navigationRegionFragments.contains(activeFragment))
            activeNavigationTab = ActiveNavigationTab.REGIONS;
        else if (navigationSettingsFragments.contains(activeFragment))
            activeNavigationTab = ActiveNavigationTab.SETTINGS;
        else
            activeNavigationTab = ActiveNavigationTab.NONE;


        // Redraws on every call, even when the tab has not changed.
        updateNavigationView();

    }

    /**
     * Only moves focus; it neither changes activeNavigationTab nor redraws, and NONE leaves focus
     * where it is.
     */
    public void setFocusedTabOnNavigationEvent(){
        switch (activeNavigationTab)
        {
            case CONNECTION:
                findViewById(R.id.connection_fragment_button).requestFocus();
                break;
            case REGIONS:
                findViewById(R.id.locations_fragment_button).requestFocus();
                break;
            case SETTINGS:
                findViewById(R.id.settings_fragment_button).requestFocus();
                break;
            default:
                break;
        }
    }


    /**
     * Each of the three tab methods restyles all three buttons, so the previous highlight is
     * cleared without knowing which tab was active: the active tab gets its active icon and
     * secondary_50 text, the others their inactive icon and gray_40.
     */
    public final void setNavigationConnectionTabActive() {

        findViewById(R.id.main_root_view).setBackgroundColor(getResources().getColor(R.color.white, getTheme()));

        // Shows the bar first, since an earlier NONE may have hidden it.
        showNavigationPanel(true);

        ((ImageView) findViewById(R.id.connection_fragment_button_icon)).setImageResource(R.drawable.connection_active);
        ((TextView) findViewById(R.id.connection_fragment_button_text)).setTextColor(getResources().getColor(R.color.secondary_50, getTheme()));

        ((ImageView) findViewById(R.id.locations_fragment_button_icon)).setImageResource(R.drawable.locations_inactive);
        ((TextView) findViewById(R.id.locations_fragment_button_text)).setTextColor(getResources().getColor(R.color.gray_40, getTheme()));

        ((ImageView) findViewById(R.id.settings_fragment_button_icon)).setImageResource(R.drawable.settings_inactive);
        ((TextView) findViewById(R.id.settings_fragment_button_text)).setTextColor(getResources().getColor(R.color.gray_40, getTheme()));
    }

    public final void setNavigationRegionsTabActive() {

        findViewById(R.id.main_root_view).setBackgroundColor(getResources().getColor(R.color.white, getTheme()));

        showNavigationPanel(true);

        ((ImageView) findViewById(R.id.connection_fragment_button_icon)).setImageResource(R.drawable.connection_inactive);
        ((TextView) findViewById(R.id.connection_fragment_button_text)).setTextColor(getResources().getColor(R.color.gray_40, getTheme()));

        ((ImageView) findViewById(R.id.locations_fragment_button_icon)).setImageResource(R.drawable.locations_active);
        ((TextView) findViewById(R.id.locations_fragment_button_text)).setTextColor(getResources().getColor(R.color.secondary_50, getTheme()));

        ((ImageView) findViewById(R.id.settings_fragment_button_icon)).setImageResource(R.drawable.settings_inactive);
        ((TextView) findViewById(R.id.settings_fragment_button_text)).setTextColor(getResources().getColor(R.color.gray_40, getTheme()));

    }

    public final void setNavigationSettingsTabActive() {

        // Settings is the only tab that paints the root gray_0; the connection and regions tabs
        // use white.
        findViewById(R.id.main_root_view).setBackgroundColor(getResources().getColor(R.color.gray_0, getTheme()));

        showNavigationPanel(true);

        ((ImageView) findViewById(R.id.connection_fragment_button_icon)).setImageResource(R.drawable.connection_inactive);
        ((TextView) findViewById(R.id.connection_fragment_button_text)).setTextColor(getResources().getColor(R.color.gray_40, getTheme()));


        ((ImageView) findViewById(R.id.locations_fragment_button_icon)).setImageResource(R.drawable.locations_inactive);
        ((TextView) findViewById(R.id.locations_fragment_button_text)).setTextColor(getResources().getColor(R.color.gray_40, getTheme()));

        ((ImageView) findViewById(R.id.settings_fragment_button_icon)).setImageResource(R.drawable.settings_active);
        ((TextView) findViewById(R.id.settings_fragment_button_text)).setTextColor(getResources().getColor(R.color.secondary_50, getTheme()));

    }


    /**
     * A fragment missing from these lists maps to NONE and hides the bar, so a new screen must be
     * added to a group to keep the bar visible. Calling this again would append duplicates, which
     * contains() still matches.
     */
    public final void setupNavigationFragmentGroups() {
        navigationConnectionFragments.add(ConnectionFragment.class.getName());

        //Regions
        navigationRegionFragments.add(RegionsList.class.getName());

        //Settings
        navigationSettingsFragments.add(Settings.class.getName());
        navigationSettingsFragments.add(FragmentAllowedApplicationsList.class.getName());
        navigationSettingsFragments.add(ProtocolSelectFragment.class.getName());
        navigationSettingsFragments.add(DnsSettingsFragment.class.getName());
        navigationSettingsFragments.add(CustomDnsFragment.class.getName());
        navigationSettingsFragments.add(AddCustomDnsFragment.class.getName());
        navigationSettingsFragments.add(KillSwitchFragment.class.getName());
        navigationSettingsFragments.add(PrivacyPolicyFragment.class.getName());
        navigationSettingsFragments.add(SupportFragment.class.getName());
        navigationSettingsFragments.add(AboutFragment.class.getName());
        navigationSettingsFragments.add(LanguageSelectFragment.class.getName());
        navigationSettingsFragments.add(DataCollectionFragment.class.getName());

        // Account, login, register and network-test screens also count as Settings, so the
        // settings tab stays highlighted on them.
        navigationSettingsFragments.add(ProfileSettings.class.getName());
        navigationSettingsFragments.add(NetworkTestFragment.class.getName());
        navigationSettingsFragments.add(RegisterFragment.class.getName());
        navigationSettingsFragments.add(LoginFragment.class.getName());
        navigationSettingsFragments.add(FollowUsFragment.class.getName());
        navigationSettingsFragments.add(DeleteAccountFragment.class.getName());
    }


    /**
     * NONE only hides the bar and leaves icons as they were; the next tab selection shows the bar
     * again and restyles it.
     */
    public final void updateNavigationView() {
        switch (activeNavigationTab) {
            case CONNECTION:
                setNavigationConnectionTabActive();
                break;
            case REGIONS:
                setNavigationRegionsTabActive();
                break;
            case SETTINGS:
                setNavigationSettingsTabActive();
                break;
            case NONE:
                showNavigationPanel(false);
                break;
        }
    }

    /**
     * Searches only beneath the wrapped view and returns null for an id not found there.
     */
    public final View findViewById(@IdRes int id) {
        return view.findViewById(id);
    }

    public final void showNavigationPanel(boolean show) {
        // GONE also frees the bar's layout space, unlike INVISIBLE; the view is looked up twice,
        // once for the null check and once to set it.
        if (findViewById(R.id.bottom_navigation) != null)
            findViewById(R.id.bottom_navigation).setVisibility(show? View.VISIBLE: View.GONE);
    }

    /**
     * Colors are resolved with getColor(int, Theme) against the context's current theme, an
     * overload available from API level 23.
     */
    public final Resources getResources() {
        return getContext().getResources();
    }

    public final Resources.Theme getTheme() {
        return getContext().getTheme();
    }

    public final Context getContext() {
        return view.getContext();
    }
}
