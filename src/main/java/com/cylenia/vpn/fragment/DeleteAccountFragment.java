/*
 * Account deletion screen. The password must pass a minimum-length check and then a confirmation
 * dialog. After that the request is queued on the app's ApiQueue with the password as its only
 * parameter. Progress and results arrive as broadcasts with the actions delete_account_in_progress
 * and delete_account_finished, which are received only between onResume and onPause. On success
 * the stored username, sid, profile id and info update time are reset and the screen closes. On
 * failure an error message built by ErrorHelper is shown as a toast.
 */
package com.cylenia.vpn.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeleteAccountFragment extends AppFragment
{
    public View mainView;

    public static final String TAG = Statics.dc("");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // With a null parent, the layout_* attributes on the root of fragment_delete_account are
        // not applied.
        mainView = inflater.inflate(R.layout.fragment_delete_account, null, false);

        mainView.findViewById(R.id.back_button).setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());

        // The button only starts validation; the request is sent only after validateInputs passes
        // and the user confirms.
        mainView.findViewById(R.id.delete_account_button).setOnClickListener(view -> validateInputs());

        return mainView;
    }

    public static DeleteAccountFragment newInstance()
    {
        DeleteAccountFragment fragment = new DeleteAccountFragment();

        return fragment;
    }

    public final void confirmDeleteAccount()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.delete_account);
        builder.setMessage(R.string.delete_account_confirm);

        // A null listener still dismisses the dialog, so "no" closes it without sending anything.
        builder.setNegativeButton(R.string.no, null);
        // Only the positive button leads to deleteAccount.
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> deleteAccount());

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    public final void deleteAccount()
    {
        Map<String, String> params = new LinkedHashMap<>();

        // The password is read from the field at confirmation time, after validateInputs has
        // checked its length.
        params.put(RequestParams.PASSWORD, getPasswordInput().getText().toString());

        // Queues the request and returns at once; the result comes back later through
        // broadcastReceiver.
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_DELETE_ACCOUNT, params);

        // The dialog stays up until a delete_account_finished broadcast hides it.
        showProgressDialog();
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Statics.printIntentData(intent);

            // An in-progress broadcast also shows the dialog, so it appears even when this screen
            // did not start the request.
            if(intent.getAction().equals("delete_account_in_progress"))
            {
                showProgressDialog();
            }
            else if(intent.getAction().equals("delete_account_finished"))
            {
                hideProgressDialog();

                // Failure is detected by the presence of the error extra; its string is passed to
                // ErrorHelper to produce the toast text.
                if(intent.hasExtra("error"))
                {
                    hideProgressDialog();

                    AppClass.showToast(ErrorHelper.getErrorMessage(context, intent.getStringExtra("error")));
                }
                else
                {
                    // On success the info update time and profile id are set to 0 and the username
                    // and sid to empty strings, before the toast and the pop.
                    Preferences.setLong("last_app_info_update", 0L);
                    Preferences.setInt("info_profile_id", 0);
                    Preferences.setString("username", "");
                    Preferences.setString("sid", "");

                    AppClass.showToast(getString(R.string.account_deleted));

                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
    };

    @Override
    public void onPause()
    {
        super.onPause();

        // Pairs with the registration in onResume. Calling unregisterReceiver on a receiver that
        // is not registered throws IllegalArgumentException, so the two must stay symmetric.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("delete_account_in_progress");
        filter.addAction("delete_account_finished");

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Looks the view up on every call, so it works only after onCreateView has set mainView.
     */
    public final EditText getPasswordInput()
    {
        return mainView.findViewById(R.id.password_input);
    }

    public final TextInputLayout getPasswordInputLayout()
    {
        return mainView.findViewById(R.id.password_input_layout);
    }

    public final void validateInputs()
    {
        // A 7-character password sets the error and stops here; one of 8 or more passes.
        int minPasswordLength = 8;

        if(getPasswordInput().getText().toString().length() < minPasswordLength)
        {
            getPasswordInputLayout().setError(getString(R.string.password_too_short));
            return;
        }
        else
        {
            // Clears any error left by an earlier failed attempt.
            getPasswordInputLayout().setError(null);
        }

        // Hides the keyboard before the confirmation dialog opens.
        Statics.hideKeyboard(getActivity());

        confirmDeleteAccount();
    }
}
