/*
 * Screen for adding a custom DNS server address. The save button and the keyboard's Done action
 * both call saveInput. saveInput checks the trimmed field text with Statics.isValidIP on a new
 * thread, inserts a DnsEntry into the app database and returns to the previous screen. Messages go
 * through showToast, which posts them to the main thread.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.utils.Statics;

public class AddCustomDnsFragment extends AppFragment {
    public static final String TAG = "AddCustomDnsFragment";
    private View mainView;

    public static AddCustomDnsFragment newInstance() {
        Bundle args = new Bundle();
        AddCustomDnsFragment fragment = new AddCustomDnsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_add_custom_dns, null,  false);

        mainView.findViewById(R.id.back_button).setOnClickListener(view -> {
            goBack();
        });

        mainView.findViewById(R.id.save_custom_dns).setOnClickListener(view -> {
            saveInput();
        });

        ((EditText)mainView.findViewById(R.id.custom_dns_input)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    saveInput();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs.
                return false;
            }
        });
        return mainView;
    }

    private String getIpInput(){
        return ((EditText)mainView.findViewById(R.id.custom_dns_input)).getText().toString().trim();
    }

    /**
     * Each call starts its own thread for the check and the database insert. Invalid input only
     * shows a toast and leaves the screen open.
     */
    private void saveInput(){
        new Thread() {
            @Override
            public void run() {

                if (!Statics.isValidIP(getIpInput())) {
                    showToast(getString(R.string.enter_valid_ip_address));
                } else {
                    DnsEntry dnsEntry = new DnsEntry();
                    dnsEntry.address = getIpInput();
                    AppClass.getDatabase().data().insertDnsEntry(dnsEntry);
                    showToast(getString(R.string.dns_address_added));
                    goBack();
                }
            }
        }.start();
    }


    private void goBack(){
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Toasts are shown from the main thread, so the text is posted to the main looper, because
     * saveInput calls this from its worker thread.
     */
    private void showToast(String text){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            AppClass.showToast(text);
        });
    }
}
