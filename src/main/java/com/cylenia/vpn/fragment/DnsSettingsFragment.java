/*
 * Lists the DNS choices stored in the database as a column of selectable rows that is rebuilt from
 * scratch, with the active choice checked. A LiveData from the database is observed between
 * onResume and onPause. Each change triggers loadData, which reads the list and the active entry
 * on a worker thread and posts showSelectionList to rebuild the rows. Tapping a custom row opens
 * the custom DNS screen; tapping a server row may prompt a reconnect and then writes the new
 * active entry on a worker thread. Swipe-to-refresh and an empty list both queue an update, and
 * broadcasts from that update turn the refresh spinner on and off.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;

import java.util.ArrayList;
import java.util.List;

public class DnsSettingsFragment extends AppFragment
{
    public View mainView;
    /**
     * Its spinner is driven by the two update broadcasts and by ApiComms.DNS_UPDATE_IN_PROGRESS on
     * resume.
     */
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds one checkbox per row in list order, so index i matches serverDnsList index i. It is
     * cleared and refilled in showSelectionList.
     */
    public List<CheckBox> checkBoxList = new ArrayList<>();

    public static final String TAG = Statics.dc("");

    /**
     * Null means no entry is active; showSelectionList then checks the first row.
     */
    public DnsEntry activeDns = null;
    /**
     * Replaced as a whole by loadData on a worker thread, then read on the main thread in the
     * posted rebuild.
     */
    public List<DnsEntry> serverDnsList = new ArrayList<>();

    public LiveData<List<DnsEntry>> liveDnsList = null;

    /**
     * Written on setActiveDns's worker thread and read and cleared on the main thread, hence
     * volatile. -1 means no row is waiting for focus.
     */
    public volatile int idToFocusAfterChange = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Fetched once per fragment instance. Only the observer is added and removed as the
        // fragment resumes and pauses.
        liveDnsList = AppClass.getDatabase().data().getLiveSeverDnsList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.fragment_dns_settings, null, false);

        mainView.findViewById(R.id.back_button).setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());

        swipeRefreshLayout = mainView.findViewById(R.id.swiperefresh);

        // A pull-to-refresh forces a server update rather than only re-reading the database.
        swipeRefreshLayout.setOnRefreshListener(() -> forceRefreshList());

        return mainView;
    }

    public static DnsSettingsFragment newInstance()
    {
        Bundle args = new Bundle();

        DnsSettingsFragment fragment = new DnsSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pairs with setupBroadcastReceiver in onResume, so the receiver is registered only while
        // the fragment is resumed.
        getActivity().unregisterReceiver(broadcastReceiver);

        // Stops loadData from running while the screen is paused.
        liveDnsList.removeObserver(observer);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Shows the spinner for an update that began while this screen was not listening, since
        // that in-progress broadcast was missed.
        if(ApiComms.DNS_UPDATE_IN_PROGRESS)
        {
            swipeRefreshLayout.setRefreshing(true);
        }

        setupBroadcastReceiver();

        // When the activity is active and the LiveData already holds a value, the observer is
        // called at once, so every resume triggers a reload.
        liveDnsList.observe(getActivity(), observer);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Called from the swipe gesture and from showSelectionList when the list is empty. It zeroes
     * last_dns_update before queuing ACTION_UPDATE.
     */
    public final void forceRefreshList()
    {
        Preferences.setLong("last_dns_update", 0L);

        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
    }

    public final void setupBroadcastReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("updated_dns_list");
        filter.addAction("dns_list_update_in_progress");

        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the two actions registered in setupBroadcastReceiver arrive here.
            switch(intent.getAction())
            {
                case "updated_dns_list":
                {
                    swipeRefreshLayout.setRefreshing(false);

                    break;
                }
                case "dns_list_update_in_progress":
                {
                    swipeRefreshLayout.setRefreshing(true);

                    break;
                }
            }
        }
    };

    public Observer<List<DnsEntry>> observer = new Observer<List<DnsEntry>>()
    {
        @Override
        public void onChanged(List<DnsEntry> list)
        {
            // Ignores the delivered list and re-reads through loadData, so activeDns is refreshed
            // along with the list.
            loadData();
        }
    };

    public final void showReconnectDialog(DnsEntry nextDns)
    {
        // A prompt is needed only while the VPN controller is not idle. Switching to id 0 prompts
        // only if an entry is currently active. Switching to a server entry prompts if none is
        // active or the active id differs. For example, with active id 3, tapping id 3 gives no
        // prompt and tapping id 5 prompts.
        boolean isReconnectNeeded = false;

        if(AppClass.vpnController != null && AppClass.vpnController.getState() != VpnController.STATE_IDLE)
        {
            if(nextDns.id == 0) // auto
            {
                if(activeDns != null && activeDns.active)
                {
                    isReconnectNeeded = true;
                }
            }
            else // server entry
            {
                if(activeDns == null || !activeDns.active)
                {
                    isReconnectNeeded = true;
                }
                else if(nextDns.id != activeDns.id) // other server
                {
                    isReconnectNeeded = true;
                }
            }
        }

        if(isReconnectNeeded)
        {
            Statics.confirmReconnect(getActivity());
        }
    }

    public final void loadData()
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                // Both fields are assigned on this worker thread and read only in the posted
                // showSelectionList.
                serverDnsList = AppClass.getDatabase().data().getSeverDnsList();
                activeDns = AppClass.getDatabase().data().getActiveDns();

                // The views can only be rebuilt on the main thread, so the rebuild is posted to
                // the main looper.
                new Handler(Looper.getMainLooper()).post(() -> showSelectionList());
            }
        };

        thread.start();
    }

    public final void setCheckboxesNotClickable()
    {
        for(int i = 0; i < checkBoxList.size(); i++)
        {
            checkBoxList.get(i).setClickable(false);
        }
    }

    public View.OnClickListener onClickListener = view -> {

        // The tag is the row's index in serverDnsList, set in showSelectionList.
        int index = (int)view.getTag();

        // A custom row opens its own settings screen instead of being selected here.
        if(serverDnsList.get(index).isCustom)
        {
            NavigationManager.showCustomDnsSettingsFragment((AppCompatActivity)getActivity(), R.id.fragment_container);
        }
        else
        {
            // Checked before setActiveDns, while activeDns still holds the previous choice that
            // the dialog compares against.
            showReconnectDialog(serverDnsList.get(index));

            setActiveDns(serverDnsList.get(index).id);
        }
    };

    public final void selectOneCheckbox(int position)
    {
        for(int i = 0; i < checkBoxList.size(); i++)
        {
            // Leaves exactly one box checked. A position of -1 or past the end unchecks them all.
            checkBoxList.get(i).setChecked(i == position);
        }
    }

    public final void setActiveDns(int id)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                // A positive id marks that entry active; 0 or less, as for the auto row, clears
                // every active flag.
                if(id > 0)
                {
                    // On TV, the id is remembered so the rebuilt list can return focus to the
                    // tapped row.
                    if(isTvDevice())
                    {
                        idToFocusAfterChange = id;
                    }

                    AppClass.getDatabase().data().setActiveDns(id);
                }
                else
                {
                    AppClass.getDatabase().data().setAllDnsInactive();
                }
            }
        };

        thread.start();
    }

    public final int getServerDnsPositionInList(DnsEntry dnsEntry)
    {
        for(int i = 0; i < serverDnsList.size(); i++)
        {
            // An entry matches only when both serverId and id agree.
            if(serverDnsList.get(i).serverId == dnsEntry.serverId && serverDnsList.get(i).id == dnsEntry.id)
            {
                return i;
            }
        }

        return -1;
    }

    @Override
    public NavigationResult onTvNavigationEvent(NavigationDirection direction)
    {
        View focus = mainView.findFocus();

        boolean isListItem = false;

        if(focus != null)
        {
            if(focus.getId() == R.id.selectable_list_item_root)
                isListItem = true;
        }

        // Pressing right on a list row moves focus to the navigation line; every other case is
        // handled by the base class.
        if(isListItem && direction == NavigationDirection.NAVIGATE_RIGHT)
        {
            return NavigationResult.SWITCH_FOCUS_TO_NAVIGATION_LINE;
        }

        return super.onTvNavigationEvent(direction);
    }

    public final void showSelectionList()
    {
        // With no rows, an update is queued, but the rebuild still continues and clears the
        // container.
        if(serverDnsList.size() == 0) // try to update the list immediately if there are no serverEntries available.
        {
            forceRefreshList();
        }

        int customDnsIndex = -1;
        int idToFocusIndex = -1;

        LinearLayout listContainer = mainView.findViewById(R.id.dns_setting_list_container);

        // The rows are rebuilt from scratch on every load, so the container and checkBoxList must
        // be cleared together.
        listContainer.removeAllViews();

        checkBoxList.clear();

        // show the items with the checkbox deactivated because the parent is taking care of the status.

        for(int i = 0; i < serverDnsList.size(); i++)
        {
            // These rows never show the arrow indicator.
            View listItemView = makeSelectionView(serverDnsList.get(i), false);

            listItemView.setTag(i);

            listItemView.setOnClickListener(onClickListener);

            this.checkBoxList.add(listItemView.findViewById(R.id.item_checkbox));

            // The last row hides its separator line.
            if(i == serverDnsList.size() - 1)
            {
                listItemView.findViewById(R.id.separator_line).setVisibility(View.INVISIBLE);
            }

            listContainer.addView(listItemView);

            // The pending id is cleared once matched, so focus jumps to it only on this rebuild.
            if(serverDnsList.get(i).id == idToFocusAfterChange)
            {
                idToFocusAfterChange = -1;
                idToFocusIndex = i;
            }

            // If several rows are custom, the last one is the index used.
            if(serverDnsList.get(i).isCustom)
            {
                customDnsIndex = i;
            }
        }

        // init selection of active dns
        if(activeDns != null)
        {
            // A non-zero serverId is looked up by serverId and id. A serverId of 0 checks the
            // custom row, and if there is none, customDnsIndex stays -1 and no box is checked.
            if(activeDns.serverId != 0) // server dns
            {
                int indexInServerList = getServerDnsPositionInList(activeDns);
                selectOneCheckbox(indexInServerList);
            }
            else if(activeDns.serverId == 0) // select custom dns in list
            {
                selectOneCheckbox(customDnsIndex);
            }
        }
        else
        {
            // With no active entry, row 0 is checked as auto; an empty list leaves nothing to
            // check.
            selectOneCheckbox(0); // auto
        }

        // The row click listener owns selection, so the boxes are only indicators.
        setCheckboxesNotClickable();

        // Wires the back button to move focus to the first row, and gives that row initial focus.
        if(listContainer.getChildAt(0) != null)
        {
            mainView.findViewById(R.id.back_button).setNextFocusDownId(listContainer.getChildAt(0).getId());
            mainView.findViewById(R.id.back_button).setNextFocusForwardId(listContainer.getChildAt(0).getId());
            listContainer.getChildAt(0).requestFocus(View.FOCUS_DOWN);
        }

        // A pending TV focus target is requested after the first row, so it takes focus instead.
        if(idToFocusIndex != -1)
        {
            listContainer.getChildAt(idToFocusIndex).requestFocus();
        }
    }


    /**
     * For a custom row, the title gets the active address in parentheses, but only when the active
     * entry has serverId 0. An empty description hides the description line; a null description
     * would throw on isEmpty.
     */
    public final View makeSelectionView(DnsEntry dnsEntry, boolean showArrow)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View view = inflater.inflate(R.layout.item_selectable_list_item, null, false);

        ((TextView)view.findViewById(R.id.item_title)).setText(dnsEntry.name + ((dnsEntry.isCustom && activeDns != null && activeDns.serverId == 0) ? " (" + activeDns.address + ")" : ""));

        if(!dnsEntry.description.isEmpty())
        {
            ((TextView)view.findViewById(R.id.item_description)).setText(dnsEntry.description);

            view.findViewById(R.id.item_description).setVisibility(View.VISIBLE);
        }
        else
        {
            view.findViewById(R.id.item_description).setVisibility(View.GONE);
        }

        view.findViewById(R.id.item_arrow_indicator).setVisibility(showArrow ? View.VISIBLE : View.GONE);

        return view;
    }
}
