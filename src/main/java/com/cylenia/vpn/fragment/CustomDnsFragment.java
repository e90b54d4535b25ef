/*
 * Shows the user-defined DNS entries in a list and lets the user make one active, remove one, or
 * open the add screen. The adapter is built in onCreate with removeCustomDnsListener, attached to
 * the list in onCreateView, and refilled through initList on every onStart. Selecting an entry
 * writes it as active on a worker thread. Back on the main thread it offers a reconnect if the VPN
 * controller is not idle, then pops the back stack. Removing an entry deletes it and reloads the
 * adapter on that worker thread.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.adapters.CustomDnsAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Statics;

import java.util.ArrayList;
import java.util.List;

public class CustomDnsFragment extends AppFragment
{
    public View mainView;

    public static final String TAG = Statics.dc("");

    public List<DnsEntry> customDnsList = new ArrayList<>();
    public CustomDnsAdapter customDnsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The adapter is created here, not in onCreateView, so it is kept when the view is
        // rebuilt. removeCustomDnsListener is already set because field initializers run during
        // construction, before onCreate.
        customDnsAdapter = new CustomDnsAdapter(this, removeCustomDnsListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // With a null parent, the layout_* attributes on the root of fragment_custom_dns are not
        // applied.
        mainView = inflater.inflate(R.layout.fragment_custom_dns, null, false);

        RecyclerView customDnsListView = mainView.findViewById(R.id.custom_dns_list_view);

        customDnsListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        customDnsListView.setAdapter(customDnsAdapter);

        // New entries made on the add screen are shown only after initList runs again, in onStart
        // or through showDnsList.
        mainView.findViewById(R.id.add_custom_dns_button).setOnClickListener(view -> NavigationManager.showAddCustomDnsFragment((AppCompatActivity)getActivity(), R.id.fragment_container));

        mainView.findViewById(R.id.back_button).setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());

        return mainView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Reloads on every start so the list matches the database after edits made while this
        // screen was not visible.
        customDnsAdapter.initList();
    }

    /**
     * Lets other code reload the list on demand. It does the same work as onStart.
     */
    public final void showDnsList()
    {
        customDnsAdapter.initList();
    }

    public static CustomDnsFragment newInstance()
    {
        Bundle args = new Bundle();

        CustomDnsFragment fragment = new CustomDnsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives the database id of the tapped DnsEntry from the adapter.
     */
    public CustomDnsAdapter.SelectRemoveCustomDnsListener removeCustomDnsListener = new CustomDnsAdapter.SelectRemoveCustomDnsListener()
    {
        @Override
        public void onSelected(int id)
        {
            // The database write runs off the main thread. The dialog and navigation that follow
            // are posted back through Statics.mainThread.
            new Thread(() ->
            {
                AppClass.getDatabase().data().setActiveDns(id);

                Statics.mainThread(() ->
                {
                    // Only a controller that exists and is not in STATE_IDLE gets the reconnect
                    // prompt. With no controller or an idle one, the new entry is stored silently.
                    if(AppClass.vpnController != null && AppClass.vpnController.getState() != VpnController.STATE_IDLE)
                    {
                        Statics.confirmReconnect(getActivity());
                    }

                    // Leaves the screen after every selection, whether or not the prompt was
                    // shown.
                    getActivity().getSupportFragmentManager().popBackStack();
                });

            }).start();
        }

        @Override
        public void onRemoveClicked(int id)
        {
            new Thread(() ->
            {
                AppClass.getDatabase().data().removeDnsEntry(id);

                // Reloads after the delete on the same worker thread, so the removed entry no
                // longer appears.
                customDnsAdapter.initList();

            }).start();
        }
    };
}
