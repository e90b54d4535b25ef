/*
 * Signs the user in or out. The login button acts as a toggle: when signed in, it clears the
 * stored "sid"; otherwise it validates the form and queues ACTION_LOGIN with the username and
 * password. The result arrives as a "login_result" broadcast while the fragment is resumed. The
 * receiver hides progress, shows errors on the field or as a toast, and pops back on success.
 * refreshView derives field visibility and the button label from Preferences.isSignedIn and runs
 * after every state change.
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
import android.widget.Button;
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
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginFragment extends AppFragment {

    public static final String TAG = Statics.dc("");

    public View mainView;

    public LoginFragment() {

    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Each accessor looks its view up on every call, so it needs mainView, which is set only in
     * onCreateView.
     */
    public final EditText getEmailInput() {
        return (EditText) mainView.findViewById(R.id.username_input);
    }

    public final TextInputLayout getEmailInputLayout() {
        return (TextInputLayout) mainView.findViewById(R.id.username_input_layout);
    }

    public final EditText getPasswordInput() {
        return (EditText) mainView.findViewById(R.id.password_input);
    }

    public final TextInputLayout getPasswordInputLayout() {
        return (TextInputLayout) mainView.findViewById(R.id.password_input_layout);
    }

    /**
     * Only the password length is checked: "abc1234", with 7 characters, sets the error and
     * returns false. The email error is cleared without any check; an INVALID_USERNAME_FORMAT
     * result from the login is later shown on that field by the receiver.
     */
    public final boolean isValidForm(){
        String email = getEmailInput().getText().toString().trim();
        String password = getPasswordInput().getText().toString();

        getEmailInputLayout().setError(null);

        if(password.length() < 8){
            getPasswordInputLayout().setError(getString(R.string.password_too_short));
            return false;
        }
        getPasswordInputLayout().setError(null);
        return true;
    }

    /**
     * Progress is shown before the in-progress check, so a second tap during a running login still
     * shows the dialog without queuing another request. The running login's broadcast hides it.
     */
    public final void login() {
        showProgressDialog();
        if(ApiComms.LOGIN_IN_PROGRESS) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();

        params.put(RequestParams.USERNAME, ((EditText) mainView.findViewById(R.id.username_input)).getText().toString());
        params.put(RequestParams.PASSWORD, ((EditText) mainView.findViewById(R.id.password_input)).getText().toString());

        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_LOGIN, params);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_login, null, false);
        mainView.findViewById(R.id.back_button).setOnClickListener(view -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        mainView.findViewById(R.id.login_button).setOnClickListener(view -> {
            if(Preferences.isSignedIn()){
                // Signing out only clears the stored "sid" and refreshes the view; no request is
                // queued.
                Preferences.setString("sid", "");
                AppClass.showToast(getString(R.string.sign_out_succes));
                refreshView();
            }else if(isValidForm()) {
                Statics.hideKeyboard(getActivity());

                login();
            }
        });

        Statics.setStatusColor(getActivity(), R.color.white, true);
        return mainView;
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Statics.printIntentData(intent);

            // Broadcasts can arrive while the fragment is detached, and getString and getActivity
            // need it attached.
            if(isNotAttached()){
                return;
            }
            // Progress is hidden for every action received, including "updated_app_info", which
            // otherwise only leads to refreshView.
            hideProgressDialog();
            if(intent.getAction().equals("login_result")){
                if(intent.hasExtra("error")){
                    String error = intent.getStringExtra("error");
                    // A username-format error is shown inline under the username field; every
                    // other error appears as a toast.
                    if(error.equals("INVALID_USERNAME_FORMAT")) {
                        getEmailInputLayout().setError(ErrorHelper.getErrorMessage(getActivity(), error));
                    }else{
                        AppClass.showToast(ErrorHelper.getErrorMessage(getActivity(), error));
                    }
                }else{
                    AppClass.showToast(getString(R.string.sign_in_success));
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
            refreshView();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter("login_result");
        filter.addAction("updated_app_info");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Restores the progress dialog when the fragment resumes while a login or app-info update
        // is still running.
        if(ApiComms.LOGIN_IN_PROGRESS || ApiComms.APP_INFO_UPDATE_IN_PROGRESS) {
            showProgressDialog();
        }else{
            hideProgressDialog();
        }
        refreshView();
    }

    /**
     * When signed in, both inputs are hidden and the button says sign out; when signed out, both
     * are shown and it says sign in.
     */
    public final void refreshView(){
        mainView.findViewById(R.id.username_input_container).setVisibility(Preferences.isSignedIn() ? View.GONE : View.VISIBLE);
        mainView.findViewById(R.id.password_input_container).setVisibility(!Preferences.isSignedIn() ? View.VISIBLE : View.GONE);
        ((Button)mainView.findViewById(R.id.login_button)).setText(getString(Preferences.isSignedIn() ? R.string.sign_out : R.string.sign_in));
    }
}
