/*
 * A sign-up and credentials screen that runs in one of three modes: new profile, adding a username
 * and password, or changing the password of the stored username. The fields are checked locally,
 * then the request is queued on the shared application api queue. Results come back as broadcasts
 * to a receiver that is registered in onResume and unregistered in onPause. Each password edit
 * restarts a 500 ms timer that queues a strength check, and a returned score is shown only if it
 * still matches the field's text. A successful registration queues a login and then an update
 * before the screen closes.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The layout is reached only through mainView, so every view helper and callback below needs
 * onCreateView to have run first.
 */
public class RegisterFragment extends AppFragment {
    public final static String TAG = Statics.dc("");
    public final static int MODE_REGISTER = 0;
    public final static int MODE_SET_USERNAME_PASSWORD = 1;
    public final static int MODE_CHANGE_PASSWORD = 2;
    /**
     * Chosen once in onCreate from the arguments; it picks the visible fields, which action
     * validateInput queues, and how a success broadcast is handled.
     */
    public int mode = MODE_REGISTER;
    public View mainView;

    /**
     * Holds the pending strength-check timer so that the next keystroke can cancel it; it is null
     * until the first password edit.
     */
    public Timer timer;

    /**
     * The mode is passed through the argument bundle rather than a field, so onCreate can read it
     * back when the framework recreates the fragment.
     */
    public static RegisterFragment newInstance(int mode) {

        Bundle args = new Bundle();
        args.putInt("mode", mode);

        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to MODE_REGISTER if the bundle has no "mode" entry; getArguments itself is
        // non-null only when the fragment was built through newInstance.
        mode = getArguments().getInt("mode", MODE_REGISTER);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and not attached, so the returned view is added to the
        // container by the fragment manager.
        mainView = inflater.inflate(R.layout.fragment_registration, null, false);

        mainView.findViewById(R.id.back_button).setOnClickListener((v) -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        mainView.findViewById(R.id.register_button).setOnClickListener((v) -> {
            validateInput();
        });
        // All three watchers only clear error text; only the password watcher also starts a
        // strength check.
        getEmailInput().addTextChangedListener(emailInputWatcher);
        getPasswordInput().addTextChangedListener(passInputWatcher);
        getPasswordRepeatInput().addTextChangedListener(passRepeatWatcher);

        // Any other mode value skips the switch and leaves the layout as inflated.
        switch (mode) {
            case MODE_REGISTER:
                ((TextView)mainView.findViewById(R.id.title_text)).setText(getString(R.string.create_profile));
                mainView.findViewById(R.id.username_input_container).setVisibility(View.VISIBLE);
                getEmailInput().setEnabled(true);

                mainView.findViewById(R.id.change_password_for_profile_text).setVisibility(View.GONE);
                mainView.findViewById(R.id.username_password_explanation).setVisibility(View.GONE);
                break;
            case MODE_SET_USERNAME_PASSWORD:
                ((TextView)mainView.findViewById(R.id.title_text)).setText(getString(R.string.create_username_password));
                mainView.findViewById(R.id.username_input_container).setVisibility(View.VISIBLE);
                getEmailInput().setEnabled(true);
                mainView.findViewById(R.id.change_password_for_profile_text).setVisibility(View.GONE);
                mainView.findViewById(R.id.username_password_explanation).setVisibility(View.VISIBLE);
                break;
            case MODE_CHANGE_PASSWORD:
                ((TextView)mainView.findViewById(R.id.title_text)).setText(getString(R.string.change_password));
                mainView.findViewById(R.id.username_input_container).setVisibility(View.GONE);
                getEmailInput().setEnabled(false);
                // In change-password mode the email field is filled from the stored username and
                // locked, and validateInput skips the email check, so the username cannot be
                // edited here.
                getEmailInput().setText(Preferences.getString("username"));
                mainView.findViewById(R.id.change_password_for_profile_text).setVisibility(View.VISIBLE);
                ((TextView)mainView.findViewById(R.id.change_password_for_profile_text)).setText(getString(R.string.change_password_for_username) + " " + Preferences.getString("username"));
                mainView.findViewById(R.id.username_password_explanation).setVisibility(View.GONE);
                break;
        }

        return mainView;
    }

    public TextWatcher emailInputWatcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Clears only the email error, so a password error stays visible while the email is
            // being edited.
            getEmailInputLayout().setError(null);
        }
    };

    public TextWatcher passRepeatWatcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            getPasswordRepeatInputLayout().setError(null);
        }
    };

    public TextWatcher passInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Clears all three errors because a server error from a previous submit may sit on any
            // of them, then restarts the debounced strength check.
            getEmailInputLayout().setError(null);
            getPasswordInputLayout().setError(null);
            getPasswordRepeatInputLayout().setError(null);

            scheduleTimer();
        }
    };

    /**
     * Both values are trimmed before being queued, and the same trimmed pair is sent again as the
     * login after a successful registration.
     */
    public final void queueRegisterData() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(RequestParams.USERNAME, getEmailInput().getText().toString().trim());
        data.put(RequestParams.PASSWORD, getPasswordInput().getText().toString().trim());

        // 6: register action
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_REGISTER, data);
        // The dialog stays up until the register_result broadcast, or after a success the
        // login_result that follows it.
        showProgressDialog();
    }

    public final void queueSetLoginData() {
        Map<String, String> loginData = new LinkedHashMap<>();

        // Change-password mode sends only the password, so the server applies it to the logged-in
        // account.
        if (mode == MODE_SET_USERNAME_PASSWORD) {
            loginData.put(RequestParams.USERNAME, getEmailInput().getText().toString().trim());
        }

        loginData.put(RequestParams.PASSWORD, getPasswordInput().getText().toString().trim());
        // 9: set login data action
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_SET_LOGIN_DATA, loginData);

        showProgressDialog();
    }

    /**
     * Each call cancels the earlier timer, so only the last edit in a burst triggers work; typing
     * eight characters 100 ms apart gives a single run 500 ms after the last one.
     */
    public final void scheduleTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first test is covered by the second; any text under 8 characters is handled
                // on the device and no check is queued.
                if (getPasswordInput().getText().toString().length() == 0 || getPasswordInput().getText().toString().length() < 8) {
                    Statics.mainThread(() -> {
                        // The timer fires on its own thread after a delay, so the fragment may be
                        // detached by the time this block runs on the main thread.
                        if (isNotAttached()) {
                            return;
                        }
                        setPasswordScoreIndicationLevel(0);
                        getPasswordStrengthTextView().setText("");
                        getPasswordInputLayout().setError(null);

                        // For 1 to 7 characters, the current text is passed as the password so the
                        // equality check in showPasswordStrengthResult passes; error code 0 leaves
                        // the too-short message unchanged, and it is set as the field error.
                        if (getPasswordInput().getText().toString().length() != 0) {
                            showPasswordStrengthResult(
                                    getPasswordInput().getText().toString(),
                                    0,
                                    getString(R.string.password_too_short),
                                    0
                            );
                        }
                    });
                    return;
                }
                Map<String, String> data = new LinkedHashMap<>();
                // The untrimmed text is sent; the result broadcast carries it back, and
                // showPasswordStrengthResult compares it with the field.
                data.put(RequestParams.PASSWORD, getPasswordInput().getText().toString());

                // 28: password strength check action
                AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_PASSWORD_CHECK, data);
            }
        }, 500);
    }

    /**
     * Values outside -1 to 3 make all three bars visible but leave their colors as they were.
     */
    public final void setPasswordScoreIndicationLevel(int level) {
        // -1 = invisible
        //0 = all gray
        //1 = first red
        //2 = second yellow
        //3 = third primary color
        mainView.findViewById(R.id.password_strength_1).setVisibility(level == -1 ? View.INVISIBLE : View.VISIBLE);
        mainView.findViewById(R.id.password_strength_2).setVisibility(level == -1 ? View.INVISIBLE : View.VISIBLE);
        mainView.findViewById(R.id.password_strength_3).setVisibility(level == -1 ? View.INVISIBLE : View.VISIBLE);

        switch (level) {
            case -1:
            case 0:
                mainView.findViewById(R.id.password_strength_1).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                mainView.findViewById(R.id.password_strength_2).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                mainView.findViewById(R.id.password_strength_3).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                break;
            case 1:
                mainView.findViewById(R.id.password_strength_1).setBackgroundColor(getResources().getColor(R.color.alert_50, getActivity().getTheme()));
                mainView.findViewById(R.id.password_strength_2).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                mainView.findViewById(R.id.password_strength_3).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                break;
            case 2:
                mainView.findViewById(R.id.password_strength_1).setBackgroundColor(getResources().getColor(R.color.alert_50, getActivity().getTheme()));
                mainView.findViewById(R.id.password_strength_2).setBackgroundColor(getResources().getColor(R.color.yellow_material500, getActivity().getTheme()));
                mainView.findViewById(R.id.password_strength_3).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                break;
            case 3:
                mainView.findViewById(R.id.password_strength_1).setBackgroundColor(getResources().getColor(R.color.alert_50, getActivity().getTheme()));
                mainView.findViewById(R.id.password_strength_2).setBackgroundColor(getResources().getColor(R.color.yellow_material500, getActivity().getTheme()));
                mainView.findViewById(R.id.password_strength_3).setBackgroundColor(getResources().getColor(R.color.primary_50, getActivity().getTheme()));
                break;
        }
    }

    /**
     * Synchronized, so a call from the receiver and a call from the timer's main-thread block
     * never overlap.
     */
    public final synchronized void showPasswordStrengthResult(String password, int score, String error, int errorCode) {
        String currentPass = getPasswordInput().getText().toString();

        // A null password resets the indicator, then the equals check below returns false and the
        // method exits.
        if (password == null) {
            setPasswordScoreIndicationLevel(0);
            getPasswordStrengthTextView().setText("");
        }

        // Drops stale results: if a check for "abcdefgh" returns after the user has typed
        // "abcdefgh1", nothing changes.
        if (!currentPass.equals(password)) {
            return;
        }

        // This server value hides the bars entirely (level -1) instead of showing them gray.
        if (error.equals("CAN_NOT_CALCULATE")) {
            getPasswordStrengthTextView().setText("");
            setPasswordScoreIndicationLevel(-1);
            return;
        }

        // Any other error text hides the score and shows a message built from the error code.
        if (!error.isEmpty()) {
            setPasswordScoreIndicationLevel(0);
            getPasswordStrengthTextView().setText("");

            String errorMessage = getErrorByPasswordErrorCode(error, errorCode);

            getPasswordInputLayout().setError(errorMessage);
        } else {
            // Scores are split at 33 and 66, so 32 is weak, 33 and 65 are medium, and 66 is
            // strong.
            if (score < 33) {
                getPasswordStrengthTextView().setText(R.string.weak);
                setPasswordScoreIndicationLevel(1);
            } else if (score < 66) {
                getPasswordStrengthTextView().setText(R.string.medium);
                setPasswordScoreIndicationLevel(2);
            } else {
                getPasswordStrengthTextView().setText(R.string.strong);
                setPasswordScoreIndicationLevel(3);
            }
            getPasswordInputLayout().setError(null);
        }
    }

    /**
     * Codes 3 to 12 are replaced with their localized strings; any other code, such as 0, returns
     * the given error text unchanged, which callers use as the fallback.
     */
    public final String getErrorByPasswordErrorCode(String error, int errorCode) {
        switch (errorCode) {
            case 3:
                error = getString(R.string.password_error_code_3);
                break;
            case 4:
                error = getString(R.string.password_error_code_4);
                break;
            case 5:
                error = getString(R.string.password_error_code_5);
                break;
            case 6:
                error = getString(R.string.password_error_code_6);
                break;
            case 7:
                error = getString(R.string.password_error_code_7);
                break;
            case 8:
                error = getString(R.string.password_error_code_8);
                break;
            case 9:
                error = getString(R.string.password_error_code_9);
                break;
            case 10:
                error = getString(R.string.password_error_code_10);
                break;
            case 11:
                error = getString(R.string.password_error_code_11);
                break;
            case 12:
                error = getString(R.string.password_error_code_12);
                break;
        }
        return error;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume; results broadcast while paused are not
        // received, and onResume restores the dialog state from the queue instead.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive after the fragment has left its activity, and every branch
            // below touches views or the activity.
            if (isNotAttached()) {
                return;
            }

            // Registering and setting login data report errors the same way, so both result
            // actions share this branch; an "error" extra means failure.
            if (intent.getAction().equalsIgnoreCase("register_result") || intent.getAction().equalsIgnoreCase("set_login_info_result")) {
                if (intent.hasExtra("error")) {
                    hideProgressDialog();

                    String errorKey = intent.getStringExtra("error");
                    // A missing code reads as 0, which makes PASSWORD_TOO_SIMPLE fall back to the
                    // message from ErrorHelper.
                    int errorCode = intent.getIntExtra("code", 0);
                    showRegisterError(errorKey, errorCode);

                } else {
                    // After registration the progress dialog is left showing and a login is queued
                    // with the same trimmed credentials; the login_result branch closes the
                    // screen.
                    if (mode == MODE_REGISTER) {
                        AppClass.showToast(getString(R.string.profile_created));

                        Map<String, String> loginData = new LinkedHashMap<>();
                        loginData.put(RequestParams.USERNAME, getEmailInput().getText().toString().trim());
                        loginData.put(RequestParams.PASSWORD, getPasswordInput().getText().toString().trim());
                        // 25: log in with the new credentials
                        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_LOGIN, loginData);

                    } else if (mode == MODE_SET_USERNAME_PASSWORD) {
                        hideProgressDialog();
                        AppClass.showToast(getString(R.string.username_password_created));
                        getActivity().getSupportFragmentManager().popBackStack();

                    } else if (mode == MODE_CHANGE_PASSWORD) {
                        hideProgressDialog();
                        AppClass.showToast(getString(R.string.password_changed));
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }


            } else if (intent.getAction().equalsIgnoreCase("login_result")) {
                // The screen is closed whether or not login succeeded; only on success is the
                // update action queued.
                hideProgressDialog();

                if (intent.hasExtra("error")) {
                    AppClass.showToast(intent.getStringExtra("error"));
                } else {
                    AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_UPDATE);
                }
                getActivity().getSupportFragmentManager().popBackStack();

            } else if (intent.getAction().equalsIgnoreCase("password_check_result")) {
                // A missing error extra becomes an empty string, which showPasswordStrengthResult
                // treats as a successful score.
                int score = intent.getIntExtra(RequestParams.SCORE, 0);
                String error = intent.hasExtra(RequestParams.ERROR) ? intent.getStringExtra(RequestParams.ERROR) : "";
                int errorCode = intent.getIntExtra(RequestParams.CODE, 0);
                String password = intent.getStringExtra(RequestParams.PASSWORD);

                showPasswordStrengthResult(password, score, error, errorCode);
            }
        }
    };

    /**
     * Username errors go to the email field, password errors go to the password field, and unknown
     * keys become a toast; a null errorKey throws NullPointerException because Java switches on
     * String cannot take null.
     */
    public final void showRegisterError(String errorKey, int errorCode) {

        switch (errorKey) {
            case "USERNAME_TOO_LONG":
            case "USERNAME_NOT_EMAIL":
                getEmailInputLayout().setError(
                        ErrorHelper.getErrorMessage(getActivity(), errorKey)
                );
                break;
            case "PASSWORD_TOO_SHORT":
            case "PASSWORD_TOO_WEAK":
                getPasswordInputLayout().setError(
                        ErrorHelper.getErrorMessage(getActivity(), errorKey)
                );
                break;

            case "PASSWORD_TOO_SIMPLE":
                getPasswordInputLayout().setError(
                        getErrorByPasswordErrorCode(ErrorHelper.getErrorMessage(getActivity(), errorKey), errorCode)
                );
                break;
            default:
                AppClass.showToast(
                        ErrorHelper.getErrorMessage(getActivity(), errorKey)
                );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter("register_result");
        intentFilter.addAction("login_result");
        intentFilter.addAction("password_check_result");
        intentFilter.addAction("set_login_info_result");
        // Not exported, so only broadcasts sent from within this app reach the receiver.
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // A register action may still be queued from before the pause, so the dialog is shown
        // again until its result broadcast hides it.
        if (AppClass.instance.apiQueue.isRegisterQueued()) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Checks run in order (email, length, match) and stop at the first failure, so only one new
     * error is shown per tap; earlier fields that pass get their errors cleared.
     */
    public final void validateInput() {
        String username = getEmailInput().getText().toString().trim();
        // The length and match checks use the untrimmed text, while the queue methods send trimmed
        // values.
        String password = getPasswordInput().getText().toString();
        String passwordRepeat = getPasswordRepeatInput().getText().toString();

        // Change-password mode skips the email check because that field is locked to the stored
        // username.
        if (mode != MODE_CHANGE_PASSWORD && !Statics.validateEmail(username)) {
            getEmailInputLayout().setError(getString(R.string.enter_email_address));
            return;
        } else {
            getEmailInputLayout().setError(null);
        }
        if (password.length() < 8) {
            getPasswordInputLayout().setError(getString(R.string.password_too_short));
            return;
        } else {
            getPasswordInputLayout().setError(null);
        }

        if (!password.equals(passwordRepeat)) {
            getPasswordRepeatInputLayout().setError(getString(R.string.passwords_do_not_match));
            return;
        } else {
            getPasswordRepeatInputLayout().setError(null);
        }

        // Registration queues the register action; both other modes queue the set-login-data
        // action, which decides on its own whether to include the username.
        if (mode == MODE_REGISTER) {
            queueRegisterData();
        } else if (mode == MODE_CHANGE_PASSWORD || mode == MODE_SET_USERNAME_PASSWORD) {
            queueSetLoginData();
        }

    }

    /**
     * Each getter looks the view up again on every call instead of caching it, and all of them
     * need mainView to be set.
     */
    public final TextInputLayout getEmailInputLayout() {
        return mainView.findViewById(R.id.email_input_layout);
    }

    public final EditText getEmailInput() {
        return mainView.findViewById(R.id.email_input);
    }

    public final TextInputLayout getPasswordInputLayout() {
        return mainView.findViewById(R.id.password_input_layout);
    }

    public final EditText getPasswordInput() {
        return mainView.findViewById(R.id.password_input);
    }

    public final TextInputLayout getPasswordRepeatInputLayout() {
        return mainView.findViewById(R.id.password_repeat_input_layout);
    }

    public final EditText getPasswordRepeatInput() {
        return mainView.findViewById(R.id.password_repeat_input);
    }

    public final TextView getPasswordStrengthTextView() {
        return mainView.findViewById(R.id.password_strength_text);
    }

    /**
     * Asks for delayedFocus to run 150 ms after the event, then returns whatever the base class
     * decides for the navigation.
     */
    @Override
    public NavigationResult onTvNavigationEvent(NavigationDirection direction) {
        View foc = mainView.findFocus();
        if (foc != null) {
            new StringBuilder("onTvNavigationEvent: ").append(foc.toString());
        }

        mainView.postDelayed(this::delayedFocus, 150);

        return super.onTvNavigationEvent(direction);
    }

    public final void delayedFocus() {
        View foc = mainView.findFocus();
        if (foc != null) {
            new StringBuilder("onTvNavigationEvent:  delayedFocus ").append(foc.toString());
        }
    }
}
