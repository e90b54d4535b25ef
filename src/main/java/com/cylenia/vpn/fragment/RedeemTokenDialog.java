/*
 * Runs a full-screen dialog where the user types a twelve-character token into three
 * four-character fields and redeems it through the app's API queue. Each edit reloads the three
 * parts into part1 to part3, moves focus between fields, enables or disables the redeem button and
 * clears any stored preview. Pressing the button first asks only for a preview. The broadcast
 * receiver stores the preview's type, end time and token, so a second press with the same token
 * redeems it. Progress and results come back only as broadcasts, which the receiver turns into a
 * progress dialog, an error text, preview details or a closing toast.
 */
package com.cylenia.vpn.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.google_billing.BillingController;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class RedeemTokenDialog extends AppDialogFragment
{
    public static final String TAG = Statics.dc("");
    public static RedeemTokenDialog newInstance(){
        return new RedeemTokenDialog();
    }

    public View mainView;
    /**
     * The last trimmed contents of the three input fields, refreshed by getInputs and joined into
     * the token that is sent.
     */
    public String part1 = "", part2 ="", part3 ="";
    public ProgressDialog pd = null;

    /**
     * Preview result from the last finished preview broadcast; rewardToken is the token it belongs
     * to and stays empty until a preview succeeds.
     */
    public String tokenType = "";
    public long rewardSubscriptionEnd = 0;
    public String rewardToken = "";

    /**
     * A finished broadcast is handled in order: an error extra wins, then PREVIEW equal to 1
     * stores the preview details, and anything else counts as a completed redemption and closes
     * the dialog.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("redeem_token_in_progress")) {
                showProgressDialog();
            }else if(intent.getAction().equals("redeem_token_finished")){
                hideProgressDialog();
                if(intent.hasExtra("error")){
                    getTokenInfoTextView().setText(ErrorHelper.getErrorMessage(getActivity(), intent.getStringExtra("error")));
                }else if(intent.hasExtra(RequestParams.PREVIEW) && intent.getIntExtra(RequestParams.PREVIEW, 0) == 1){
                    tokenType = intent.getStringExtra(RequestParams.TYPE) != null ? intent.getStringExtra(RequestParams.TYPE) : "";
                    rewardSubscriptionEnd = intent.getLongExtra(RequestParams.SUBSCRIPTION_END, 0);
                    rewardToken = intent.getStringExtra(RequestParams.TOKEN) != null ? intent.getStringExtra(RequestParams.TOKEN) : "";
                    updateView();
                }else{
                    AppClass.showToast(getString(R.string.gift_redeemed));
                    closeDialog();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The field, button and text getters all look views up in mainView, so none of them may be
        // called before this assignment.
        mainView = inflater.inflate(R.layout.fragment_redeem_token, null, false);

        getInput1().addTextChangedListener(textWatcher);
        getInput2().addTextChangedListener(textWatcher);
        getInput3().addTextChangedListener(textWatcher);

        // The custom filter runs before the length filter, so a pasted twelve-character token is
        // spread out first and only then cut down to four characters in the first field.
        getInput1().setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(4)});
        getInput2().setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(4)});
        getInput3().setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(4)});

        // onKey for DEL arrives before the field removes a character and returning false lets the
        // deletion go ahead, so focus moves back only when the field was already empty.
        getInput2().setOnKeyListener((v, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_DEL){
                changeFocusBackwards();
            }
            return false;
        });
        getInput3().setOnKeyListener((v, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_DEL){
                changeFocusBackwards();
            }
            return false;
        });

        getRedeemButton().setOnClickListener((v) -> sendRedeemTokenRequest());
        mainView.findViewById(R.id.back_button).setOnClickListener((v) -> closeDialog());
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Caps the container at 500dp and keeps 32dp of margin: on a 1080 px wide screen at
        // density 3, min(1080 - 96, 1500) gives 984 px.
        int width = getResources().getDisplayMetrics().widthPixels;
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainView.findViewById(R.id.dialog_container).getLayoutParams().width = (int) Math.min(width - Statics.pxFromDp(getActivity(), 32), Statics.pxFromDp(getActivity(), 500));

        // The receiver is registered here and removed in onDestroy.
        final IntentFilter intentFilter = new IntentFilter(BillingController.ACTION_PURCHASE_UPDATED);
        intentFilter.addAction("redeem_token_in_progress");
        intentFilter.addAction("redeem_token_finished");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    /**
     * With end 12 from pasting ABCDEFGHIJKL into the first field, the second field gets EFGH and
     * the third IJKL, and the length filter leaves ABCD in the first.
     */
    public InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
        // A full token pasted into the first field is spread over the other two fields
        if(end > 4){
            View focusedView = mainView.findFocus();
            if(focusedView != null && focusedView.getId() == getInput1().getId()){
                getInput2().setText(source.subSequence(4, end >8 ? 8 : end));
                if(end > 8){
                    getInput3().setText(source.subSequence(8, end >12 ? 12: end));
                }
            }
        }
        // A single character that is not a letter or digit rejects the whole insertion by
        // returning an empty string, while null keeps the input unchanged.
        for (int i = start; i < end; i++) {
            if (!Character.isLetterOrDigit(source.charAt(i))) {
                return "";
            }
        }
        return null;
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit in any of the three fields passes through here, which also refreshes the
            // parts and the button state via getInputs.
            changeFocusForward();
        }
    };

    /**
     * Jumps from field one to two or from two to three once the focused field holds four
     * characters; the third field has no next field.
     */
    private void changeFocusForward(){
        getInputs();
        if(part1.length() == 4 || part2.length() == 4){
            final View focusedView = mainView.findFocus();
            if(focusedView != null){
                if(focusedView.getId() == R.id.redeem_tone_input_1 && part1.length() == 4){
                    getInput2().requestFocus();
                }else if(focusedView.getId() == R.id.redeem_tone_input_2 && part2.length() == 4){
                    getInput3().requestFocus();
                }
            }
        }
    }

    /**
     * Moves from field three to two or from two to one when the focused field is empty; field one
     * has no key listener and never moves focus back.
     */
    private void changeFocusBackwards(){
        getInputs();
        if(part3.length() == 0 || part2.length() == 0){
            final View focusedView = mainView.findFocus();
            if(focusedView != null){
                if(focusedView.getId() == R.id.redeem_tone_input_3 && part3.length() == 0){
                    getInput2().requestFocus();
                }else if(focusedView.getId() == R.id.redeem_tone_input_2 && part2.length() == 0){
                    getInput1().requestFocus();
                }
            }
        }
    }

    /**
     * Nothing is returned here; the dialog learns the outcome only from the broadcasts its
     * receiver handles.
     */
    private void sendRedeemTokenRequest(){
        String token = part1 + part2 + part3;

        Map<String, String> params = new LinkedHashMap<>();
        params.put(RequestParams.REDEEM_TYPE, "1");
        // An already previewed token is redeemed, otherwise only a preview is requested
        params.put(RequestParams.PREVIEW, rewardToken.equalsIgnoreCase(token) ? "0" : "1");
        params.put(RequestParams.TOKEN, token);
        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_REDEEM_TOKEN, params);
    }

    /**
     * Any edit that makes the joined token differ from the previewed one, compared without case,
     * wipes the preview state and resets the view, so the changed token must be previewed again
     * before it can be redeemed.
     */
    private void getInputs(){
        part1 = getInput1().getText().toString().trim();
        part2 = getInput2().getText().toString().trim();
        part3 = getInput3().getText().toString().trim();
        if(part1.length() == 4 && (part2.length() >= 4 || part3.length() <= 0)){
            getRedeemButton().setEnabled(true);
        }else{
            getRedeemButton().setEnabled(false);
        }
        if(rewardToken.isEmpty() || !rewardToken.equalsIgnoreCase(part1 + part2 + part3)){
            tokenType = "";
            rewardToken = "";
            rewardSubscriptionEnd = 0;
            updateView();
        }
    }

    private EditText getInput1(){
        return mainView.findViewById(R.id.redeem_tone_input_1);
    }

    private EditText getInput2(){
        return mainView.findViewById(R.id.redeem_tone_input_2);
    }

    private EditText getInput3(){
        return mainView.findViewById(R.id.redeem_tone_input_3);
    }

    private Button getRedeemButton(){
        return mainView.findViewById(R.id.redeem_token_button);
    }

    private TextView getTokenInfoTextView(){
        return mainView.findViewById(R.id.token_info);
    }

    /**
     * The progress dialog is created once and reused, and it is dismissed before each show.
     */
    private void showProgressDialog(){
        hideProgressDialog();
        if(pd == null){
            pd = new ProgressDialog(getActivity());
        }
        pd.show();
    }

    private void hideProgressDialog(){
        if(pd != null){
            pd.dismiss();
        }
    }

    /**
     * Hides the progress dialog first so it does not outlive the dialog being dismissed.
     */
    private void closeDialog(){
        hideProgressDialog();
        getDialog().dismiss();
    }

    /**
     * An empty type clears the info text, a subscription shows its end date and switches the
     * button label, and any other type shows an unknown-type message.
     */
    private void updateView(){
        if(tokenType.isEmpty()){
            getTokenInfoTextView().setText("");
            getRedeemButton().setText(getString(R.string.redeem));
        }else if(tokenType.equalsIgnoreCase("subscription")){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The end time is held in seconds and converted to milliseconds, so a value of 90
            // becomes 90000 ms before formatting with the default locale and time zone.
            String date = formatter.format(new Date(rewardSubscriptionEnd * 1000));
            getTokenInfoTextView().setText(getString(R.string.string_subscription_end_after_redeem) + " " + date);
            getRedeemButton().setText(getString(R.string.continue_purchase));
        }else{
            getRedeemButton().setText(getString(R.string.redeem));
            getTokenInfoTextView().setText(getString(R.string.unknow_token_type));
        }
    }
}
