/*
 * Static helpers that switch the fragment shown in an activity's container. Each show method
 * builds a fresh fragment and passes it, with its tag, to showFragment. showFragment pops any
 * earlier entry under the same tag. When the new fragment is ConnectionFragment, RegionsList or
 * Settings, it also pops every back-stack entry that is not one of those three. It then replaces
 * the container's content with an animation and records the tag on the back stack. The connection,
 * regions and settings helpers return early when R.id.fragment_container already shows that type.
 */
package com.cylenia.vpn.utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.cylenia.vpn.fragment.IntroductionFragment;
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

public class NavigationManager {

    public static final String TAG = "NavigationManager";

    /**
     * Because the fragment goes in under AboutFragment.TAG, opening it again pops the earlier
     * About entry before the new one is added.
     */
    public static void showAboutFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId, AboutFragment.newInstance(), AboutFragment.TAG);
    }

    public static void showAddCustomDnsFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId, AddCustomDnsFragment.newInstance(),
                AddCustomDnsFragment.TAG);
    }

    /**
     * Uses the list fragment's own TAG as its back-stack name, so repeated opens keep a single
     * entry.
     */
    public static void showAllowedAppsFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId,
                FragmentAllowedApplicationsList.newInstance(), FragmentAllowedApplicationsList.TAG);
    }

    public static void showConnectionFragment(AppCompatActivity activity, int containerId) {
        // Returns without navigating for a null activity; no other method here checks for null.
        if (activity == null) return;
        // Checks R.id.fragment_container, not containerId, so a repeat is prevented only when the
        // caller passes that same container.
        Fragment fragment = activity.getSupportFragmentManager().
                findFragmentById(R.id.fragment_container);
        if (fragment != null && fragment instanceof ConnectionFragment) {
            return;
        }
        NavigationManager.showFragment(activity, containerId, ConnectionFragment.newInstance(),
                ConnectionFragment.TAG);
    }

    public static void showCustomDnsSettingsFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId, CustomDnsFragment.newInstance(),
                CustomDnsFragment.TAG);
    }

    public static void showDataCollectionFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId, DataCollectionFragment.newInstance(),
                DataCollectionFragment.TAG);
    }

    /**
     * Always targets R.id.fragment_container.
     */
    public static void showDeleteAccountFragment(AppCompatActivity activity) {
        NavigationManager.showFragment(activity, R.id.fragment_container, DeleteAccountFragment.newInstance(),
                DeleteAccountFragment.TAG);
    }

    public static void showDnsSettingsFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId, DnsSettingsFragment.newInstance(),
                DnsSettingsFragment.TAG);
    }

    /**
     * Always targets R.id.fragment_container.
     */
    public static void showFollowUsFragment(AppCompatActivity activity) {
        NavigationManager.showFragment(activity, R.id.fragment_container, FollowUsFragment.newInstance(),
                FollowUsFragment.TAG);
    }


    /**
     * Replaces the fragment in the container and adds it to the back stack under the given tag.
     * Opening a main fragment pops all non-main entries from the back stack.
     */
    public static void showFragment(AppCompatActivity activity, int containerId, Fragment fragment, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // POP_BACK_STACK_INCLUSIVE removes the newest entry with this tag and every entry above
        // it, so each screen appears on the stack at most once.
        fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (isOneOfMainFragments(fragment)) {
            // popBackStack only queues its pops, so the count and getBackStackEntryAt(i) still see
            // the stack as it was and the indices stay valid throughout the loop.
            int count = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; ++i) {
                // Each non-main entry is popped by name, inclusively, which also drops everything
                // above it once the queue runs. The String overload calls equals on the name, so
                // every entry needs a name; showFragment only adds entries that have a tag.
                if (!isOneOfMainFragments(fragmentManager.getBackStackEntryAt(i).getName())) {
                    fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(i)
                            .getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Sets the enter animation to slide_right and the exit animation to fade_out; this
        // two-argument form sets no pop animations.
        transaction.setCustomAnimations(R.anim.slide_right, R.anim.fade_out);

        // replace removes whatever fragments are attached to containerId before adding this one.
        transaction.replace(containerId, fragment);
        // Without a tag the transaction is not added to the back stack, so Back cannot return from
        // it.
        if (tag != null) {
            transaction.addToBackStack(tag);
        }
        // The commit is queued behind the pops above and runs after them. Like any commit, it
        // throws if the activity has already saved its state.
        transaction.commit();
    }

    //is this Main Fragment ?
    public static boolean isOneOfMainFragments(Fragment fragment) {
        // A null fragment gives false, because instanceof is false for null.
        return fragment instanceof ConnectionFragment ||
                fragment instanceof RegionsList ||
                fragment instanceof Settings;
    }

    public static boolean isOneOfMainFragments(String tag) {
        // Compares back-stack names with the three main tags; a null name throws
        // NullPointerException.
        return tag.equals(ConnectionFragment.TAG) ||
               tag.equals(RegionsList.TAG)
                ||
                tag.equals(Settings.TAG);
    }

    public static void showIntroductionFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId, IntroductionFragment.newInstance(),
                IntroductionFragment.TAG);
    }

    public static void showIntroductionPolicyFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId, IntroductionPolicyFragment.newInstance(),
                IntroductionPolicyFragment.TAG);
    }

    public static void showKillSwitchFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId,
                KillSwitchFragment.newInstance(), KillSwitchFragment.TAG);
    }

    public static void showLanguagesFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId, LanguageSelectFragment.newInstance(), LanguageSelectFragment.TAG);
    }

    public static void showLoadingErrorFragment(AppCompatActivity activity, int containerId) {
        // Uses a literal name instead of a TAG constant, so it only matches entries added under
        // exactly that string.
        NavigationManager.showFragment(activity, containerId,
                LoadErrorFragment.newInstance(), "LoadErrorFragment");
    }

    public static void showLoginFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(
                activity,
                containerId,
                LoginFragment.newInstance(),
                LoginFragment.TAG
        );
    }

    public static void showNetworkTestFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId,
                NetworkTestFragment.newInstance(), NetworkTestFragment.TAG);
    }

    public static void showPolicyFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId,
                PrivacyPolicyFragment.newInstance(), PrivacyPolicyFragment.TAG);
    }

    public static void showProfileSettingsFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId,
                ProfileSettings.newInstance(), ProfileSettings.TAG);
    }

    public static void showProtocolSelectFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId, ProtocolSelectFragment.newInstance(),
                ProtocolSelectFragment.TAG);
    }

    public static void showRegionsFragment(AppCompatActivity activity, int containerId) {
        // Unlike showConnectionFragment, this does not check activity for null, so a null activity
        // throws here.
        Fragment fragment = activity.getSupportFragmentManager().
                findFragmentById(R.id.fragment_container);
        if (fragment != null &&
                fragment instanceof RegionsList) {
            return;
        }

        NavigationManager.showFragment(activity, containerId, RegionsList.newInstance(), RegionsList.TAG);
    }

    public static void showRegisterFragment(int type, AppCompatActivity activity, int containerId) {
        // type only reaches RegisterFragment.newInstance. Every instance shares
        // RegisterFragment.TAG, so opening it with another type pops the earlier one.
        NavigationManager.showFragment(activity, containerId,
                RegisterFragment.newInstance(type), RegisterFragment.TAG);
    }

    public static void showSettingsFragment(AppCompatActivity activity, int containerId) {
        // Checks R.id.fragment_container rather than containerId before skipping a repeated
        // Settings screen.
        Fragment fragment = activity.getSupportFragmentManager().
                findFragmentById(R.id.fragment_container);
        if (fragment != null &&
                fragment instanceof Settings) {
            return;
        }
        NavigationManager.showFragment(activity, containerId,
                Settings.newInstance(), Settings.TAG);
    }

    public static void showSupportFragment(AppCompatActivity activity, int containerId) {
        NavigationManager.showFragment(activity, containerId, SupportFragment.newInstance(), SupportFragment.TAG);
    }

    public static void clearFragments(AppCompatActivity activity, int containerId) {
        // Removes the container's fragment outside the back stack and records no entry, so Back
        // does not bring it back; it does nothing when the container is empty.
        if(activity.getSupportFragmentManager().findFragmentById(containerId)!=null)
            activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().
                findFragmentById(containerId)).commit();
    }
}
